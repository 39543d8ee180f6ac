/*
 * Stores one number per ticket, by default the sum of its numbers, and exposes it both as a column
 * value and as a chart data set. update computes the value through the overridable compute and
 * stores it at the ticket's index. The data set methods read those stored values back by index.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.stats.BackgroundFilters;
import com.cyleno.util.NumberWrapper;
import com.cyleno.util.ReadWriteProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * The sum of each ticket's numbers; the base of the other one-number-per-ticket columns, which override
 * <code>compute</code>.
 */
public class SumWnStatsModule extends AbstractPredictableWnStatsModule implements DataSetValuesProvider {

    public SumWnStatsModule(ReadWriteProperties properties, BackgroundFilters filters) {
        super(properties, filters);
    }

    protected Number compute(int[] numbers) {
        int sum = 0;
        for (int i = 0; i < numbers.length; i++)
            sum += numbers[i];
        return Integer.valueOf(sum);
    }

    public void update(int[] numbers, int[] bonusNumbers, int index) {
        // getDataSetValueAt casts stored values back to NumberWrapper, so each value it reads must
        // have been stored in this wrapped form.
        setValue(index, new NumberWrapper(compute(numbers)));
    }

    public String getHeaderValue() {
        return "Sum";
    }

    public String getId() {
        return "SumWnStats";
    }

    public int getHorizontalTextAlignment() {
        return SwingConstants.RIGHT;
    }

    public Collection getDataSets() {
        List l = new ArrayList(1);
        l.add(createDefaultDataSet(this));
        return l;
    }

    public double getDataSetValueAt(int index) {
        return ((NumberWrapper) getValue(index)).doubleValue();
    }

    public String formatDataSetValue(int index, double value) {
        return getValue(index).toString();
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
}
