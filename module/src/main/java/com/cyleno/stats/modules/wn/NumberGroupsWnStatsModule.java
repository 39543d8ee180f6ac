/*
 * Counts how many of a ticket's numbers fall into each number group and keeps those counts per
 * ticket index, with one chart data set per group. The groups come from a copy of the default
 * NumberGroups taken in doStart, so doStart must run before update or getDataSets, which both read
 * that field.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.Messages;
import com.cyleno.numbergroups.NumberGroups;
import com.cyleno.stats.BackgroundFilters;
import com.cyleno.util.ReadWriteProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingConstants;

public class NumberGroupsWnStatsModule extends AbstractWnStatsModule {

    NumberGroups groups;
    
    public NumberGroupsWnStatsModule(ReadWriteProperties properties, BackgroundFilters filters) {
        super(properties, filters);
    }
    
    protected void doStart() {
        super.doStart();
        groups = NumberGroups.getDefault().copy();
    }

    public void update(int[] current, int[] past, int index) {
        
        // A negative group index means the number belongs to no group and is not counted; with
        // numbers {3,15,22} mapping to groups 0, 1 and -1, the counts are {1,1}.
        int[] sums = new int[groups.size()];
        for(int i = 0; i < current.length; i++) {
            int groupIndex = groups.getGroupForNumber(current[i]);
            if(groupIndex >= 0) {
                sums[groupIndex]++;
            }
        }
        
        setValue(index, new NumberArrayWrapper(sums));
        
    }
    
    public String getHeaderValue() {
        return Messages.getString(stringTable[0]);
    }
    
    public String getId() {
        return stringTable[1];
    }

    public Collection getDataSets() {
        
        List l = new ArrayList(groups.size());
        DataSetValuesProvider provider = new NumberGroupValues();
        for(int i = 0; i < groups.size(); i++) {
            ((NumberGroupValues) provider).setGroupIndex(i);
            l.add(createDefaultDataSet(provider));
        }
        return l;
        
    }
    
    private class NumberGroupValues implements DataSetValuesProvider {
        
        private int groupIndex;
        
        public double getDataSetValueAt(int index) {
            // Expects a NumberArrayWrapper at every index, as update stores.
            NumberArrayWrapper wrapper = (NumberArrayWrapper) getValue(index);
            return (double) wrapper.getNumber(groupIndex);
        }
        
        public String formatDataSetValue(int index, double value) {
            return String.valueOf((int) value);
        }
        
        public String getDataSetName() {
            return new StringBuffer(String.valueOf(Messages.getString(valuesStringTable[1]))).append(' ').append(groupIndex + 1).toString();
        }
        
        public String getFilterId() {
            return valuesStringTable[0];
        }
        
        public String getRangeTrackingID() {
            // Appending the 0-based group index gives each group's data set its own range key,
            // while all groups share one filter id.
            return new StringBuffer(String.valueOf(getFilterId())).append(groupIndex).toString();
        }
        
        public void setGroupIndex(int groupIndex) {
            this.groupIndex = groupIndex;
        }
        
    }
    
    public boolean getUseMonospacedFont() {
        return true;
    }
    
    public int getHorizontalTextAlignment() {
        return SwingConstants.CENTER;
    }

    public int getPreferredColumnWidth() {
        // Sized from the default groups at call time rather than from the copy held in groups, at
        // two characters per group plus a fixed 20.
        return 20 + 2 * NumberGroups.getDefault().size() * getCharWidth();
    }

    private static String[] stringTable = new String[] {
		"ήΝ\\Γϋ"
		,"ήΝ\\Γϋ"
    };

    // Strings used by the per-group data set providers
    private static String[] valuesStringTable = new String[] {
		""
		,""
    };
}
