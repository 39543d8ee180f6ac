/*
 * Stores the any-order digits filter's chosen place (first or last digit) and its run length
 * bounds. It describes and validates them and builds the customizer and the filters from them. The
 * customizer writes edits back through set.
 */
package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class AnyOrderDigitsSettings extends FilterSettings {

    private int min;
    private int max;
    private boolean firstDigit;

    public AnyOrderDigitsSettings() {
        super(NbBundle.getMessage(AnyOrderDigitsSettings.class, "LBL_AnyOrderDigitsProvider"),
                new HelpCtx("com.cyleno.filters.basic.consecutive.AnyOrderDigitsProvider"));
    }

    @Override
    protected void initialize(TicketConfig config) {
        // Defaults: last digit, with a run length from 0 up to half the main number count, for
        // example 0 to 3 for 6 numbers.
        min = 0;
        max = config.getMainNumberCount() / 2;
        firstDigit = false;
    }

    @Override
    public String describe() {
        StringBuilder res = new StringBuilder();
        res.append(NbBundle.getMessage(AnyOrderDigitsSettings.class,
                firstDigit ? "Descr_AnyOrderFirstDigits" : "Descr_AnyOrderLastDigits", min, max));
        return res.toString();
    }

    @Override
    public void validate(FilterValidationResult fvr) {
        validate(fvr, min, max, getTicketConfig());
    }

    /**
     * Static, so the customizer can check unsaved values; only min > max is reported.
     */
    static void validate(FilterValidationResult fvr, int min, int max, TicketConfig config) {
        if (min > max) {
            fvr.addError(NbBundle.getMessage(AnyOrderDigitsSettings.class, "Err_Min>Max"));
        }
    }

    @Override
    public FilterCustomizer createCustomizer() {
        return new AnyOrderDigitsCustomizer(this);
    }
    
    @Override
    public TicketFilter[] createFilters(int filterCount) {
        // One filter per requested slot, each with its own digit set, all built from the stored
        // values.
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new AnyOrderDigitsFilter(firstDigit, min, max);
        }
        return res;
    }

    void set(boolean firstDigit, int min, int max) {
        this.firstDigit = firstDigit;
        this.min = min;
        this.max = max;
    }

    int getMax() {
        return max;
    }

    int getMin() {
        return min;
    }

    boolean isFirstDigit() {
        return firstDigit;
    }
}
