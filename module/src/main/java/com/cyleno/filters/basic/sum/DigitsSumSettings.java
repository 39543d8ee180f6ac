/*
 * Stored state of the digit-sum filter: two digit flags and an inclusive min and max sum.
 * initialize sets defaults that admit every possible sum. The static validate rule is shared with
 * DigitsSumCustomizer, and createFilters builds DigitsSumFilter instances from the current fields.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Sum of all digits filter. This filter computes sum of all single digits (or all digits at beginning
 * or at the end of numbers) and selects all tickets with sum in interval lowest to highest digits
 * sum.
 */
class DigitsSumSettings extends FilterSettings {

    private boolean firstDigits;
    private boolean lastDigits;
    private int min;
    private int max;

    public DigitsSumSettings() {
        super(NbBundle.getMessage(DigitsSumSettings.class, "LBL_DigitsSumProvider"),
                new HelpCtx("com.cyleno.filters.basic.sum.DigitsSumProvider"));
    }

    @Override
    protected void initialize(TicketConfig config) {
        firstDigits = true;
        lastDigits = true;
        min = 0;
        // Uses the same upper bound as the customizer's maxSum; e.g. 5 numbers with a maximum of
        // 90 give 5 * (9 + 9) = 90.
        max = config.getMainNumberCount() * (9 + (config.getMaxNumber() / 10));
    }

    @Override
    public String describe() {
        StringBuffer res = new StringBuffer();
        if (firstDigits) {
            res.append(NbBundle.getMessage(DigitsSumSettings.class, "Descr_FIRST"));
        }
        if (lastDigits) {
            if (firstDigits) {
                res.append(' ');
            }
            res.append(NbBundle.getMessage(DigitsSumSettings.class, "Descr_LAST"));
        }
        // min and max are passed as arguments to the Descr_SumMinMax message, which is appended
        // right after the flag texts.
        res.append(NbBundle.getMessage(DigitsSumSettings.class, "Descr_SumMinMax", min, max));
        return res.toString();
    }

    @Override
    public void validate(FilterValidationResult fvr) {
        validate(fvr, firstDigits, lastDigits, min, max);
    }

    static void validate(FilterValidationResult fvr, boolean firstDigits, boolean lastDigits, int min, int max) {
        // Having neither flag set is reported alone, and the method returns so that the min and
        // max check is skipped.
        if (!firstDigits && !lastDigits) {
            fvr.addError(NbBundle.getMessage(DigitsSumSettings.class, "Err_SelectFirstAndOrLast"));
            return;
        }
        // min equal to max is allowed and accepts only that one sum.
        if (min > max) {
            fvr.addError(NbBundle.getMessage(DigitsSumSettings.class,
                    "Err_MinMax"));
        }
    }

    @Override
    public FilterCustomizer createCustomizer() {
        return new DigitsSumCustomizer(this);
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            // The filters receive copies of the primitive values, so later setter calls do not
            // change filters that were already built.
            res[i] = new DigitsSumFilter(firstDigits, lastDigits, min, max);
        }
        return res;
    }

    public boolean isFirstDigits() {
        return firstDigits;
    }

    public void setFirstDigits(boolean firstDigits) {
        this.firstDigits = firstDigits;
    }

    public boolean isLastDigits() {
        return lastDigits;
    }

    public void setLastDigits(boolean lastDigits) {
        this.lastDigits = lastDigits;
    }

    public int getMin() {
        return min;
    }

    /**
     * The setters do no range checks; a min greater than max is only reported by validate.
     */
    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
