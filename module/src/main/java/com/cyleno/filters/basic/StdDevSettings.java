package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Standard deviation filter settings and customizer.
 */
class StdDevSettings extends FilterSettings {
    
    private double min = 0.0;  //filter parameter - minimum standard deviation
    private double max = 15.0; //filter parameter - maximum standard deviation
    
    /** Default constructor. */
    public StdDevSettings() {
        super(NbBundle.getMessage(StdDevSettings.class, "LBL_StdDevSettings"), new HelpCtx("com.cyleno.filters.basic.StdDevProvider"));
    } // of <init>()
    

    /** {@inheritDoc} */
    protected void initialize(TicketConfig config) {
    } // of initialize(config)


    /** {@inheritDoc} */
    public String describe() {
        NumberFormat format = new DecimalFormat("0.0#"); //NOI18N
        StringBuilder res = new StringBuilder();
        res.append(NbBundle.getMessage(StdDevSettings.class, "Descr_StdDev", format.format(min), format.format(max)));
        return res.toString();
    } // of describe()


    /** {@inheritDoc} */
    public void validate(FilterValidationResult fvr) {
        StdDevSettings.validate(fvr, min, max);
    } // of validate(fvr)
    
    static void validate(FilterValidationResult fvr, double min, double max) {
        if (min < 0 || max < 0) {
            fvr.addError(NbBundle.getMessage(StdDevSettings.class, "Err_NegativeStdDev")); //NOI18N
        } else if (min > max) {
            fvr.addError(NbBundle.getMessage(StdDevSettings.class, "Err_MinStdDev>Max")); //NOI18N
        } //if
    } // of validate(fvr, min, max)


    /** {@inheritDoc} */
    public FilterCustomizer createCustomizer() {
        return new StdDevCustomizer(this);
    } // of createCustomizer()


    /** {@inheritDoc} */
    public TicketFilter[] createFilters(int filterCount) {
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new StdDevFilter(min, max);
        } //for i
        return res;
    } // of createFilters(filterCount)


    //***************************************************************
    // custom settings
    

    void setMin(double min) {
        this.min = min;
    } // of setMin(double)


    void setMax(double max) {
        this.max = max;
    } // of setMax(double)


    double getMin() {
        return min;
    } // of getMin()


    double getMax() {
        return max;
    } // of getMax()


} // of class StdDevSettings
