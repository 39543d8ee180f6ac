/*
 * Holds the settings for a sum-range filter limited to chosen ticket positions: a minimum and
 * maximum sum plus one flag per main number position. initialize resets them to the full range
 * with every position selected, validate checks them, createCustomizer opens an editor on this
 * object, and createFilters turns the current values into PositionsRangeFilter instances. The
 * package-private accessors let the customizer read and write the values, with positions passing
 * through copyArray on the way in and on the way out.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.Utilities;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;

import java.util.Arrays;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@SuppressWarnings("serial")
class PositionsRangeSettings extends FilterSettings {

    /**
     * One flag per main number position, index 0 being the first number; initialize sizes it from
     * the ticket config.
     */
    private boolean[] positions;
    private int minSum;
    private int maxSum;

    public PositionsRangeSettings() {
        super(NbBundle.getMessage(PositionsRangeSettings.class, "LBL_PositionsRangeProvider"), new HelpCtx("com.cyleno.filters.basic.sum.PositionsRangeProvider"));
    }

    @Override
    protected void initialize(TicketConfig config) {
        // The defaults cover the whole achievable range, from 0 up to the largest sum the config
        // allows, with every position selected.
        minSum = 0;
        maxSum = Utilities.getMaxPossibleSum(config);
        positions = new boolean[config.getMainNumberCount()];
        Arrays.fill(positions, true);
    }

    public String describe() {
        StringBuilder res = new StringBuilder();
        res.append(NbBundle.getMessage(PositionsRangeSettings.class, "Lbl_POSITIONS"));
        res.append(' ');
        boolean needsSeparator = false;
        // Selected positions are listed 1-based and comma-separated, so flags {true, false, true}
        // give "1,3".
        for (int i = 0; i < positions.length; i++) {
            if (positions[i]) {
                if (needsSeparator) {
                    res.append(',');
                }
                res.append(i + 1);
                needsSeparator = true;
            }
        }
        res.append(" ,");

        res.append(NbBundle.getMessage(PositionsRangeSettings.class, "Lbl_MIN="));
        res.append(minSum);
        res.append(' ');
        res.append(NbBundle.getMessage(PositionsRangeSettings.class, "Lbl_MAX="));
        res.append(maxSum);
        return res.toString();
    }

    public void validate(FilterValidationResult fvr) {
        validate(fvr, minSum, maxSum, positions, getTicketConfig());
    }

    /**
     * Static so that callers can check values not yet stored here. An inverted or negative range
     * is an error, a minimum above the largest possible sum is only a warning, and a flag array
     * with no true entry is an error.
     */
    static void validate(FilterValidationResult fvr, int min, int max, boolean[] positions, TicketConfig config) {
        if (max < min || min < 0) {
            fvr.addError(NbBundle.getMessage(RangeSettings.class, "Err_InvalidRange", min, max));
        }
        if (min > Utilities.getMaxPossibleSum(config)) {
            fvr.addWarning(NbBundle.getMessage(RangeSettings.class, "Err_OutsideTheRange"));
        }
        boolean atLeastOne = false;
        for (boolean pos : positions) {
            if (pos) {
                atLeastOne = pos;
                break;
            }
        }
        if (!atLeastOne) {
            fvr.addError(NbBundle.getMessage(PositionsRangeSettings.class, "Err_SelectAPosition"));
        }
    }

    public FilterCustomizer createCustomizer() {
        return new PositionsRangeCustomizer(this);
    }

    public TicketFilter[] createFilters(int filterCount) {
        // The array returned by copyArray is passed to every filter built in this call, so they
        // all get the same one.
        boolean[] pos = com.cyleno.ui.impl.Utilities.copyArray(positions);
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new PositionsRangeFilter(minSum, maxSum, pos);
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

    boolean[] getPositions() {
        return com.cyleno.ui.impl.Utilities.copyArray(positions);
    }

    void setPositions(boolean[] pos) {
        positions = com.cyleno.ui.impl.Utilities.copyArray(pos);
    }
}
