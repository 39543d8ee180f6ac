/*
 * Holds how many main numbers a ticket should take from the low half, describes and checks that
 * count, and builds LowHighFilter instances that all carry the same count.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Settings for the low-high filter.
 */
class LowHighSettings extends FilterSettings {
    private int lowCount;

    /** Creates a new instance of LowHighSettings */
    public LowHighSettings() {
        super(NbBundle.getMessage(LowHighSettings.class, "LBL_LowHighSettings"),
        		new HelpCtx(LowHighProvider.class.getName()));
    }

    protected void initialize(TicketConfig config) {
    	// Integer division rounds down, so 7 main numbers give a default of 3 low, and describe()
    	// then shows 3/4.
    	lowCount = config.getMainNumberCount() / 2;
    }

    public String describe() {
        int mainNumbers = getTicketConfig().getMainNumberCount();
        return this.lowCount + "/" + (mainNumbers - this.lowCount);
    }

    public void validate(FilterValidationResult fvr) {
        validate(fvr, lowCount, getTicketConfig());
    }

    /**
     * Takes the count and configuration as arguments rather than reading fields; a count above the
     * main number total is reported as a warning, not an error.
     */
    static void validate(FilterValidationResult fvr, int lowCount, TicketConfig config) {
        if(lowCount > config.getMainNumberCount()) {
            fvr.addWarning(NbBundle.getMessage(LowHighSettings.class,
            		"ERR_INVALID_LOW_COUNT", lowCount));
        }
    }

    public FilterCustomizer createCustomizer() {
        return new LowHighCustomizer(this);
    }

    public TicketFilter[] createFilters(int filterCount) {
        TicketFilter[] res = new TicketFilter[filterCount];
        // Each slot gets its own LowHighFilter built from the current lowCount.
        for(int i = 0; i < res.length; i++)
            res[i] = new LowHighFilter(this.lowCount);
        return res;
    }

    int getLowCount() {
        return lowCount;
    }

    void setLowCount(int count) {
        this.lowCount = count;
    }

}
