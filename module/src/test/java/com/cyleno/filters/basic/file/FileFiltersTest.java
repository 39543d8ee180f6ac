/*
 * Tests filters that compare a ticket with an external file. One reads rows of numbers from a text
 * file; the other reads tickets from a ticket file and compares match results. Each filter is
 * built by a static createFilters method and prepared with a lookup that adds a never-cancelling
 * task controller to the lottery's services. It is then fed single tickets. The last test checks
 * the first error that each customizer reports for a missing file, a missing choice or
 * inconsistent match bounds.
 */
package com.cyleno.filters.basic.file;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketMatcher;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.api.io.TicketOutputStream;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.impl.Accessor;
import com.cyleno.filters.basic.BasicFiltersTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

import static org.junit.Assert.*;

/**
 * Job F3, filters against files: tickets are kept by how many numbers they share with the rows of
 * a text file, or by their match results against the tickets of a ticket file; the errors the
 * customizers report.
 */
public class FileFiltersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void openLottery() throws Exception {
        BasicFiltersTest.openLottery(tmp);
    }

    private static TicketFilter prepared(TicketFilter f) throws Exception {
        // A task controller that never asks to cancel and drops progress messages; it is offered
        // to the filter during prepare.
        TaskController tc = new TaskController() {
            @Override
            public boolean isCancelRequested() {
                return false;
            }

            @Override
            public void progress(String message) {
            }
        };
        // ProxyLookup puts the controller next to the lottery's own services, so the filter sees
        // both through one lookup.
        f.prepare(Lottery.getCurrent().getTicketConfig(), new ProxyLookup(Lottery.getCurrent().getLookup(), Lookups.singleton(tc)));
        return f;
    }

    private static boolean accepts(TicketFilter f, int... numbers) throws Exception {
        return f.accept(Lottery.getCurrent().getTicketFactory().createTicket(numbers, new int[0]));
    }

    @Test
    public void ticketsAreKeptByTheirMatchesWithTheFile() throws Exception {
        File numbersFile = tmp.newFile("numbers.txt");
        // Three rows: one with plain spaces, one starting with '#', and one mixing the separators
        // ',', ';', '-' and '/' around 7, 8, 9, 10, 11, 12.
        Files.write(numbersFile.toPath(), "1 2 3 4 5 6\n#7 8 9\n7,8,9;10-11/12\n".getBytes("UTF-8"));
        // One flag per possible count of shared numbers, 0 to 6; only the count 3 is selected.
        boolean[] matches = new boolean[7];
        matches[3] = true; // a row shares exactly three numbers with the ticket
        // The two int arrays line up with the flags. Only index 3 carries real bounds, 1 to
        // Integer.MAX_VALUE, while the unselected entries hold -1 and 0.
        TicketFilter f = prepared(MatchNumbersSettings.createFilters(1, numbersFile.getPath(),
                matches, new int[]{-1, -1, -1, 1, -1, -1, -1}, new int[]{0, 0, 0, Integer.MAX_VALUE, 0, 0, 0})[0]);
        assertTrue(accepts(f, 1, 2, 3, 20, 21, 22));
        // Shares 10, 11, 12 with the mixed-separator row, so every separator in that row must be
        // read.
        assertTrue(accepts(f, 10, 11, 12, 20, 21, 22));
        // Shares two numbers with the first row and none with the last row.
        assertFalse(accepts(f, 1, 2, 20, 21, 22, 23));
        // Shares four numbers with the last row. Sharing 7, 8, 9 with the '#' row would give
        // three, so the expected rejection means that row is not counted.
        assertFalse(accepts(f, 7, 8, 9, 10, 21, 22));

        TicketFactory factory = Lottery.getCurrent().getTicketFactory();
        TicketFileDescriptor ticketFile = Lottery.getCurrent().getLookup().lookup(TicketFileManager.class).createTempFile();
        // The ticket file gets the single ticket 1 to 6. The stream is closed before any filter
        // reads the file.
        TicketOutputStream out = ticketFile.getBatchOutputStream();
        out.write(factory.createTicketBuffer(factory.createTicket(new int[]{1, 2, 3, 4, 5, 6}, new int[0])));
        out.close();
        List<? extends MatchResult> all = TicketMatcher.createDefault().getAllMatchResults();
        // The three-number match result from comparing 1, 2, 3, 40, 41, 42 with 1 to 6 is asserted
        // to be among the default matcher's results before the filter is built from it.
        MatchResult three = TicketMatcher.createDefault().match(factory.createTicket(new int[]{1, 2, 3, 40, 41, 42}, new int[0]),
                factory.createTicket(new int[]{1, 2, 3, 4, 5, 6}, new int[0]));
        assertTrue(all.contains(three));
        f = prepared(MatchTicketsSettings.createFilters(1, ticketFile.getFile().getPath(),
                Collections.singletonList(three), new int[]{1}, new int[]{Integer.MAX_VALUE})[0]);
        // Shares 4, 5, 6 with the file ticket, which gives the same three-number result.
        assertTrue(accepts(f, 4, 5, 6, 20, 21, 22));
        // Equal to the file ticket, a six-number match, so it is rejected; the next ticket shares
        // only 1 and 2.
        assertFalse(accepts(f, 1, 2, 3, 4, 5, 6));
        assertFalse(accepts(f, 1, 2, 20, 21, 22, 23));
    }

    private static String firstError(FilterSettings s) {
        FilterValidationResult fvr = Accessor.DEFAULT.createFilterValidationResult();
        // Validates through a newly made customizer on every call, so each call sees the settings
        // as they are at that moment.
        s.createCustomizer().validate(fvr);
        return Accessor.DEFAULT.getFirstErrorMessage(fvr);
    }

    @Test
    public void customizersReportInvalidSettings() throws Exception {
        MatchNumbersSettings s = (MatchNumbersSettings) com.cyleno.filters.basic.consecutive.ConsecutiveFiltersTest.create(MatchNumbersProvider.class);
        // A path inside the temporary folder that is never created.
        s.setMatchFile(new File(tmp.getRoot(), "missing.txt").getPath());
        assertEquals(NbBundle.getMessage(MatchNumbersSettings.class, "Err_FileNotExist"), firstError(s));
        s.setMatchFile(tmp.newFile("n.txt").getPath());
        // An existing empty file is accepted while the default match choice is kept.
        assertNull(firstError(s));
        s.setMatch(new boolean[7], new int[7], new int[7]);
        // With no match count selected, the customizer reports the no-match error.
        assertEquals(NbBundle.getMessage(MatchNumbersSettings.class, "Err_NoMatch"), firstError(s));
        boolean[] sel = new boolean[7];
        sel[6] = true;
        // Selects the count 6 with minimum 2 and maximum 0, so minimum exceeds maximum.
        s.setMatch(sel, new int[]{0, 0, 0, 0, 0, 0, 2}, new int[7]);
        assertEquals(NbBundle.getMessage(MatchNumbersSettings.class, "Err_MinMatch>Max"), firstError(s));

        MatchTicketsSettings t = (MatchTicketsSettings) com.cyleno.filters.basic.consecutive.ConsecutiveFiltersTest.create(MatchTicketsProvider.class);
        // Fresh settings with no file set give the no-file error.
        assertEquals(NbBundle.getMessage(MatchTicketsSettings.class, "Err_NoFile"), firstError(t));
    }
}
