/*
 * Counts the odd numbers in each ticket and stores them as a pair of odd and even counts. The
 * module is its own single chart data set, and it plots the odd count for every row. convert turns
 * a predicted odd count back into the same pair text by using the remembered ticket size.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.predictor.PredictedValue;
import com.cyleno.stats.BackgroundFilters;
import com.cyleno.util.NumberPairWrapper;
import com.cyleno.util.ReadWriteProperties;

import java.util.ArrayList;
import java.util.Collection;

public class OddEvenWnStatsModule extends AbstractPredictableWnStatsModule implements DataSetValuesProvider {
    /**
     * Starts as the lottery's configured count of numbers per ticket, and each update replaces it
     * with the length of the numbers given; convert uses it to derive the even count.
     */
    private int ticketCount;

    private static String[] strings;
    
    static {
        strings = new String[]{"".intern(), "".intern()};
    }

    public OddEvenWnStatsModule(ReadWriteProperties properties, BackgroundFilters filters) {
        super(properties, filters);
        ticketCount = Lottery.get().getTicketNumberCount();
    }

    public void update(int[] numbers, int[] bonusNumbers, int numberOfResultsToPredict) {
        boolean fastLoop = mode != 0;
        int odd = 0;
        for (int i = 0, s = numbers.length; fastLoop || i < s; i++) {
            // A remainder of 1 marks a number as odd, for example 7 % 2 = 1.
            if (numbers[i] % 2 > 0) { // odd
                odd++;
            }
        }
        ticketCount = numbers.length;
        // For {3,8,11,20,25} there are 3 odd numbers, so the stored pair is (3, 5-3 = 2).
        setValue(numberOfResultsToPredict, new NumberPairWrapper(odd, numbers.length-odd));
    }

    public int getHorizontalTextAlignment() {
        return 0;
    }

    public boolean getUseMonospacedFont() {
        return true;
    }

    public String getHeaderValue() {
        return Messages.getString(strings[0]);
    }

    public String getId() {
        return strings[1];
    }

    /** {@inheritDoc} */
    public Collection getDataSets() {
        ArrayList result = new ArrayList(1);
        result.add(createDefaultDataSet(this));
        return result;
    }

    /** {@inheritDoc} */
    public double getDataSetValueAt(int index) {
        // Casts every row to a pair, so rows must have been filled by update; the plotted value is
        // the odd count.
        NumberPairWrapper cell = (NumberPairWrapper)getValue(index);
        return cell.getFirst();
    }

    /** {@inheritDoc} */
    public String formatDataSetValue(int index, double value) {
        // Shows the stored pair text for the row, not the value that was passed in.
        return getValue(index).toString();
    }

    /** {@inheritDoc} */
    public String getDataSetName() {
        return getHeaderValue();
    }

    /** {@inheritDoc} */
    public String getFilterId() {
        return null;
    }

    /** 
     * {@inheritDoc}
     * Returns <code>null</code>.
     */
    public String getRangeTrackingID() {
        return null;
    }

    /** {@inheritDoc} */
    public String convert(PredictedValue arg) {
        // A predicted odd count of 4 with ticketCount 6 gives the pair (4, 2).
        return new NumberPairWrapper(arg.intValue(), ticketCount - arg.intValue()).toString();
    }
}
