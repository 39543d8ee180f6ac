/*
 * Stores an inclusive one-based index range for RangeFilter, defaulting to the full range from 1
 * to the largest one-based index of the ticket config. Instance validate delegates to the static
 * validate, which the customizer also calls with its live spinner values, and createFilters builds
 * identical RangeFilter instances from the stored bounds.
 */
package com.cyleno.filters.basic.ticketindex;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.support.TicketIndexCalculator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class RangeSettings extends FilterSettings {

    private long min;
    private long max;

    public RangeSettings(){
        super(NbBundle.getMessage(RangeSettings.class, "LBL_RangeSettings"),
                new HelpCtx("com.cyleno.filters.basic.ticketindex.RangeProvider"));
    }



    @Override
    protected void initialize(TicketConfig config) {
        this.min = 1L;
        // A max zero-based index of 999 gives max 1000.
        this.max = TicketIndexCalculator.getMaxIndex(config) + 1;
    }

    @Override
    public String describe() {
        return NbBundle.getMessage(RangeSettings.class, "Descr_Range", min, max);
    }

    @Override
    public void validate(FilterValidationResult fvr){
        RangeSettings.validate(fvr, min, max);
    }

   /**
    * Reports at most one error, checking a negative min first and then min above max; min equal to
    * max passes and selects a single index.
    */
   static void validate(FilterValidationResult fvr, long min, long max){
        if(min < 0){
            fvr.addError(NbBundle.getMessage(RangeSettings.class, "Err_InvalidRange"));
            return;
        }
        if(min > max){
            fvr.addError(NbBundle.getMessage(RangeSettings.class, "Err_MinRange>Max"));
        }
    }

    @Override
    public FilterCustomizer createCustomizer() {
        return new RangeCustomizer(this);
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        TicketFilter[] res = new TicketFilter[filterCount];
        for(int i = 0; i < res.length; ++i){
            res[i] = new RangeFilter(min, max);
        }
        return res;
    }

    long getMax() {
        return max;
    }

    void setMax(long max) {
        this.max = max;
    }

    long getMin() {
        return min;
    }

    void setMin(long min) {
        this.min = min;
    }

}
