/*
 * Holds a minimum and maximum repeat count for a winning-numbers filter and turns them into
 * RepeatingNumbersFilter instances tied to the settings' draw filter. initialize sets the bounds
 * to 0 and the ticket's main-number count. Validation only rejects a minimum above the maximum.
 * The customizer edits the bounds through the getters and set.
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

@SuppressWarnings({"serial","unchecked","rawtypes"})
class RepeatingNumbersSettings extends WnFilterSettings<RepeatingNumbersFilter> {

    // Repeat bounds, both 0 until initialize runs; nothing here keeps them non-negative.
    private int       minRepeats;
    private int       maxRepeats;

    public RepeatingNumbersSettings() {
       super(
           NbBundle.getMessage(RepeatingNumbersSettings.class, "LBL_RepeatingNumbersProvider"),
           new HelpCtx("com.cyleno.filters.basic.wn.RepeatingNumbersProvider"));
    }

    @Override protected void onValidate(FilterValidationResult fvr) {
        validate(fvr, minRepeats, maxRepeats);
    }
    
    // Adds Err_MinMax only when minRepeats exceeds maxRepeats, so 3 and 3 pass while 4 and 3 fail.
    static void validate(FilterValidationResult fvr, int minRepeats, int maxRepeats) {
        if (minRepeats > maxRepeats)
            fvr.addError(NbBundle.getMessage(RepeatingNumbersSettings.class, "Err_MinMax"));
    }

    @Override protected WnFilterCustomizer<? extends RepeatingNumbersSettings,RepeatingNumbersFilter> doCreateCustomizer() {
        return new RepeatingNumbersCustomizer(this);
    }

    @Override protected void initialize(TicketConfig config) {
        minRepeats = 0;
        // For a ticket with 6 main numbers the starting range is 0 to 6.
        maxRepeats = config.getMainNumberCount();
    }

    public String describe() {
        StringBuilder res = new StringBuilder();
        // The result has the form "<text built from min and max> (<draw filter description>)".
        res.append(NbBundle.getMessage(RepeatingNumbersSettings.class, "Descr_RepeatingNumbers",minRepeats,maxRepeats)).append(" (");
        res.append(describeDrawFilter()).append(")");
        return res.toString();
    }

    @Override
    public TicketFilter[] createFilters(final int filterCount) {
        return createFilters(filterCount, getDrawFilter(), minRepeats, maxRepeats);
    }

    int getMinRepeats() {
        return minRepeats;
    }

    int getMaxRepeats() {
        return maxRepeats;
    }

    // Stores both bounds unchecked; an inverted pair is reported only when validation runs.
    void set(int minRepeats, int maxRepeats) {
        this.minRepeats = minRepeats;
        this.maxRepeats = maxRepeats;
    }

    // Each slot gets its own filter object, but all of them share one drawFilter reference; a
    // filterCount of 0 gives an empty array and a negative one throws NegativeArraySizeException.
    static RepeatingNumbersFilter[] createFilters(final int filterCount, DrawFilter drawFilter, int minRepeats, int maxRepeats) {
        RepeatingNumbersFilter[] res = new RepeatingNumbersFilter[filterCount];
        for (int i=0; i<res.length; ++i)
            res[i] = new RepeatingNumbersFilter(drawFilter, minRepeats, maxRepeats);
        return res;
    }

}
