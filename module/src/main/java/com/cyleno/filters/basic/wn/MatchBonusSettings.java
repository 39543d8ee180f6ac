/*
 * Stores the minimum and maximum bonus-match counts, initialized to 0 and the main-number count,
 * and creates MatchBonusFilter instances from them. MatchBonusCustomizer also calls the static
 * validate and createFilters with live spinner values, and writes its values back through set.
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

class MatchBonusSettings extends WnFilterSettings<MatchBonusFilter> {

    private int minRepeats;
    private int maxRepeats;

    public MatchBonusSettings() {
        super(NbBundle.getMessage(MatchBonusSettings.class, "LBL_MatchBonusProvider"), new HelpCtx(MatchBonusProvider.class));
    }

    @Override
    protected void onValidate(FilterValidationResult fvr) {
        validate(fvr, minRepeats, maxRepeats);
    }

    /**
     * Flags an error only when the minimum exceeds the maximum; equal bounds pass.
     */
    static void validate(FilterValidationResult fvr, int minRepeats, int maxRepeats) {
        if (minRepeats > maxRepeats) {
            fvr.addError(NbBundle.getMessage(RepeatingNumbersSettings.class, "Err_MinMax"));
        }
    }

    @Override
    protected WnFilterCustomizer<? extends MatchBonusSettings, MatchBonusFilter> doCreateCustomizer() {
        return new MatchBonusCustomizer(this);
    }

    @Override
    protected void initialize(TicketConfig config) {
        minRepeats = 0;
        maxRepeats = config.getMainNumberCount();
    }

    /**
     * Formats the Descr_MatchBonus bundle message with both bounds as arguments, then appends the
     * draw filter description in parentheses.
     */
    public String describe() {
        StringBuilder res = new StringBuilder();
        res.append(NbBundle.getMessage(RepeatingNumbersSettings.class, "Descr_MatchBonus",
                minRepeats, maxRepeats));
        res.append(" (");
        res.append(describeDrawFilter());
        res.append(")");
        return res.toString();
    }

    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, getDrawFilter(), minRepeats, maxRepeats);
    }

    /**
     * Creates filterCount independent filters sharing one DrawFilter; each fills its own bonus set
     * in its own prepare call. A count of 0 yields an empty array.
     */
    static MatchBonusFilter[] createFilters(int filterCount, DrawFilter drawFilter, int minRepeats, int maxRepeats) {
        MatchBonusFilter[] res = new MatchBonusFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new MatchBonusFilter(drawFilter, minRepeats, maxRepeats);
        }
        return res;

    }

    int getMinRepeats() {
        return minRepeats;
    }

    int getMaxRepeats() {
        return maxRepeats;
    }

    /**
     * Assigns both bounds together with no check; the stored pair is checked separately by
     * onValidate.
     */
    void set(int minRepeats, int maxRepeats) {
        this.minRepeats = minRepeats;
        this.maxRepeats = maxRepeats;
    }

}
