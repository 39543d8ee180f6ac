/*
 * Holds the choices for the positions filter: which decimal positions of the one-based ticket
 * index are checked, which digits count at each, and the allowed number of hits. initialize sizes
 * everything to the index width with all positions and digits enabled and min and max equal to
 * that width. Digits are kept as nested lists and turned into a fresh boolean[][] by getData,
 * which feeds both validation and the PositionsFilter instances made by createFilters. The static
 * validate and createFilters take raw values instead of reading fields.
 */
package com.cyleno.filters.basic.ticketindex;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.ui.support.TicketIndexCalculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class PositionsSettings extends FilterSettings{
    private int minToPass;
    private int maxToPass;
    private boolean[] positionsToUse;
    /**
     * Outer list has one entry per position, each inner list ten flags for digits 0 to 9.
     */
    private List<List<Boolean>> digits;

    public PositionsSettings() {
        super(NbBundle.getMessage(PositionsSettings.class, "LBL_PositionsProvider"),
                new HelpCtx(PositionsProvider.class));
    }

    @Override
    protected void initialize(TicketConfig config) {
        long maxIndex = TicketIndexCalculator.getMaxIndex(config) + 1;
        // One flag per digit of the largest one-based index, so a maxIndex of 500 gives 3
        // positions.
        positionsToUse = new boolean[String.valueOf(maxIndex).length()];
        Arrays.fill(positionsToUse, true);
        // By default every position must hit, so min and max both equal the position count.
        minToPass = maxToPass = positionsToUse.length;
        digits = new ArrayList<List<Boolean>>(positionsToUse.length);
        for(int pos = 0; pos < positionsToUse.length; ++pos){
            ArrayList<Boolean> tmp = new ArrayList<Boolean>(10);
            for(int i = 0; i < 10; ++i) tmp.add(Boolean.TRUE);
            digits.add(tmp);
        }
    }

    @Override
    public String describe() {
        StringBuilder res = new StringBuilder();
        // Tolerates settings that were never initialized, leaving only the min/max text.
        for(int i = 0; null != positionsToUse && i < positionsToUse.length; ++i){
            if(!positionsToUse[i]) continue;
            int pos = i + 1;
            res.append("position " + pos);
            res.append(": ");
            List<Boolean> values = null;
            if(null != digits && digits.size() > i) values = digits.get(i);
            if(null != values){
                // Appends each selected digit followed by a comma, reading at most ten entries per
                // position.
                for(int j = 0; j < values.size() && j < 10; ++j){
                    if(values.get(j)){
                        res.append(j);
                        res.append(", ");
                    }
                }
            }
        }
        res.append("min to pass: " + minToPass);
        res.append(", max to pass: " + maxToPass);
        return res.toString();
    }

    @Override
    public void validate(FilterValidationResult fvr){
        validate(fvr, positionsToUse, minToPass, maxToPass, getData(), getTicketConfig());
    }

    static void validate(FilterValidationResult fvr, boolean[] positionsToUse, int minToPass, int maxToPass, boolean[][] data, TicketConfig config){
        long maxIndex = TicketIndexCalculator.getMaxIndex(config);
        String strIndex = String.valueOf(maxIndex + 1);
        // The positions array must have exactly one flag per digit of the largest one-based index
        // for the current config.
        if(null == positionsToUse || positionsToUse.length != strIndex.length()){
            fvr.addError("Invalid filter settings.");
            return;
        }
        int posCount = 0;
        if(null != positionsToUse){
            for(boolean b : positionsToUse) if(b) posCount++;
        }
        if(0 == posCount){
            fvr.addError("Please select at least one position.");
            return;
        }
        // minToPass may not exceed maxToPass or the number of selected positions; a maxToPass
        // above posCount passes this check and is simply never reached.
        if(minToPass > maxToPass || minToPass > posCount){
            fvr.addError("Invalid min/max count of positions to pass.");
            return;
        }
        if(null == data || data.length != positionsToUse.length){
            fvr.addError("Invalid filter settings.");
            return;
        }
        // Only enabled positions need a ten-entry row with at least one digit selected; rows of
        // disabled positions are not inspected.
        for(int i = 0; i < data.length; ++i){
            if(!positionsToUse[i]) continue;
            if(data[i] == null || data[i].length != 10){
                fvr.addError("Invalid filter settings.");
                return;
            }
            boolean hasOneDigit = false;
            for(boolean b : data[i]){
                hasOneDigit |= b;
                if(hasOneDigit) break;
            }
            if(!hasOneDigit){
                fvr.addError("Please select at least one digit for position " + (i + 1));
                return;
            }
        }
    }

    @Override
    public FilterCustomizer createCustomizer() {
        return new PositionsCustomizer(this);
    }

    @Override
    public TicketFilter[] createFilters(int filterCount){
        boolean[] posCopy = new boolean[positionsToUse.length];
        System.arraycopy(positionsToUse, 0, posCopy, 0, posCopy.length);
        // getData allocates new arrays, so the filters do not share rows with the digits lists.
        boolean[][] data = getData();
        return createFilters(filterCount, positionsToUse, minToPass, maxToPass, data);
    }

    static TicketFilter[] createFilters(int filterCount, boolean[] positionsToUse, int minToPass, int maxToPass, boolean[][] data){
        TicketFilter[] res = new TicketFilter[filterCount];
        for(int i = 0; i < res.length; ++i){
            res[i] = new PositionsFilter(positionsToUse, minToPass, maxToPass, data);
        }
        return res;
    }

    boolean[][] getData(){
        // Rows always have ten entries; an inner list shorter than ten leaves the trailing digits
        // false.
        boolean[][]res = new boolean[digits.size()][10];
        for(int i = 0; i < res.length; ++i){
            List<Boolean> tmp = digits.get(i);
            for(int j = 0; j < tmp.size(); ++j){
                res[i][j] = tmp.get(j);
            }
        }
        return res;
    }

    /**
     * Replaces all rows by copying each flag, so later changes to data do not reach these
     * settings; row lengths are kept as given.
     */
    void setData(boolean[][] data){
        digits.clear();
        for(int i = 0; i < data.length; ++i) {
            ArrayList<Boolean> tmp = new ArrayList<Boolean>(10);
            for(int j = 0; j < data[i].length; ++j) tmp.add(data[i][j]);
            digits.add(tmp);
        }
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

    public boolean[] getPositionsToUse() {
        return Utilities.copyArray(positionsToUse);
    }

    public void setPositionsToUse(boolean[] positionsToUse) {
        this.positionsToUse = Utilities.copyArray(positionsToUse);
    }

    /**
     * Returns false for an unset array or an out-of-range position instead of throwing.
     */
    boolean isPositionEnabled(int pos){
        return null != positionsToUse && pos >= 0 && pos < positionsToUse.length && positionsToUse[pos];
    }
}
