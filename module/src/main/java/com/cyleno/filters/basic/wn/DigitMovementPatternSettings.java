/*
 * Holds the one option of a movement-pattern filter, whether first or last digits are used, and
 * turns it into filter instances. The customizer edits the flag through isFirstDigit and
 * setFirstDigit. describe gives a localized digit label followed by the draw filter description.
 * createFilters builds an array of MovementPatternFilter objects that all share one pattern made
 * from the flag.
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

class DigitMovementPatternSettings extends WnFilterSettings<MovementPatternFilter> {

    /**
     * True selects first digits and false selects last digits; initialize resets it to false.
     */
    private boolean firstDigit;
    
    
    
    public DigitMovementPatternSettings () {
        super(
            NbBundle.getMessage(DigitMovementPatternSettings.class, "LBL_DigitMovementPatternProvider"),
            new HelpCtx("com.cyleno.filters.basic.wn.DigitMovementPatternProvider")
        );
    }
    
    
    
    protected void onValidate(FilterValidationResult fvr) {
    }

    protected WnFilterCustomizer<? extends DigitMovementPatternSettings, MovementPatternFilter> doCreateCustomizer() {
        return new DigitMovementPatternCustomizer(this);
    }

    protected void initialize(TicketConfig config) {
        firstDigit = false;
    }

    /**
     * Appends the localized first- or last-digit label, then the draw filter description in
     * parentheses.
     */
    public String describe() {
        StringBuffer res = new StringBuffer();
        
        res . append(
            firstDigit ?
            NbBundle.getMessage(DigitMovementPatternSettings.class, "FIRST_DIGITS") :
            NbBundle.getMessage(DigitMovementPatternSettings.class, "LAST_DIGITS")
        );
        
        res . append(" (");
        res . append(describeDrawFilter());
        res . append(")");
        
        return res.toString();
    }

    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, getDrawFilter(), firstDigit);
    }
    
    /**
     * One MovementPattern is created, and the same instance is handed to every filter in the
     * array; a filterCount of 0 gives an empty array.
     */
    static MovementPatternFilter[] createFilters(int filterCount, DrawFilter drawFilter, boolean firstDigit) {
        MovementPattern pattern = MovementPattern.createDigitInstance(firstDigit);
        
        MovementPatternFilter[] res = new MovementPatternFilter[filterCount];
        
        for (int i=0; i<res.length; i++) res[i] = new MovementPatternFilter(drawFilter, pattern);
        
        return res;
    }
    
    

    boolean isFirstDigit() {
        return firstDigit;
    }

    void setFirstDigit(boolean firstDigit) {
        this.firstDigit = firstDigit;
    }
    
}
