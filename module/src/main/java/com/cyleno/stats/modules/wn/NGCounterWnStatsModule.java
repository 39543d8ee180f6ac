/*
 * Counts how many distinct number groups the numbers of each drawn ticket fall into, and exposes
 * that count as a chartable, filterable series. The grouping is the default NumberGroups instance,
 * fetched when the module starts or lazily on the first update. update marks each group hit in a
 * boolean array and stores the number of groups marked. The remaining methods supply the header,
 * id, filter id and range-tracking id, and read the stored counts back for plotting.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.Messages;
import com.cyleno.numbergroups.NumberGroups;
import com.cyleno.stats.BackgroundFilters;
import com.cyleno.util.NumberWrapper;
import com.cyleno.util.ReadWriteProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class NGCounterWnStatsModule extends AbstractPredictableWnStatsModule implements DataSetValuesProvider {

    NumberGroups groups;
    private static String[] strings;

    static {
        strings = new String[] { decode(""), decode(""), decode(""), decode("") };
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public NGCounterWnStatsModule(ReadWriteProperties properties, BackgroundFilters filters) {
        super(properties, filters);
    }

    protected void doStart() {
        super.doStart();
        // The groups are fetched again on each start, so a change to the default grouping is
        // picked up the next time the module starts.
        groups = NumberGroups.getDefault();
    }

    public void update(int[] ticketNumbers, int[] reserveNumbers, int i) {
        // Covers updates that run before doStart has set the groups.
        if (groups == null)
            groups = NumberGroups.getDefault();
        int counter = 0;
        boolean[] found = new boolean[groups.size()];
        Arrays.fill(found, false);
        // Each group is counted once, the first time one of its numbers is seen. With groups 1-10
        // and 11-20, ticket 3,7,15 gives 2. Numbers with a negative group index belong to no group
        // and are skipped.
        for (int j = 0; j < ticketNumbers.length; j++) {
            int number = ticketNumbers[j];
            int group = groups.getGroupForNumber(number);
            if (group >= 0) {
                if (!found[group])
                    counter++;
                found[group] = true;
            }
        }
        NumberWrapper wrapper = new NumberWrapper(new Integer(counter));
        setValue(i, wrapper);
    }

    public Collection getDataSets() {
        ArrayList result = new ArrayList(1);
        result.add(createDefaultDataSet(this));
        return result;
    }

    public double getDataSetValueAt(int i) {
        return ((NumberWrapper) getValue(i)).intValue();
    }

    public String getHeaderValue() {
        return Messages.getString(strings[2]);
    }

    public String getId() {
        return strings[1];
    }

    public String formatDataSetValue(int i, double value) {
        return String.valueOf((int) value);
    }

    public String getDataSetName() {
        return getHeaderValue();
    }

    public String getFilterId() {
        return strings[3];
    }

    public String getRangeTrackingID() {
        // The range-tracking id is the filter id with a fixed suffix appended, so the two stay
        // linked.
        return getFilterId() + strings[0];
    }
}
