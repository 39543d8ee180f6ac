/*
 * Tests the consecutive-number filters of a 6/49 lottery. Each filter's settings are built from
 * its registered provider and then changed, and the test checks which six-number tickets the
 * resulting filter accepts. A second test checks the first error message that invalid settings
 * produce. The static create helper is also used by the file filter tests. Every test runs against
 * a lottery that the before method opens in a fresh temporary folder.
 */
package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.impl.Accessor;
import com.cyleno.filtering.impl.Utils;
import com.cyleno.filters.basic.BasicFiltersTest;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

import static org.junit.Assert.*;

/**
 * Job F3, consecutive filters: runs of consecutive numbers/digits and selected pairs are counted
 * on tickets of a 6/49 lottery; the errors the customizers report.
 */
public class ConsecutiveFiltersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void openLottery() throws Exception {
        // Opens the current lottery inside the rule's folder so that Lottery.getCurrent() in the
        // helpers below has a lottery to work on; JUnit applies the rule before this method runs.
        BasicFiltersTest.openLottery(tmp);
    }

    public static FilterSettings create(Class<? extends FilterProvider> provider) {
        // Scans every registered provider and returns settings for the first one that is an
        // instance of the requested class, so a subclass of that class would also match.
        for (FilterProvider p : Lookup.getDefault().lookupAll(FilterProvider.class)) {
            if (provider.isInstance(p)) {
                return Utils.createFilterSettings(p);
            }
        }
        // Fails the test instead of returning null when no provider matches.
        throw new AssertionError(provider + " not registered");
    }

    private static boolean accepts(FilterSettings s, int... numbers) throws Exception {
        // Only the first of the created filters is used. prepare must run before accept so that
        // the filter gets the ticket configuration and the lottery lookup.
        TicketFilter f = s.createFilters(1)[0];
        f.prepare(Lottery.getCurrent().getTicketConfig(), Lottery.getCurrent().getLookup());
        // Builds the ticket from the main numbers only, with an empty bonus array.
        return f.accept(Lottery.getCurrent().getTicketFactory().createTicket(numbers, new int[0]));
    }

    @Test
    public void filtersCountRunsOfConsecutiveNumbersAndDigits() throws Exception {
        NumbersSettings numbers = (NumbersSettings) create(NumbersProvider.class);
        numbers.set(2, 1, 1); // exactly one run of exactly two numbers
        assertTrue(accepts(numbers, 1, 2, 10, 20, 30, 40));
        assertFalse(accepts(numbers, 1, 2, 3, 20, 30, 40)); // a run of three
        assertFalse(accepts(numbers, 1, 2, 10, 11, 30, 40)); // two runs

        PairsSettings pairs = (PairsSettings) create(PairsProvider.class);
        pairs.setSelection(new int[]{10});
        pairs.setMinMaxToPass(1, 1);
        // With pair selection {10} and exactly one match wanted, a ticket holding 10 and 11 is
        // expected to pass. A ticket where 10 and 11 sit inside the longer run 9, 10, 11 fails. A
        // ticket without 10 fails even though 1 and 2 are consecutive.
        assertTrue(accepts(pairs, 1, 10, 11, 20, 30, 40));
        assertFalse(accepts(pairs, 1, 9, 10, 11, 30, 40));
        assertFalse(accepts(pairs, 1, 2, 12, 20, 30, 40));

        DigitsSettings digits = (DigitsSettings) create(DigitsProvider.class);
        digits.set(false, 3, 1, 1); // one run of three last digits
        // The last digits here are 4, 5, 6, 0, 0, 9, which hold the run 4, 5, 6.
        assertTrue(accepts(digits, 4, 15, 26, 30, 40, 49));
        // The last digits here are 4, 5, 0, 0, 1, 9, which the filter is expected to reject.
        assertFalse(accepts(digits, 4, 15, 30, 40, 41, 49));

        AnyOrderDigitsSettings anyOrder = (AnyOrderDigitsSettings) create(AnyOrderDigitsProvider.class);
        anyOrder.set(true, 4, 5); // first digits 0..3 or longer, in any order
        // The first digits are 0, 1, 2, 3, 3, 3, so every digit from 0 to 3 appears.
        assertTrue(accepts(anyOrder, 1, 12, 25, 30, 33, 39));
        // The first digits 0, 1, 2, 4, 4, 4 lack a 3.
        assertFalse(accepts(anyOrder, 1, 12, 25, 40, 43, 49));
    }

    private static String firstError(FilterSettings s, Object customizerOrSettings) {
        FilterValidationResult fvr = Accessor.DEFAULT.createFilterValidationResult();
        // Chooses where validation runs: a customizer validates itself, and anything else falls
        // back to the settings, so s is read only in that branch.
        if (customizerOrSettings instanceof AbstractCustomizer) {
            ((AbstractCustomizer) customizerOrSettings).validate(fvr);
        } else {
            s.validate(fvr);
        }
        // Returns null when validation recorded no error, which the first pairs check relies on.
        return Accessor.DEFAULT.getFirstErrorMessage(fvr);
    }

    @Test
    public void customizersReportInvalidSettings() throws Exception {
        PairsSettings pairs = (PairsSettings) create(PairsProvider.class);
        // Default pairs settings are expected to validate without an error.
        assertNull(firstError(pairs, pairs));
        pairs.setSelection(new int[0]);
        // An empty pair selection is checked through a customizer, which must report the bundle's
        // select-a-pair message.
        assertEquals(NbBundle.getMessage(PairsSettings.class, "Err_SelectAPair"), firstError(pairs, pairs.createCustomizer()));

        NumbersSettings numbers = (NumbersSettings) create(NumbersProvider.class);
        // Following the pattern of the earlier set(2, 1, 1), this asks for a minimum of 3 runs and
        // a maximum of 1, so minimum exceeds maximum.
        numbers.set(2, 3, 1);
        assertEquals(NbBundle.getMessage(NumbersSettings.class, "Err_Min>Max"), firstError(numbers, numbers));
        QuadsSettings quads = (QuadsSettings) create(QuadsProvider.class);
        quads.setMinCount(2);
        // Setting the maximum after the minimum leaves 2 above 1, which validation must report.
        quads.setMaxCount(1);
        assertEquals(NbBundle.getMessage(QuadsSettings.class, "Err_MinCount>Max"), firstError(quads, quads));
    }
}
