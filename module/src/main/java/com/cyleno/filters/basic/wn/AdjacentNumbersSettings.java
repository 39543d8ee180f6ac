/*
 * Holds the options for the adjacent-numbers filter: a count range, the per-position flag, and
 * which distances from 1 to 5 count. It validates these options, renders a short description, and
 * builds AdjacentNumbersFilter instances from them. initialize sets the defaults from the ticket
 * config. The customizer reads and changes the values through the package-private getters and
 * setters. createFilters passes the current values, with the distance array run through
 * Utilities.copyArray, to the static factory, which gives every filter in the batch the same
 * arguments.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.filtering.api.WnFilterSettings;
import com.cyleno.ui.impl.Utilities;

import java.util.Arrays;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class AdjacentNumbersSettings extends WnFilterSettings<AdjacentNumbersFilter> {
    private int min;
    private int max;
    private boolean matchPositions;
    /**
     * There are six slots so that the slot index equals the distance. Slot 0 is never set by
     * setIntervals or shown by describe, and the filter ignores distance 0.
     */
    private final boolean[] intervals = new boolean[6];

    
    public AdjacentNumbersSettings() {
        super(NbBundle.getMessage(AdjacentNumbersSettings.class, "LBL_AdjacentNumbersProvider"),
                new HelpCtx("com.cyleno.filters.basic.wn.AdjacentNumbersProvider"));
    }


    @Override
    protected void onValidate(FilterValidationResult fvr) {
        validate(fvr, min, max, intervals);
    }
    
    /**
     * Static so that it can check values passed in, not just the stored fields. Both errors are
     * checked independently, so one call can report both. A range with min equal to max passes.
     */
    static void validate(FilterValidationResult fvr, int min,int max, boolean[] intervals) {
        if (min > max) {
            fvr.addError(NbBundle.getMessage(AdjacentNumbersSettings.class, "Err_MinMax"));
        }
        boolean atLeastOne = false;
        for(boolean b: intervals) {
            if (b) {
                atLeastOne = true;
                break;
            }
        }
        if (!atLeastOne) {
            fvr.addError(NbBundle.getMessage(AdjacentNumbersSettings.class, "Err_SelectAdjacentDistance"));
        }
    }
    
    @Override
    protected WnFilterCustomizer<? extends AdjacentNumbersSettings, AdjacentNumbersFilter> doCreateCustomizer() {
        return new AdjacentNumbersCustomizer(this);
    }

    /**
     * The defaults are a count range from 0 to the main number count (0-6 for six main numbers),
     * matching against any draw number, and only distance 1 selected.
     */
    @Override
    protected void initialize(TicketConfig config) {
        this.min = 0;
        this.max = config.getMainNumberCount();
        this.matchPositions = false;
        Arrays.fill(this.intervals, false);
        this.intervals[1] = true;
    }


    @Override
    public String describe() {
        StringBuilder res = new StringBuilder();
        for(int i = 1; i < this.intervals.length; i++) {
            if (this.intervals[i]) {
                res.append("+/-").append(i).append(' ');
            }
        }
        res.append(this.min).append("-").append(max).append(' ');
        if (this.matchPositions) {
            res.append(NbBundle.getMessage(AdjacentNumbersSettings.class, "Descr_PERPOSITION"));
        } else {
            res.append(NbBundle.getMessage(AdjacentNumbersSettings.class, "Descr_PERTICKET"));
        }
        res.append(" (");
        res.append(describeDrawFilter());
        res.append(")");
        return res.toString();
    }
    
    
    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, this.getDrawFilter(), this.min, this.max, this.matchPositions, Utilities.copyArray(this.intervals));
    }
    

    /**
     * Every filter in the batch receives the same intervals array reference and the same draw
     * filter. Each filter still keeps its own latest draw.
     */
    static AdjacentNumbersFilter[] createFilters(int filterCount, DrawFilter drawFilter, int min,int max, boolean matchPositions, boolean[] intervals) {
        AdjacentNumbersFilter[] res = new AdjacentNumbersFilter[filterCount];
        for(int i = 0; i < res.length; i++) {
            res[i] = new AdjacentNumbersFilter(drawFilter, min, max, matchPositions, intervals);
        }
        return res;
    }


    void setMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }


    int getMin() {
        return min;
    }


    int getMax() {
        return max;
    }


    boolean isMatchPositions() {
        return matchPositions;
    }


    void setMatchPositions(boolean matchPositions) {
        this.matchPositions = matchPositions;
    }


    boolean[] getIntervals() {
        return Utilities.copyArray(intervals);
    }


    /**
     * b1 to b5 map to distances 1 to 5. Slot 0 is left as it is.
     */
    void setIntervals(boolean b1, boolean b2, boolean b3, boolean b4, boolean b5) {
        intervals[1] = b1;
        intervals[2] = b2;
        intervals[3] = b3;
        intervals[4] = b4;
        intervals[5] = b5;
    }
}
