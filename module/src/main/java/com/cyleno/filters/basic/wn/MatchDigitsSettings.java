/*
 * Holds the stored options of the digit-match filter, namely first- or last-digit mode plus
 * inclusive minimum and maximum match counts, and turns them into filters, a description and a
 * validation result. The static validate and createFilters are shared with MatchDigitsCustomizer,
 * so saved settings and unsaved panel values pass through the same rule and the same construction.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.filtering.api.WnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class MatchDigitsSettings extends WnFilterSettings<MatchDigitsFilter> {

    private boolean firstDigit;
    private int minMatch;
    private int maxMatch;

    public MatchDigitsSettings() {
        super(NbBundle.getMessage(MatchDigitsSettings.class, "LBL_MatchDigitsProvider"),
                new HelpCtx("com.cyleno.filters.basic.wn.MatchDigitsProvider"));
    }

    protected void onValidate(FilterValidationResult fvr) {
        validate(fvr, minMatch, maxMatch);
    }

    /**
     * Only a minimum greater than the maximum is an error; equal bounds are allowed and ask for
     * exactly that many matches.
     */
    static void validate(FilterValidationResult fvr, int min, int max) {
        if (min > max) {
            fvr.addError(NbBundle.getMessage(MatchDigitsSettings.class, "Err_MinMax"));
        }
    }

    protected WnFilterCustomizer<? extends MatchDigitsSettings, MatchDigitsFilter> doCreateCustomizer() {
        return new MatchDigitsCustomizer(this);
    }

    protected void initialize(TicketConfig config) {
        // The defaults compare units digits and span 0 to the configured main-number count.
        firstDigit = false;
        minMatch = 0;
        maxMatch = config.getMainNumberCount();
    }

    /**
     * Joins the digit-mode label, the localized minimum and maximum, and the draw filter
     * description in parentheses, separated by spaces.
     */
    public String describe() {
        StringBuffer res = new StringBuffer();
        res.append(firstDigit ? NbBundle.getMessage(MatchDigitsSettings.class, "Descr_FirstDigits") : NbBundle.getMessage(MatchDigitsSettings.class, "Descr_LastDigits"));
        res.append(' ');
        res.append(NbBundle.getMessage(MatchDigitsSettings.class, "Desc_Min", minMatch));
        res.append(' ');
        res.append(NbBundle.getMessage(MatchDigitsSettings.class, "Desc_Max", maxMatch));
        res.append(" (");
        res.append(describeDrawFilter());
        res.append(")");
        return res.toString();
    }

    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, getDrawFilter(), firstDigit,
                minMatch, maxMatch);
    }

    /*package*/ static MatchDigitsFilter[] createFilters(int filterCount,
            DrawFilter drawFilter,
            boolean firstDigit, int minMatch, int maxMatch) {
        // Creates one filter per requested slot, all with the same parameters, and each keeps its
        // own comparison state. A count of 0 yields an empty array, while a negative count throws
        // NegativeArraySizeException.
        MatchDigitsFilter[] res = new MatchDigitsFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new MatchDigitsFilter(drawFilter, firstDigit, minMatch, maxMatch);
        }
        return res;
    }

    public boolean isFirstDigit() {
        return firstDigit;
    }

    public void setFirstDigit(boolean firstDigit) {
        this.firstDigit = firstDigit;
    }

    public int getMinMatch() {
        return minMatch;
    }

    public void setMinMatch(int minMatch) {
        this.minMatch = minMatch;
    }

    public int getMaxMatch() {
        return maxMatch;
    }

    public void setMaxMatch(int maxMatch) {
        this.maxMatch = maxMatch;
    }
}
