/*
 * Splits each drawn ticket into counts of low and high numbers and offers the low count as a
 * chartable, predictable series. The split point is half the lottery's maximum number, computed
 * once in the constructor. update stores a low/high pair per ticket index; the data-set methods
 * read back the low half for plotting and show the whole pair as text. convert turns a predicted
 * low count into the same pair form, using the ticket size seen by the last update.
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

import javax.swing.SwingConstants;

public class LowHighWnStatsModule extends AbstractPredictableWnStatsModule implements DataSetValuesProvider {

    private int halfMaxNumber;
    /**
     * Starts as the configured ticket size and is replaced by the length of each ticket passed to
     * update; convert uses it to derive the high count.
     */
    private int numberCount = Lottery.get().getTicketNumberCount();
    private static String[] strings;

    static {
        strings = new String[] { decode(""), decode("") };
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public LowHighWnStatsModule(ReadWriteProperties properties, BackgroundFilters filters) {
        super(properties, filters);
        // Integer division, so with a maximum of 49 this is 24: numbers 1..24 count as low and
        // 25..49 as high.
        halfMaxNumber = Lottery.get().getMaxNumber() / 2;
    }

    @Override
    public void update(int[] ticketNumbers, int[] reserveNumbers, int i) {
        int lowCount = 0;
        for (int number : ticketNumbers) {
            // The half itself counts as low. For example, ticket 3,12,30,41,45,48 with half 24
            // gives two low and four high.
            if (number <= halfMaxNumber)
                lowCount++;
        }
        numberCount = ticketNumbers.length;
        NumberPairWrapper pair = new NumberPairWrapper(lowCount,
                ticketNumbers.length - lowCount);
        setValue(i, pair);
    }

    public int getHorizontalTextAlignment() {
        return SwingConstants.CENTER;
    }

    public boolean getUseMonospacedFont() {
        return true;
    }

    public String getHeaderValue() {
        return Messages.getString(strings[1]);
    }

    public String getId() {
        return strings[0];
    }

    public Collection getDataSets() {
        ArrayList result = new ArrayList(1);
        result.add(createDefaultDataSet(this));
        return result;
    }

    public double getDataSetValueAt(int index) {
        // The cast expects update to have stored a pair at this index; only the first (low) count
        // is plotted.
        NumberPairWrapper pairWrapper = (NumberPairWrapper) getValue(index);
        return pairWrapper.getFirst();
    }

    public String formatDataSetValue(int i, double value) {
        // Shows the stored low/high pair rather than the plotted number, so the chart label reads
        // as both counts.
        return getValue(i).toString();
    }

    public String getDataSetName() {
        return getHeaderValue();
    }

    public String getFilterId() {
        return null;
    }

    public String getRangeTrackingID() {
        return null;
    }

    public String convert(PredictedValue predictedValue) {
        // A predicted low count of 2 on a six-number ticket becomes the pair 2 and 4.
        return new NumberPairWrapper(predictedValue.intValue(), numberCount - predictedValue.intValue()).toString();
    }

}
