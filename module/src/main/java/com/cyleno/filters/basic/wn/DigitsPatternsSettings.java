/*
 * Stores the digit choice and the min and max range of matching positions for a digits-pattern
 * filter. It validates that range, describes it, and builds filter instances from it. The static
 * validate and createFilters are also called by DigitsPatternsCustomizer, so saved settings and
 * live control values are checked and turned into filters the same way.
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

class DigitsPatternsSettings extends WnFilterSettings<DigitsPatternsFilter> {

    private boolean firstDigit;
    /**
     * Inclusive bounds on the count of matching positions; initialize sets them to 1 and to the
     * ticket's main number count.
     */
    private int minPos, maxPos;
    
    
    
    public DigitsPatternsSettings() {
        super(
            NbBundle.getMessage(DigitsPatternsSettings.class, "LBL_DigitsPatternsProvider"),
            new HelpCtx("com.cyleno.filters.basic.wn.DigitsPatternsProvider")
        );
    }
    
    
    
    protected void onValidate(FilterValidationResult fvr) {
        validate(fvr, minPos, maxPos);
    }
    
    /**
     * Only a min greater than its max is reported; equal bounds pass, and nothing here ties the
     * bounds to the ticket size.
     */
    static void validate(FilterValidationResult fvr, int minPos, int maxPos) {
        if (minPos > maxPos) fvr.addError(NbBundle.getMessage(DigitsPatternsSettings.class, "Err_MinMax"));
    }

    protected WnFilterCustomizer<? extends DigitsPatternsSettings, DigitsPatternsFilter> doCreateCustomizer() {
        return new DigitsPatternsCustomizer(this);
    }

    protected void initialize(TicketConfig config) {
        firstDigit = false;
        minPos = 1;
        maxPos = config.getMainNumberCount();
    }

    /**
     * With the defaults on a six-number ticket this yields "1-6" followed by the draw filter
     * description in parentheses; the first- or last-digit choice is not part of the text.
     */
    public String describe() {
        StringBuilder res = new StringBuilder();
        
        res . append(minPos);
        res . append("-");
        res . append(maxPos);
        res . append(" (");
        
        res . append(describeDrawFilter());
        res . append(")");
        
        return res.toString();
    }

    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, getDrawFilter(), firstDigit, minPos, maxPos);
    }
    
    /**
     * Each element is a separate filter built from the same values; a filterCount of 0 gives an
     * empty array.
     */
    static DigitsPatternsFilter[] createFilters(int filterCount, DrawFilter drawFilter, boolean firstDigit, int minPos, int maxPos) {
        DigitsPatternsFilter[] res = new DigitsPatternsFilter[filterCount];
        
        for (int i=0; i<res.length; i++) res[i] = new DigitsPatternsFilter(drawFilter, firstDigit, minPos, maxPos);
        
        return res;
    }
    
    

    boolean isFirstDigit() {
        return firstDigit;
    }

    void setFirstDigit(boolean firstDigit) {
        this.firstDigit = firstDigit;
    }

    int getMaxPos() {
        return maxPos;
    }

    void setMaxPos(int maxPos) {
        this.maxPos = maxPos;
    }

    int getMinPos() {
        return minPos;
    }

    void setMinPos(int minPos) {
        this.minPos = minPos;
    }

}
