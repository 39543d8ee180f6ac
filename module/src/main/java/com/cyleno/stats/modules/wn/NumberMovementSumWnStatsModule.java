/*
 * Computes, for each ticket, how far its numbers move relative to the following ticket, as the sum
 * of position-wise differences, and serves as its own single chart data set. update reads the next
 * ticket from wnTickets, so the value at each index depends on the ticket after it.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.Messages;
import com.cyleno.stats.BackgroundFilters;
import com.cyleno.util.NaValue;
import com.cyleno.util.NumberWrapper;
import com.cyleno.util.ReadWriteProperties;
import com.cyleno.wn.WnTicket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingConstants;

public class NumberMovementSumWnStatsModule extends AbstractPredictableWnStatsModule
implements DataSetValuesProvider {

    public NumberMovementSumWnStatsModule(ReadWriteProperties properties, BackgroundFilters filters) {
        super(properties, filters);
    }

    public void update(int[] current, int[] past, int index) {
        
        // the last ticket has no following ticket to compare against
        if(index == (wnTickets.size() - 1)) {
            setValue(index, NaValue.NA);
        } else {
            WnTicket nextTicket = (WnTicket) wnTickets.get(index + 1);
            int[] nextNumbers = getTicketNumbers(nextTicket);
            int sum = 0;
            // Equals the sum of current minus the sum of the next ticket: {1,5,9} against {2,4,12}
            // gives -1 + 1 - 3 = -3; the next ticket needs at least as many numbers as current.
            for(int i = 0; i < current.length; i++) {
                sum += current[i] - nextNumbers[i];
            }
            setValue(index, new NumberWrapper(new Integer(sum)));
        }
        
    }

    public String getHeaderValue() {
        return Messages.getString(stringTable[0]);
    }

    public String getId() {
        return stringTable[1];
    }
    
    public int getHorizontalTextAlignment() {
        return SwingConstants.RIGHT;
    }
    
    public String formatDataSetValue(int index, double value) {
        return String.valueOf((int) value);
    }
    
    public String getDataSetName() {
        return getHeaderValue();
    }
    
    public double getDataSetValueAt(int index) {
        // Expects a NumberWrapper at the index; the last index holds NaValue instead.
        return ((NumberWrapper) getValue(index)).intValue();
    }
    
    public Collection getDataSets() {
        List l = new ArrayList(1);
        l.add(createDefaultDataSet(this));
        return l;
    }
    
    public String getFilterId() {
        return stringTable[2];
    }
    
    public String getRangeTrackingID() {
        // The range key extends the filter id with a fixed suffix.
        return new StringBuffer(String.valueOf(getFilterId())).append(stringTable[3]).toString();
    }

    private static String[] stringTable = new String[] {
		"ϊЃϼΌЃЫиых"
		,"ϊЃϼΌЃЫиых"
		,"!$)"
		,"Ац"
    };
    
}
