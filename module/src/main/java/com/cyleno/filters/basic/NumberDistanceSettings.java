/*
 * Holds the per-position distance bounds and pass counts for the number distance filter, describes
 * and validates them, and builds the filters. After initialize, positions, minDistance and
 * maxDistance are parallel arrays of equal length. The static validate and createFilters overloads
 * take the values as arguments, so callers holding unsaved values can run the same checks and
 * build the same filters.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.impl.Utilities;

import java.util.Arrays;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class NumberDistanceSettings extends FilterSettings {

    /**
     * Marker stored in positions for the last-to-first distance, which NumberDistanceFilter
     * recognises by the same value.
     */
    static final int DISTANCE_LAST_TO_FIRST = Integer.MAX_VALUE;
    
    private int[] positions;
    private int[] minDistance;
    private int[] maxDistance;
    private int minToPass;
    private int maxToPass;

    public NumberDistanceSettings() {
        super(NbBundle.getMessage(NumberDistanceSettings.class, "LBL_NumberDistanceProvider"), new HelpCtx("com.cyleno.filters.basic.NumberDistanceProvider"));
    }

    @Override
    protected void initialize(TicketConfig config) {
        // One slot per main number plus one extra slot; with 5 main numbers positions becomes
        // {0,1,2,3,4,DISTANCE_LAST_TO_FIRST}.
        positions = new int[config.getMainNumberCount()+1];
        for (int i=0;i<positions.length;i++) {
            positions[i] = i;
        }
        positions[positions.length-1] = DISTANCE_LAST_TO_FIRST;
        minDistance = new int[positions.length];
        maxDistance = new int[positions.length];
        Arrays.fill(minDistance, 0);
        // Defaults to the widest window, from zero up to the ticket's number range, so every
        // default bound is met.
        Arrays.fill(maxDistance, config.getNumberRange());
        minToPass = 0;
        // With the defaults minToPass is 0 and maxToPass equals the slot count, so a fresh setting
        // rejects no ticket.
        maxToPass = positions.length;
    }

    @Override
    public String describe() {
        if (null == positions)
            return "";
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < positions.length; i++) {
            res.append(NbBundle.getMessage(NumberDistanceSettings.class, "Lbl_Distance_POS"));
            res.append(" ");
            int pos = positions[i];
            if (pos == DISTANCE_LAST_TO_FIRST) {
                // Shown as the main number count against 1, for example "5-1" with five main
                // numbers.
                res.append(getTicketConfig().getMainNumberCount() + "-1");
            } else {
                // Labels are 1-based, so stored position 2 prints as "3-2".
                res.append((pos + 1)+ "-" + pos);
            }
            res.append(": ");
            res.append(minDistance[i]);
            res.append("-");
            res.append(maxDistance[i]); 
            res.append(", ");
        }
        res.append(NbBundle.getMessage(NumberDistanceSettings.class, "Descr_MinMaxToPass", minToPass, maxToPass));
        return res.toString();
    }

    
    @Override
    public void validate(FilterValidationResult fvr) {
        validate(fvr, positions, minDistance, maxDistance, minToPass, maxToPass);
    }
    
    /**
     * Stops at the first problem found, so at most one error is added per call.
     */
    static void validate(FilterValidationResult fvr, int[] positions, int[] min, int[] max, int minToPass, int maxToPass) {
        // Without positions, or with either bound array missing, nothing else can be checked.
        if ((null == positions) || (null == min) || (null == max) || (positions.length == 0)) {
            fvr.addError(NbBundle.getMessage(NumberDistanceSettings.class, "Err_SelectPosition"));
            return;
        }
        if ((positions.length != min.length) || (positions.length != max.length)) {
            fvr.addError(NbBundle.getMessage(NumberDistanceSettings.class, "Err_MinMaxDistance"));
            return;
        }
        for (int i=0;i<min.length;i++) {
            if (min[i] > max[i]) {
                fvr.addError(NbBundle.getMessage(NumberDistanceSettings.class, "Err_MinMaxDistance"));
                return;
            }
        }
        // A minToPass above the slot count could never be reached, because each slot adds at most
        // one match.
        if (minToPass > (positions.length) || minToPass > maxToPass) {
            fvr.addError(NbBundle.getMessage(NumberDistanceSettings.class, "Err_MinMaxToPass"));
            return;
        }
    }

    @Override
    public FilterCustomizer createCustomizer() {
        return new NumberDistanceCustomizer(this);
    }

    @Override
    public TicketFilter[] createFilters(int filterCount) {
        return createFilters(filterCount, positions, minDistance, maxDistance, minToPass, maxToPass);
    }
    
    static TicketFilter[] createFilters(int filterCount, int[] positions, int[] min, int[] max, int minPass, int maxPass) {
        // The arrays returned here are built once and passed to every filter in the result, so all
        // filters share them.
        int[] posCopy = Utilities.copyArray(positions);
        int[] posMin = Utilities.copyArray(min);
        int[] posMax = Utilities.copyArray(max);
        TicketFilter[] res = new TicketFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new NumberDistanceFilter(posCopy, posMin, posMax, minPass, maxPass);
        }
        return res;
    }
    
    public int[] getPositions() {
        return Utilities.copyArray(positions);
    }

    public void setPositions(int[] positions) {
        // Stores the caller's array reference directly; later changes the caller makes to that
        // array show up in these settings.
        this.positions = positions;
    }

    public int[] getMinDistance() {
        return Utilities.copyArray(minDistance);
    }

    public void setMinDistance(int[] minDistance) {
        this.minDistance = minDistance;
    }

    public int[] getMaxDistance() {
        return Utilities.copyArray(maxDistance);
    }

    public void setMaxDistance(int[] maxDistance) {
        this.maxDistance = maxDistance;
    }

    public int getMinToPass() {
        return minToPass;
    }

    public void setMinToPass(int minToPass) {
        this.minToPass = minToPass;
    }

    public int getMaxToPass() {
        return maxToPass;
    }

    public void setMaxToPass(int maxToPass) {
        this.maxToPass = maxToPass;
    }

}
