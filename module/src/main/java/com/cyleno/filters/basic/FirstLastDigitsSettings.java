/*
 * Holds the first/last digit filter's parameters: which digit position to check, the allowed
 * digits, and the minimum and maximum number of distinct allowed digits. It starts from permissive
 * values, can replace them with a selection from default settings, and can be checked, summarised
 * as text or edited through a customizer that uses the package-level setter and getters.
 * createFilters then hands the current values to new filter instances.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.DefaultFilterSettings;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.impl.Utilities;

import java.util.Arrays;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Settings and factory for
 * com.cyleno.filters.basic.FirstLastDigitsFilter.
 *
 */
class FirstLastDigitsSettings extends FilterSettings {

    private boolean[] digits;
    private boolean firstDigit;
    private int minCount;
    private int maxCount;

    /**
     * Creates new instance of filter settings.
     */
    public FirstLastDigitsSettings() {
        super(
                NbBundle.getMessage(
                FirstLastDigitsSettings.class,
                "LBL_FirstLastDigitsProvider"),
                new HelpCtx("com.cyleno.filters.basic.FirstLastDigitsProvider"));
    }

    /**
     * These starting values accept any ticket with at least one allowed digit, because a maximum
     * of 10 equals the count of possible distinct digits and so never rejects.
     */
    @Override
    protected void initialize(TicketConfig config) {
        digits = new boolean[10];
        Arrays.fill(digits, true);
        firstDigit = true;
        minCount = 1;
        maxCount = 10;
    }

    @Override
    protected void applyDefaults(DefaultFilterSettings defaults) {
        // A selection at index 1 is taken as last digits and wins over one at index 0, which means
        // first digits; when neither has rows, the settings stay unchanged. Each selected row is
        // treated as a digit value, and rows of 10 or more are skipped. Both counts are set to the
        // number of selected rows, so rows {2, 5} allow digits 2 and 5 and require exactly two of
        // them.
        int[] selRows = defaults.getSelectedRows(1);
        if (selRows.length > 0) {
            firstDigit = false; // last digit
        } else {
            selRows = defaults.getSelectedRows(0);
            if (selRows.length == 0) {
                return; // selection not available
            }
            firstDigit = true;
        }
        Arrays.fill(digits, false);
        for (int i : selRows) {
            if (i < digits.length) {
                digits[i] = true;
            }
        }
        minCount = selRows.length;
        maxCount = selRows.length;
    }

    @Override
    public String describe() {
        StringBuilder res = new StringBuilder();
        if (firstDigit) {
            res.append(NbBundle.getMessage(FirstLastDigitsSettings.class, "LBL_FIRST_DIGITS"));
        } else {
            res.append(NbBundle.getMessage(FirstLastDigitsSettings.class, "LBL_LAST_DIGITS"));
        }
        boolean commaNeeded = false;
        for (int i = 0; i < digits.length; i++) {
            if (digits[i]) {
                if (commaNeeded) {
                    res.append(", ");
                }
                res.append(i);
                commaNeeded = true;
            }
        }
        // The result lists the position label, the allowed digits in ascending order separated by
        // commas, and then the minimum and maximum texts.
        res.append(", ");
        res.append(NbBundle.getMessage(FirstLastDigitsSettings.class, "LBL_MIN", minCount));
        res.append(", ");
        res.append(NbBundle.getMessage(FirstLastDigitsSettings.class, "LBL_MAX", maxCount));
        return res.toString();
    }

    @Override
    public void validate(FilterValidationResult fvr) {
        validate(fvr, digits, minCount, maxCount);
    }

    /**
     * Taking the values as parameters lets this check run on values not stored in these settings.
     * Both errors can be added in one call, and an empty digit array counts as having no digit
     * selected.
     */
    static void validate(FilterValidationResult fvr, boolean[] digits, int min, int max) {
        boolean atLeastOne = false;
        for (boolean d : digits) {
            atLeastOne = d;
            if (atLeastOne) {
                break;
            }
        }
        if (!atLeastOne) {
            fvr.addError(NbBundle.getMessage(FirstLastDigitsSettings.class,
                    "ERR_SELECT_AT_LEAST_ONE_DIGIT")); // NOI18N
        }
        if (min > max) {
            fvr.addError(NbBundle.getMessage(FirstLastDigitsSettings.class,
                    "ERR_MIN_>_MAX_COUNT")); // NOI18N
        }
    }

    @Override
    public FilterCustomizer createCustomizer() {
        return new FirstLastDigitsCustomizer(this);
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        // Each filter gets its own instance because a filter reuses its own digitsFound array
        // across accept calls; a filterCount of 0 gives an empty array.
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new FirstLastDigitsFilter(firstDigit, digits, minCount, maxCount);
        }
        return res;
    }

    void set(boolean firstDigit, boolean[] digits, int min, int max) {
        this.firstDigit = firstDigit;
        this.digits = Utilities.copyArray(digits);
        this.minCount = min;
        this.maxCount = max;
    }

    boolean[] getDigits() {
        return Utilities.copyArray(digits);
    }

    boolean isFirstDigit() {
        return firstDigit;
    }

    int getMaxCount() {
        return maxCount;
    }

    int getMinCount() {
        return minCount;
    }
}
