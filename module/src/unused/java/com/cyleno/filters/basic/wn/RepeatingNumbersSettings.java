/*
 * Holds the lower and upper bounds on repeated numbers for the repeating-numbers filter.
 * initialize sets them to zero and the ticket's main-number count, and createFilters turns them
 * into one RepeatingNumbersFilter per requested slot, all sharing the current draw filter. The
 * customizer gets this object through doCreateCustomizer and can read and write the bounds through
 * the getters and set. Validation rejects a minimum above the maximum, and describe joins the
 * localized bounds text with the draw-filter description in parentheses.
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

/**
 * Settings for {@link RepeatingNumbersFilter}: the allowed number of repeated
 * numbers, from {@code minRepeats} to {@code maxRepeats}.
 */
class RepeatingNumbersSettings extends WnFilterSettings<RepeatingNumbersFilter> {
    
    private int minRepeats;
    private int maxRepeats;
    
    public RepeatingNumbersSettings(){
        super (
                NbBundle.getMessage(RepeatingNumbersSettings.class, "LBL_RepeatingNumbersProvider"),
                new HelpCtx(RepeatingNumbersProvider.class)
        );
    }
    
    @Override
    protected void onValidate(FilterValidationResult fvr) {
        validate(fvr, minRepeats, maxRepeats);
    }
    
    /**
     * The method is static so it can check values that are not stored in the fields yet. Equal
     * bounds such as 2 and 2 pass, while 3 and 2 add the Err_MinMax error.
     */
    static void validate(FilterValidationResult fvr, int minRepeats, int maxRepeats){
        if (minRepeats > maxRepeats){
            fvr.addError(
                    NbBundle.getMessage(RepeatingNumbersSettings.class, "Err_MinMax"));
        }
    }

    @Override
    protected WnFilterCustomizer<? extends RepeatingNumbersSettings, RepeatingNumbersFilter> 
            doCreateCustomizer() {
        return new RepeatingNumbersCustomizer(this);
    }

    @Override
    protected void initialize(TicketConfig config) {
        minRepeats = 0;
        // The upper bound starts at the number of main numbers, so a six-number ticket begins with
        // the range 0 to 6.
        maxRepeats = config.getMainNumberCount();
    }

    @Override
    public String describe() {
        StringBuilder res = new StringBuilder();
        res.append(NbBundle.getMessage(RepeatingNumbersSettings.class, "Descr_RepeatingNumbers", 
                minRepeats, maxRepeats));
        res.append(" (");
        res.append(describeDrawFilter());
        res.append(")");
        return res.toString();
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, getDrawFilter(), minRepeats, maxRepeats);
    }
    
    int getMinRepeats() {
        return minRepeats;
    }
    
    int getMaxRepeats() {
        return maxRepeats;
    }
    
    /**
     * Both bounds are stored without checking them, and a minimum above the maximum is only
     * reported later by onValidate.
     */
    void set(int minRepeats, int maxRepeats){
        this.minRepeats = minRepeats;
        this.maxRepeats = maxRepeats;
    }
    
    /**
     * A filterCount of zero yields an empty array, and every element receives the same drawFilter
     * reference.
     */
    static RepeatingNumbersFilter[] createFilters(int filterCount, DrawFilter drawFilter,
            int minRepeats, int maxRepeats){
        RepeatingNumbersFilter[] res = new RepeatingNumbersFilter[filterCount];
        for (int i=0; i<res.length; i++){
            res[i] = new RepeatingNumbersFilter(drawFilter, minRepeats, maxRepeats);
        }
        return res;
    }
}
