/*
 * Holds a minimum and maximum standard deviation for a history filter. The two doubles are seeded
 * by initialize, edited by the customizer through the setters, and checked by onValidate. describe
 * renders them, and createFilters gives them to each StdDevFilter with the draw filter and history
 * settings.
 */
package com.cyleno.history.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.Settings;
import com.cyleno.history.api.filter.HistoryFilterCustomizer;
import com.cyleno.history.api.filter.HistoryFilterSettings;

import java.text.NumberFormat;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class StdDevSettings extends HistoryFilterSettings {

    private double min, max;

    public StdDevSettings() {
        super(NbBundle.getMessage(StdDevSettings.class, "LBL_StdDevProvider"), new HelpCtx(StdDevProvider.class));
    }

    @Override
    protected void onValidate(FilterValidationResult fvr) {
        validate(fvr, min, max);
    }

    static void validate(FilterValidationResult fvr, double min, double max) {
        // Only an inverted range is an error; min equal to max is accepted, and no other bound is
        // checked.
        if (min > max)
            fvr.addError(NbBundle.getMessage(StdDevSettings.class, "Err_Min>Max"));
    }
    
    @Override
    protected void initialize(TicketConfig config) {
        // Defaults give a range of 5 to 20.
        min = 5;
        max = 20;
    }

    @Override
    protected HistoryFilterCustomizer<? extends HistoryFilterSettings> createCustomizer(HistoryCalculator calculator) {
        return new StdDevCustomizer(this);
    }

    @Override
    public String describe() {
        StringBuilder res = new StringBuilder();
        // Both bounds are formatted with the default locale's number format, so decimal separators
        // follow the user's locale.
        res.append(NbBundle.getMessage(StdDevSettings.class, "Descr_StdDev", NumberFormat.getNumberInstance().format(min), NumberFormat.getNumberInstance().format(max)));
        res.append(" (");
        res.append(describeDrawFilter());
        res.append(")");        
        return res.toString();
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, getDrawFilter(), getHistorySettings(), min, max);
    }
   
    /**
     * Gives each of the filterCount filters the same bounds; zero yields an empty array.
     */
    static StdDevFilter[] createFilters(int filterCount, DrawFilter drawFilter, Settings settings, double min, double max) {
        StdDevFilter[] res = new StdDevFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new StdDevFilter(drawFilter, settings, min, max);
        }
        return res;
    }

    double getMax() {
        return max;
    }

    void setMax(double max) {
        this.max = max;
    }

    double getMin() {
        return min;
    }

    void setMin(double min) {
        this.min = min;
    }

}
