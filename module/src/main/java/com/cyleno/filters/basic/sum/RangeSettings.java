/*
 * Stores the minimum and maximum ticket sum for the sum-range filter and turns them into
 * RangeFilter instances. The static validate is shared with RangeCustomizer, so stored values and
 * edited values follow one set of rules.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.Utilities;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Draw a range of sums from which tickets are admitted
 *
 * @see RangeProvider
 */
@SuppressWarnings("serial")
class RangeSettings extends FilterSettings {

    private int minSum;
    private int maxSum;

    public RangeSettings() {
        super(NbBundle.getMessage(RangeSettings.class, "Filter_SUM_RANGE"), new HelpCtx("com.cyleno.filters.basic.sum.RangeProvider"));
    }

    @Override
    protected void initialize(TicketConfig config) {
        // The defaults span from 0 to the largest sum the config allows.
        minSum = 0;
        maxSum = Utilities.getMaxPossibleSum(config);
    }

    public String describe() {
        // Gives the bounds as "min - max", for example "10 - 90".
        return minSum + " - " + maxSum;
    }

    public void validate(FilterValidationResult fvr) {
        validate(fvr, minSum, maxSum, getTicketConfig());
    }

    /**
     * An inverted or negative range is an error. A minimum above the largest possible sum is only
     * a warning, because the range itself is still well formed.
     */
    static void validate(FilterValidationResult fvr, int minSum, int maxSum, TicketConfig config) {
        if (maxSum < minSum || minSum < 0) {
            fvr.addError(NbBundle.getMessage(RangeSettings.class, "Err_InvalidRange", minSum, maxSum));
        }
        if (minSum > Utilities.getMaxPossibleSum(config)) {
            fvr.addWarning(NbBundle.getMessage(RangeSettings.class, "Err_OutsideTheRange"));
        }
    }

    public FilterCustomizer createCustomizer() {
        return new RangeCustomizer(this);
    }

    public TicketFilter[] createFilters(int filterCount) {
        // Every filter gets the same bounds, and RangeFilter admits a sum equal to either bound.
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new RangeFilter(minSum, maxSum);
        }
        return res;
    }

    int getMinSum() {
        return minSum;
    }

    int getMaxSum() {
        return maxSum;
    }

    void setMinSum(int sum) {
        minSum = sum;
    }

    void setMaxSum(int sum) {
        maxSum = sum;
    }
}
