/*
 * Computes, for each ticket, the units digit of every main number (number % 10) and keeps the
 * digits as one NumberArrayWrapper per ticket row. The column is centered and monospaced, with a
 * width based on the ticket and bonus number counts. getDataSets builds one data set per number
 * position, based on the size of row 0. It reuses a single LastDigitValues provider and moves its
 * position before each data set is created.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.Messages;
import com.cyleno.stats.BackgroundFilters;
import com.cyleno.util.ReadWriteProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.swing.SwingConstants;

public class LastDigitWnStatsModule extends AbstractWnStatsModule {
    private static String[] strings;

    static {
        strings = new String[] {
            decode(""),
            decode("")
        };
    }

    // strings are stored scrambled with a repeating five-value XOR key
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public LastDigitWnStatsModule(ReadWriteProperties properties, BackgroundFilters filters){
        super(properties, filters);
    }


    /**
     * In mode 0 each position gets number % 10, so 37 gives 7 and 40 gives 0. Once i reaches the
     * length, the array is stored in row index and the method returns. Bonus numbers are ignored.
     */
    public void update(int [] ticketNumbers, int [] bonusNumbers, int index) {
		int mode = AbstractWnStatsModule.mode;
		int[] lastDigits = new int[ticketNumbers.length];

    	for (int i = 0; ; i++) {
			if ((mode == 0 || i > 0) && i >= ticketNumbers.length) {
				setValue(index, new NumberArrayWrapper(lastDigits));
				if (mode == 0)
					return;
			} else {
				lastDigits[i] = ticketNumbers[i] % 10;
			}
		}
    }
    
    
    public String getHeaderValue() {
        return Messages.getString(strings[1]);
    }

    
    public String getId() {
        return strings[0]; 
    }
    
    
    public boolean getUseMonospacedFont() {
        return true;
    }
    
    
    public int getHorizontalTextAlignment() {
        return SwingConstants.CENTER;
    }

    /**
     * Same sizing as the first-digit column: 6 ticket numbers and 1 bonus number give 7 * 2 = 14
     * character widths.
     */
    public int getPreferredColumnWidth() {
        return (wnTicketNumberCount+wnBonusNumberCount)*2*getCharWidth();
    }
    
    
    /**
     * A missing row 0 yields an empty list. Otherwise, in mode 0, one data set is returned per
     * digit position.
     */
    public Collection getDataSets() {
        int mode = AbstractWnStatsModule.mode;
        NumberArrayWrapper arrayWrapper = (NumberArrayWrapper) getValue(0);
        if (arrayWrapper == null)
            return Collections.EMPTY_LIST;

        ArrayList list = new ArrayList(arrayWrapper.size());
        LastDigitValues fdv = new LastDigitValues();
        for (int i = 0; ; i++) {
            if ((mode == 0 || i > 0) && i >= arrayWrapper.size()) {
                if (mode == 0)
                    return list;
            } else {
                fdv.setNumberIndex(i);
            }
            list.add(createDefaultDataSet(fdv));
        }
    }
    

// inner class LastDigitValues
    private class LastDigitValues implements DataSetValuesProvider {
        /**
         * Digit position read from each row; the data set name shows it one-based.
         */
        private int numberIndex;
        
        public double getDataSetValueAt(int index) {
            // Each row this reads must hold a NumberArrayWrapper long enough to contain
            // numberIndex.
            return ((NumberArrayWrapper) getValue(index)).getNumber(numberIndex);
        }
        
        
        public String formatDataSetValue(int index, double value) {
            return String.valueOf((int) value);
        }
        
        
        public String getDataSetName() {
            // The name reuses the column header plus a space, so position 2 shows as the header
            // followed by " 3".
            return getHeaderValue() + ' ' + (numberIndex+1);
        }
        
    
        public void setNumberIndex(int index) {
            numberIndex = index;
        }
    
    
        public String getFilterId() {
            // No filter module or range tracking applies to these data sets, so both ids are null.
            return null;
        }
        
        
        public String getRangeTrackingID() {
            return null;
        }
    
    }

}
