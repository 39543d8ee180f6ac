/*
 * Settings for the number-movement-pattern filter. They hold nothing beyond the inherited draw
 * filter: initialize and onValidate do nothing, and describe returns only the draw-filter
 * description. createFilters builds the requested number of MovementPatternFilter objects that
 * share one number pattern. The customizer calls the same static factory.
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

class NumberMovementPatternSettings extends WnFilterSettings <MovementPatternFilter> {

    /**
     * Create settings.
     */
    public NumberMovementPatternSettings () {
        super (NbBundle.getMessage (NumberMovementPatternSettings.class, "LBL_NumberMovementPatternProvider"),
               new HelpCtx ("com.cyleno.filters.basic.wn.NumberMovementPatternProvider"));
    } // NumberMovementPatternSettings constructor
    
    protected void onValidate (final FilterValidationResult fvr) {
    } // onValidate method

    protected WnFilterCustomizer <? extends NumberMovementPatternSettings, MovementPatternFilter> doCreateCustomizer () {
        return new NumberMovementPatternCustomizer (this);
    } // doCreateCustomizer method

    protected void initialize (TicketConfig tc) {
    } // initialize method
    
    public String describe () {            
        return describeDrawFilter ();
    } // describe method
    
    public TicketFilter[] createFilters (final int filterCount) {
        return createFilters (filterCount, getDrawFilter ());
    } // createFilters method

    static MovementPatternFilter[] createFilters (final int filterCount, final DrawFilter drawFilter) {
        // NumberMovementPattern has no fields, so one instance serves every filter in the array.
        final MovementPattern pattern = MovementPattern.createNumberInstance ();
        // A filterCount of zero gives an empty array. Each filter is a separate object because
        // MovementPatternFilter keeps its latest draw and collected patterns per instance, filled
        // in prepare.
        final MovementPatternFilter[] res = new MovementPatternFilter [filterCount];
        
        for (int i = 0; i < res.length; ++i)
            res [i] = new MovementPatternFilter (drawFilter, pattern);
        return res;
    } // createFilters method
    
} // NumberMovementPatternSettings class
