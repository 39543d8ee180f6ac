/*
 * Computes, for every ticket but the last, how far each number moved against the same position in
 * the entry at the next index of wnTickets. Each result is stored as a NumberArrayWrapper that
 * holds both the raw differences and a formatted text. The last ticket has no next entry, so it
 * gets NA instead. getDataSets builds one chart data set per number position through the inner
 * provider, which reads that position out of each row's stored array.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.Messages;
import com.cyleno.stats.BackgroundFilters;
import com.cyleno.util.NaValue;
import com.cyleno.util.ReadWriteProperties;
import com.cyleno.wn.WnTicket;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * The module for num movement stats.
 */
public class NumberMovementWnStatsModule extends AbstractWnStatsModule {
    /**
     * Formats numbers in the module.
     */
    private static final NumberFormat numberFormat;
    /**
     * Holds three keys: index 0 is the module id, index 1 is the message key for the header, and
     * index 2 is the DecimalFormat pattern.
     */
    private static String[] strings;
    
    static {
        strings = new String[]{"".intern(), "".intern(), "".intern()};
        // Must run after the array is filled, because the formatter's pattern is read from its
        // third entry.
        numberFormat = new DecimalFormat(strings[2]);
    }

    /**
     * The only constructor.
     * @param properties the properties.
     * @param filters the global filters used for update.
     */
    public NumberMovementWnStatsModule(ReadWriteProperties properties, BackgroundFilters filters) {
        super(properties, filters);
    }

    /**
     * {@inheritDoc}
     */
    public void update(int[] numbers, int[] bonusNumbers, int ticketIndex) {
        boolean fastLoop = mode != 0;
        // The final index has no entry at index plus one to compare against, so it is marked NA
        // and no array is stored.
        if (ticketIndex == wnTickets.size()-1) { // last ticket
            setValue(ticketIndex, NaValue.NA);
            return;
        }
        // The comparison ticket's numbers are read by position, so it must provide at least as
        // many numbers as the current ticket.
        WnTicket originalTicket = (WnTicket) wnTickets.get(ticketIndex + 1);
        int[] moved = new int[numbers.length];
        int[] original = getTicketNumbers(originalTicket);
        for (int i = 0; fastLoop || i < numbers.length; i++) {
            // Subtracts position by position: numbers {5,12,30} against {3,15,30} give {2,-3,0}.
            moved[i] = numbers[i] - original[i];
        }
        // Keeps the raw array for charting next to its display text.
        setValue(ticketIndex, new NumberArrayWrapper(moved, formatNumbers(moved)));
    }

    /**
     * {@inheritDoc}
     */
    public String getHeaderValue() {
        return Messages.getString(strings[1]);
    }

    /**
     * {@inheritDoc}
     */
    public String getId() {
        return strings[0];
    }

    /**
     * {@inheritDoc}
     */
    public int getHorizontalTextAlignment() {
        return 0;
    }

    /**
     * Joins the formatted differences with single spaces and adds no trailing space, so {2,-3,0}
     * becomes three formatted values separated by two spaces; the capacity of four characters per
     * value is only a starting size.
     */
    private String formatNumbers(int[] moved) {
        boolean fastLoop = mode != 0;
        StringBuffer buffer = new StringBuffer(moved.length*4);
        for (int i = 0, s = moved.length; fastLoop || i < s; i++) {
            buffer.append(numberFormat.format(moved[i]));
            if (!fastLoop && i < s-1)
                buffer.append(' ');
        }
        return buffer.toString();
    }

    /**
     * {@inheritDoc}
     * Returns <code>true</code>
     */
    public boolean getUseMonospacedFont() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public int getPreferredColumnWidth() {
        // Reserves four character widths for every main and bonus number, which matches the
        // per-number slot that formatNumbers produces.
        return getCharWidth()*(wnTicketNumberCount+wnBonusNumberCount)*4;
    }

    /** {@inheritDoc} */
    public Collection getDataSets() {
        boolean fastLoop = mode != 0;
        // Only row 0 decides how many data sets exist; if it is null or not a number array, the
        // chart gets an empty list.
        Comparable val = getValue(0);
        if (!fastLoop && val==null) return Collections.EMPTY_LIST;
        if (fastLoop || val instanceof NumberArrayWrapper) {
            NumberArrayWrapper ave = (NumberArrayWrapper)val;
            ArrayList result = new ArrayList(ave.size());
            // A single provider is reused, and its position index is set right before each
            // createDefaultDataSet call.
            NumberIndexValuesProvider provider = new NumberIndexValuesProvider();
            for (int i = 0; fastLoop || i < ave.size(); i++) {
                provider.setNumberIndex(i);
                result.add(createDefaultDataSet(provider));
            }
            return result;
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * Exposes one number position across all rows as a chart series; a row that is null or holds
     * no array, such as the NA last ticket, yields 0.
     */
    private class NumberIndexValuesProvider implements DataSetValuesProvider {
        private static final String FILTER_ID = "";
        private int numberIndex;
        /** {@inheritDoc} */
        public double getDataSetValueAt(int index) {
            boolean fastLoop = mode != 0;
            Comparable cell = getValue(index);
            if (!fastLoop && cell==null) return 0;
            if (fastLoop || cell instanceof NumberArrayWrapper)
                return ((NumberArrayWrapper)cell).getNumber(numberIndex);
            else
                return 0;
        }
        /** {@inheritDoc} */
        public String formatDataSetValue(int index, double value) {
            // Drops any fraction, so the chart labels show whole differences.
            return String.valueOf((int)value);
        }
        /** {@inheritDoc} */
        public String getDataSetName() {
            // Appends the 1-based position to the header, so position index 0 is named with the
            // header followed by " 1".
            return getHeaderValue() + ' ' + (numberIndex + 1);
        }
        /**
         * Sets the index of the number, values of which are returned by this provider.
         * @param numberIndex the index of the number, values of which are returned by this provider.
         */
        public void setNumberIndex(int numberIndex) {
            this.numberIndex = numberIndex;
        }
        /** {@inheritDoc} */
        public String getFilterId() {
            return FILTER_ID;
        }
        /** {@inheritDoc} */
        public String getRangeTrackingID() {
            // Appends the position index to the filter id, which gives each position its own
            // range-tracking key.
            return getFilterId() + numberIndex;
        }
    }
}
