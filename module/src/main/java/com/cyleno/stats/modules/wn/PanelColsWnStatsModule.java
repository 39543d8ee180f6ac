/*
 * For each ticket, finds the largest group of numbers below minMask that share a panel column. A
 * column comes from adding the number's box offset and taking the remainder by the panel's column
 * count. Each number in turn starts a group, and only later numbers are compared to it. The size
 * of the largest group becomes the row value, and the tooltip lists that group's numbers.
 * columnNumbers is shared scratch state that is cleared for every starting number.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.stats.BackgroundFilters;
import com.cyleno.ui.panel.PanelBoxOffsets;
import com.cyleno.util.NumberWrapper;
import com.cyleno.util.ReadWriteProperties;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Returns the largest count of a ticket's numbers that fall into the same panel column.
 * Uses Lottery.get().getMinMask() and {@link com.cyleno.ui.panel.PanelBoxOffsets}
 */
public class PanelColsWnStatsModule extends AbstractPredictableWnStatsModule implements DataSetValuesProvider {
    /**
     * A scratch list of the current group's numbers, emptied each time a new starting number is
     * tried.
     */
    ArrayList columnNumbers = new ArrayList();
    PanelBoxOffsets boxOffsets = PanelBoxOffsets.get(false);
    int minMask; 
    int panelColumnCount;

    private static String[] strings;
    
    static {
        strings = new String[]{"".intern(), "".intern(), "".intern(), "".intern()};
    }

    public PanelColsWnStatsModule(ReadWriteProperties properties, BackgroundFilters filters) {
        super(properties, filters);
        minMask = Lottery.get().getMinMask();
        panelColumnCount = Lottery.get().getPanelColumnsCount();
    }

    /** {@inheritDoc} */
    public void update(int[] numbers, int[] bonusNumbers, int numberOfResultsToPredict) {
        boolean fastLoop = mode != 0;
        int maxCols = 0;
        StringBuffer sb = null;
        // The last position is never a starting number. If no earlier number is below minMask, or
        // the ticket has fewer than two numbers, the maximum stays 0 and no tooltip text is built.
        for (int i = 0; i < numbers.length-1; i++) {
            // only numbers below the minimum mask are counted
            if (!fastLoop && numbers[i] >= minMask)
                continue;
            // count the following numbers that share this number's panel column
            int boxId = numbers[i] + boxOffsets.getOffset(numbers[i]);
            columnNumbers.clear();
            columnNumbers.add(new Integer(numbers[i]));
            int colNumber = 1; // the number itself
            // With 10 columns and a zero offset, number 23 maps to box 23 and column 3.
            int firstColumnId = boxId % panelColumnCount;
            for (int j = i + 1; fastLoop || j < numbers.length; j++) {
                if (!fastLoop && numbers[j] >= minMask)
                    continue;
                // With the same settings, 13 and 33 both map to column 3, so starting at 3 would
                // give the group {3,13,33} with a count of 3.
                int columnId = (numbers[j] + boxOffsets.getOffset(numbers[j])) % panelColumnCount;
                if (fastLoop || columnId == firstColumnId) {
                    colNumber++;
                    columnNumbers.add(new Integer(numbers[j]));
                }
            }
            // The strict comparison keeps the first group found when two groups tie, and the
            // tooltip text is rebuilt only when a new maximum appears.
            if (!fastLoop && colNumber > maxCols) {
                maxCols = colNumber;
                // Builds comma-separated text from the group, such as "3,13,33".
                sb = new StringBuffer(maxCols*3);
                for (int col = 0; fastLoop || col < columnNumbers.size(); col++) {
                    Integer colNum = (Integer)columnNumbers.get(col);
                    sb.append(colNum);
                    if (!fastLoop && col < columnNumbers.size()-1)
                        sb.append(',');
                }
            }
        }
        if (fastLoop) {
            setTooltip(numberOfResultsToPredict, sb.toString());
        } else {
            // The count is always stored; the tooltip is set only when some group was recorded.
            setValue(numberOfResultsToPredict, new NumberWrapper(new Integer(maxCols)));
            if (fastLoop || sb != null)
                setTooltip(numberOfResultsToPredict, sb.toString());
        }
    }

    /**
     * {@inheritDoc}
     */
     public String getHeaderValue() {
        return Messages.getString(strings[0]);
}

    /** {@inheritDoc} */
    public String getId() {
        return strings[2];
    }

    /** {@inheritDoc} */
    public Collection getDataSets() {
        ArrayList result = new ArrayList(1);
        result.add(createDefaultDataSet(this));
        return result;
    }

    /** {@inheritDoc} */
    public double getDataSetValueAt(int index) {
        NumberWrapper row = (NumberWrapper)getValue(index);
        // Narrowing to float before returning can lose precision for large values.
        return (float)row.doubleValue();
    }

    /** {@inheritDoc} */
    public String formatDataSetValue(int index, double value) {
        return String.valueOf((int)value);
    }

    /** {@inheritDoc} */
    public String getDataSetName() {
        return getHeaderValue();
    }

    /** {@inheritDoc} */
    public String getFilterId() {
        return strings[1];
    }

    /** {@inheritDoc} */
    public String getRangeTrackingID() {
        // The range-tracking key is the filter id followed by the fourth key string.
        return getFilterId() + strings[3];
    }
 }
