/*
 * Provides helpers that other test classes reuse: opening the Jackpot 6/49 lottery, creating
 * settings by provider class name, preparing and applying the first filter to a ticket, and
 * validating settings. Its tests check that each basic provider gives valid defaults with a
 * customizer and a description. They also trace the rules of several filters on sample tickets,
 * and the errors their settings and customizers report. The last two tests use the older compound
 * and digits filter classes.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.impl.LotteryXml;
import com.cyleno.core.impl.ui.OpenLotteryAction;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.impl.Accessor;
import com.cyleno.filtering.impl.Utils;
import com.cyleno.playslip.PlayslipTestLottery;

import java.awt.EventQueue;
import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;

import static org.junit.Assert.*;

/**
 * Job F3 for the basic filters of 005 (6/49 lottery): each provider is registered, its settings
 * open a customizer and are valid by default; the rules of the filters and the errors their
 * settings and customizers report.
 */
public class BasicFiltersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void openLottery() throws Exception {
        openLottery(tmp);
    }

    /**
     * Other test classes call this from their own setup, passing in their TemporaryFolder.
     */
    public static void openLottery(TemporaryFolder tmp) throws Exception {
        // the X toolkit can deadlock when its first window and the clipboard (which an editor's explorer actions
        // ask for in the background) are made at once; the program's main window is made before any editor
        java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
        new com.cyleno.serialization.api.Installer().restored();
        File dir = LotteryXml.write(tmp.newFolder(), "Jackpot", LotteryXml.JACKPOT);
        assertTrue(OpenLotteryAction.openLottery(dir, true));
        // Lets events queued while the lottery opened finish before tests use it.
        EventQueue.invokeAndWait(() -> { });
    }

    /**
     * Unlike the lookup in FilterDocumentTest, this one matches the full class name.
     */
    public static FilterSettings create(String providerClass) {
        for (FilterProvider p : Lookup.getDefault().lookupAll(FilterProvider.class)) {
            if (p.getClass().getName().equals(providerClass)) {
                return Utils.createFilterSettings(p);
            }
        }
        throw new AssertionError(providerClass + " not registered");
    }

    /**
     * Only the first filter of the array is used, and it is prepared with the current config
     * before each accept.
     */
    public static boolean accepts(TicketFilter[] filters, int... numbers) throws Exception {
        TicketFilter f = filters[0];
        f.prepare(Lottery.getCurrent().getTicketConfig(), Lottery.getCurrent().getLookup());
        return f.accept(Lottery.getCurrent().getTicketFactory().createTicket(numbers, new int[0]));
    }

    public static FilterValidationResult validate(FilterSettings fs) {
        FilterValidationResult fvr = Accessor.DEFAULT.createFilterValidationResult();
        fs.validate(fvr);
        return fvr;
    }

    @Test
    public void everyProviderOpensItsCustomizerWithValidDefaults() throws Exception {
        // Each class name is "com.cyleno.filters.basic." plus the entry, with "Provider" appended
        // unless the entry ends in "Impl"; for example "AC" gives ACProvider and
        // "oddeven.ProviderImpl" is used as it stands.
        String[] names = {"AC", "AverageDistance", "DigitsCount", "FirstLastDigits", "LowHigh", "MatchNumbers",
            "NeighborsDistance", "NumberDistance", "RepeatingDigits", "StdDev", "TicketRange",
            "oddeven.ProviderImpl", "sum.HighLowNumbers", "sum.Root", "sum.Range", "sum.LastDigit", "sum.DigitsRoot", "sum.DigitsSum"};
        for (String n : names) {
            String cls = "com.cyleno.filters.basic." + n + (n.endsWith("Impl") ? "" : "Provider");
            FilterSettings fs = create(cls);
            assertNotNull(cls, fs.createCustomizer());
            assertFalse(cls, fs.describe().isEmpty());
            assertTrue(cls, validate(fs).isValid());
        }
        // no separate bonus pool in this lottery
        FilterProvider powerball = new PowerballProvider();
        // This lottery has no bonus numbers, so no Powerball settings can be made for it.
        assertNull(powerball.createFilterSettings(Lottery.getCurrent().getTicketConfig()));
    }

    @Test
    public void acLowHighAndDigitsCountRules() throws Exception {
        ACSettings ac = (ACSettings) create("com.cyleno.filters.basic.ACProvider");
        ac.setMin(0);
        ac.setMax(0);
        // With min and max both 0, the ticket 1..6 passes while 1, 2, 3, 4, 5, 7 fails.
        assertTrue(accepts(ac.createFilters(1), 1, 2, 3, 4, 5, 6));
        assertFalse(accepts(ac.createFilters(1), 1, 2, 3, 4, 5, 7));
        ac.setMin(1);
        ac.setMax(0);
        // A minimum above the maximum must make the settings invalid.
        assertFalse(validate(ac).isValid());

        LowHighSettings lh = (LowHighSettings) create("com.cyleno.filters.basic.LowHighProvider");
        lh.setLowCount(2); // 1..24 are low
        // Here 1 and 24 are the only low numbers, which makes two; the second ticket has three low
        // numbers (1, 2 and 24).
        assertTrue(accepts(lh.createFilters(1), 1, 24, 25, 30, 40, 49));
        assertFalse(accepts(lh.createFilters(1), 1, 2, 24, 30, 40, 49));
        lh.setLowCount(7);
        // Asking for seven low numbers on a six-number ticket gives a warning rather than an
        // error.
        assertTrue(validate(lh).isWarning());

        DigitsCountSettings dc = (DigitsCountSettings) create("com.cyleno.filters.basic.DigitsCountProvider");
        int[] max = {6, 1, 6, 6, 6, 6, 6, 6, 6, 6};
        dc.setMax(max); // at most one number ending in 1
        assertTrue(accepts(dc.createFilters(1), 1, 2, 3, 4, 5, 6));
        // Both 1 and 11 end in 1, which is more than the maximum of one.
        assertFalse(accepts(dc.createFilters(1), 1, 11, 3, 4, 5, 6));
        dc.setFirstDigits(true);
        // The two asserts fit counting by tens digit: 1 counts as 0 while 11 and 12 both count as
        // 1, so only the second ticket has two 1s.
        assertTrue(accepts(dc.createFilters(1), 1, 11, 3, 4, 5, 6));
        assertFalse(accepts(dc.createFilters(1), 1, 11, 12, 4, 5, 6));
        int[] min = new int[10];
        min[1] = 2;
        dc.setMin(min);
        // min[1] = 2 is above max[1] = 1, so the settings become invalid.
        assertFalse(validate(dc).isValid());
        // the customizer checks its own spinners the same way
        DigitsCountCustomizer c = (DigitsCountCustomizer) dc.createCustomizer();
        FilterValidationResult fvr = Accessor.DEFAULT.createFilterValidationResult();
        c.validate(fvr);
        assertFalse(fvr.isValid());
        max[1] = 2;
        // Raising max[1] to 2 makes min and max agree; a new customizer is made so that its
        // spinners start from these values.
        dc.setMax(max);
        c = (DigitsCountCustomizer) dc.createCustomizer();
        fvr = Accessor.DEFAULT.createFilterValidationResult();
        c.validate(fvr);
        assertTrue(fvr.isValid());
        assertTrue(accepts(c.createFilters(1), 1, 11, 12, 4, 5, 6));
        // At least two tens digits of 1 are now required: 11 and 12 give two, while 11 and 22 give
        // only one.
        assertFalse(accepts(c.createFilters(1), 1, 11, 22, 4, 5, 6));
    }

    /** Numbers of three digits have no first digit in 0..9 to count. */
    @Test
    public void digitsCountNotOfferedForNumbersAbove99() throws Exception {
        // A config whose numbers go up to 120 has three-digit numbers, so the provider must
        // decline it.
        assertFalse(new DigitsCountProvider().isSupported(com.cyleno.core.impl.Accessor.DEFAULT.createTicketConfig(
                1, 120, 6, true, new int[0], new int[0], new String[0], new java.util.HashMap<String, String>(), true, false)));
    }

    @Test
    public void averageDistanceSpansAMaskedNumber() throws Exception {
        AverageDistanceSettings ad = (AverageDistanceSettings) create("com.cyleno.filters.basic.AverageDistanceProvider");
        // 9.75 is exactly 39 / 4, the average given in the comment below.
        ad.setMin(9.75);
        ad.setMax(9.75);
        int m = Lottery.getCurrent().getTicketConfig().getMaskedNumber();
        // pairs 1-10, 10-12, 12-30 and 30-40 around the masked 2nd number: (9 + 2 + 18 + 10) / 4
        assertTrue(accepts(ad.createFilters(1), 1, m, 10, 12, 30, 40));
    }

    @Test
    public void numberDistanceSkipsStoredPositionsOutOfRange() throws Exception {
        NumberDistanceSettings nd = (NumberDistanceSettings) create("com.cyleno.filters.basic.NumberDistanceProvider");
        // Position 9 is beyond the six numbers and is skipped, so only position 2 is checked, with
        // the distance limits at the same index, 1..1.
        nd.setPositions(new int[] {9, 2});
        nd.setMinDistance(new int[] {0, 1});
        nd.setMaxDistance(new int[] {0, 1});
        nd.setMinToPass(1);
        nd.setMaxToPass(1);
        // distance between the 2nd and the 3rd number must be 1
        assertTrue(accepts(nd.createFilters(1), 1, 5, 6, 10, 20, 30));
        // 5 and 6 are 1 apart and pass, while 5 and 7 are 2 apart and fail.
        assertFalse(accepts(nd.createFilters(1), 1, 5, 7, 10, 20, 30));
        NumberDistanceCustomizer c = (NumberDistanceCustomizer) nd.createCustomizer();
        FilterValidationResult fvr = Accessor.DEFAULT.createFilterValidationResult();
        c.validate(fvr);
        // The customizer keeps the out-of-range position and still validates, and it filters
        // exactly as the settings do.
        assertTrue(fvr.isValid());
        assertTrue(accepts(c.createFilters(1), 1, 5, 6, 10, 20, 30));
        assertFalse(accepts(c.createFilters(1), 1, 5, 7, 10, 20, 30));
        nd.setPositions(new int[0]);
        // With no positions to check, the settings are invalid.
        assertFalse(validate(nd).isValid());
    }

    @Test
    public void ticketPanelCountsNumbersPerRowAndColumn() throws Exception {
        PlayslipTestLottery.open(tmp.newFolder()); // 5 rows of 10 numbers
        TicketPanelSettings tp = (TicketPanelSettings) create("com.cyleno.filters.basic.TicketPanelProvider");
        assertNotNull(tp.createCustomizer());
        tp.setCol(false, 1, 6);
        tp.setRow(true, 1, 2);
        // The second ticket has 1, 2 and 3 all in the first row, which is above the limit of 2.
        assertTrue(accepts(tp.createFilters(1), 1, 2, 13, 15, 25, 35));
        assertFalse(accepts(tp.createFilters(1), 1, 2, 3, 15, 25, 35));
        tp.setCol(true, 1, 1);
        tp.setRow(false, 1, 6);
        // The numbers 1..6 all lie in different columns, while 1 and 11 share the first column.
        assertTrue(accepts(tp.createFilters(1), 1, 2, 3, 4, 5, 6));
        assertFalse(accepts(tp.createFilters(1), 1, 11, 3, 4, 5, 6));
        tp.setCol(false, 1, 1);
        // With the first argument false for both rows and columns, the settings no longer
        // validate.
        assertFalse(validate(tp).isValid());
    }

    @Test
    public void compoundFilterMatchingAnyRejectsWhenNoSubFilterAccepts() throws Exception {
        com.cyleno.filter.CompoundTicketFilter any = new com.cyleno.filter.CompoundTicketFilter(false);
        for (int i = 0; i < 2; i++) {
            any.addFilter(new com.cyleno.filter.AbstractTicketFilter() {
                protected boolean doFilter(com.cyleno.ticket.Ticket t, com.cyleno.WorkerController c) {
                    return false;
                }
            });
        }
        // Both sub-filters reject, so the compound filter must reject; the null arguments are
        // never read, because doFilter ignores them.
        assertFalse(any.filter(null, null));
    }

    @Test
    public void digitsFilterWithoutRepeatCheckIgnoresItsRepeatRanges() throws Exception {
        com.cyleno.filter.digits.DigitsFilterParameters p = new com.cyleno.filter.digits.DigitsFilterParameters();
        boolean[] digits = new boolean[10];
        digits[3] = true;
        p.setDigits(digits);
        // Only digit 3 is selected and no repeat check is set, so the repeat ranges must not make
        // the parameters invalid.
        assertTrue(p.validate());
    }
}
