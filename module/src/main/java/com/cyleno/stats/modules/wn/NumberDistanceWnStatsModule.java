/*
 * Turns each ticket's numbers into the gaps between neighbouring numbers, stores them per ticket
 * index as a NumberArrayWrapper with spaced, formatted text, and exposes one chart data set per
 * gap position. update fills the values, getDataSets reads the value at index 0 to learn how many
 * gaps exist, and the inner provider then reads every stored value at its chosen position.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.Messages;
import com.cyleno.stats.BackgroundFilters;
import com.cyleno.util.ReadWriteProperties;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingConstants;

public class NumberDistanceWnStatsModule extends AbstractWnStatsModule {
   
    private static String[] stringTable = new String[] {
		"ΓΓΦΜΒΤΑΝΛΐϋЈϊВϵ"
		,"ΓΓΦΜΒΤΑΝΛΐϋЈϊВϵ"
		,"Ύ/Άή"
    };

    private static final NumberFormat numberFormat;
    static {
        numberFormat = new DecimalFormat(stringTable[2]);
    }
    
    public NumberDistanceWnStatsModule(ReadWriteProperties properties, BackgroundFilters filters) {
        super(properties, filters);
    }

    public void update(int[] current, int[] past, int index) {
        
        // One gap per adjacent pair: {3,7,12,30} becomes {4,5,18}; current must hold at least one
        // number, or the array size is negative.
        int[] numbers = new int[current.length - 1];
        for(int i = 0; i < current.length - 1; i++) {
            numbers[i] = current[i + 1] - current[i];
        }
        
        setValue(index, new NumberArrayWrapper(numbers, formatNumbers(numbers)));
        
    }
    
    private String formatNumbers(int[] numbers) {
        
        // Each gap goes through numberFormat and gaps are separated by single spaces, unlike the
        // hyphens of NumberArrayWrapper.format.
        StringBuffer sb = new StringBuffer(numbers.length * 3);
        for(int i = 0; i < numbers.length; i++) {
            sb.append(numberFormat.format(numbers[i]));
            if(i < numbers.length - 1) {
                sb.append(' ');
            }
        }
        return sb.toString();
        
    }
    
    public String getHeaderValue() {
        return Messages.getString(stringTable[0]);
    }
    
    public String getId() {
        return stringTable[1];
    }
    
    public int getHorizontalTextAlignment() {
        return SwingConstants.CENTER;
    }

    public boolean getUseMonospacedFont() {
        return true;
    }
    
    public int getPreferredColumnWidth() {
        // Reserves three characters per gap; with wnTicketNumberCount 6 this is 15 character
        // widths.
        return 3 * (wnTicketNumberCount - 1) * getCharWidth();
    }
    
    public Collection getDataSets() {
        
        // The first stored value sets the number of data sets; if it is missing or not a wrapper,
        // no data sets are offered.
        Comparable value = getValue(0);
        if(value == null) {
            return Collections.EMPTY_LIST;
        } else if(!(value instanceof NumberArrayWrapper)) {
            return Collections.EMPTY_LIST;
        } else {
            NumberArrayWrapper numbers = (NumberArrayWrapper) value;
            List l = new ArrayList(numbers.size());
            DataSetValuesProvider provider = new NumberDistanceValues();
            for(int i = 0; i < numbers.size(); i++) {
                ((NumberDistanceValues) provider).setNumberIndex(i);
                l.add(createDefaultDataSet(provider));
            }
            return l;
        }
        
    }
    
    private class NumberDistanceValues implements DataSetValuesProvider {
        
        private int numberIndex;
        
        public double getDataSetValueAt(int index) {
            
            Comparable value = getValue(index);
            // Missing or non-wrapper values such as NaValue plot as 0, and positions past the
            // wrapper's length plot as -1 via getNumber.
            if(value == null) {
                return 0.0;
            } else if(!(value instanceof NumberArrayWrapper)) {
                return 0.0;
            } else {
                NumberArrayWrapper wrapper = (NumberArrayWrapper) value;
                return ((double) wrapper.getNumber(numberIndex));
            }
            
        }
        
        public String formatDataSetValue(int index, double value) {
            return String.valueOf((int) value);
        }
        
        public String getDataSetName() {
            // Names are the header followed by the 1-based position, so index 0 gives the header
            // plus " 1".
            return new StringBuffer(String.valueOf(getHeaderValue())).append(' ').append(numberIndex + 1).toString();
        }
        
        public String getFilterId() {
            return null;
        }
        
        public String getRangeTrackingID() {
            return null;
        }
        
        public void setNumberIndex(int numberIndex) {
            this.numberIndex = numberIndex;
        }
        
    }
}
