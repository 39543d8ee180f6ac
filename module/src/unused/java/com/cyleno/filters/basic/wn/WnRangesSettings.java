/*
 * Settings for the ranges filter that keep no state beyond the inherited draw filter. initialize
 * and onValidate change nothing, and describe returns only the draw-filter description. Both
 * createFilters here and the customizer call the static createFilters, so they share one
 * construction rule built on a ranges movement pattern.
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

class WnRangesSettings extends WnFilterSettings<MovementPatternFilter> {
    
    public WnRangesSettings(){
        super (
                NbBundle.getMessage(WnRangesSettings.class, "LBL_WnRangesProvider"),
                new HelpCtx(WnRangesProvider.class)
        );
    }

    @Override
    protected void onValidate(FilterValidationResult fvr) {
    }

    @Override
    protected WnFilterCustomizer<? extends WnRangesSettings, MovementPatternFilter> doCreateCustomizer() {
        return new WnRangesCustomizer(this);
    }

    @Override
    protected void initialize(TicketConfig config) {
    }

    @Override
    public String describe() {
        return describeDrawFilter();
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, getDrawFilter());
    }
    
    /**
     * Adds Err_InvalidMinMaxCount when minPos is greater than maxPos, so equal values pass and 4
     * with 3 fails.
     */
    static void validate(FilterValidationResult fvr, int minPos, int maxPos){
        if (minPos > maxPos){
            fvr.addError(
                NbBundle.getMessage(WnRangesSettings.class, "Err_InvalidMinMaxCount")
            );
            
        } 
    }
 
    static MovementPatternFilter[] createFilters(int filterCount, DrawFilter drawFilter){
        // One pattern instance is built per call and shared by every filter in the returned array,
        // and a filterCount of zero returns an empty array.
        MovementPattern pattern = MovementPattern.createRangesInstance();
        MovementPatternFilter[] res = new MovementPatternFilter[filterCount];
        for (int i=0; i<res.length; i++){
            res[i] = new MovementPatternFilter(drawFilter, pattern);
        }
        return res;
    }
}
