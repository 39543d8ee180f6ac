/*
 * Exposes one counter measure as a single-series interval XY dataset for bar charts. The measure
 * is either hit counts from a Counter, or latest, average-interval or due values from an
 * IntervalCounter. X is the bar position, while Y is read at the counter index that the shared
 * sorter maps that position to, so values follow the chosen order. Each bar is 0.9 wide around its
 * position and rises from zero to its Y value.
 */
package com.cyleno.stats.impl.chart;

import com.cyleno.stats.impl.counter.Counter;
import com.cyleno.stats.impl.counter.IntervalCounter;

import org.jfree.data.DomainOrder;
import org.jfree.data.xy.AbstractIntervalXYDataset;
import org.openide.util.NbBundle;

class CounterDataSet extends AbstractIntervalXYDataset {

    private final Counter c;
    private final IntervalCounter ic;
    private final CounterChartSorter sorter;

    private final Type type;
    private final int size;

    private enum Type {
        Occurrence,
        Latest,
        AvgInterval,
        Due
    }

    private CounterDataSet(Type type, Counter c, IntervalCounter ic, CounterChartSorter sorter) {
        this.c = c;
        this.ic = ic;
        this.sorter = sorter;
        this.type = type;
        // Each factory sets exactly one of the two counters, so the item count comes from
        // whichever one is non-null.
        this.size = null == ic ? c.getSize() : ic.getSize();
    }

    // ---------- Public API ----------

    public static CounterDataSet createOccurrence(Counter c, CounterChartSorter sorter) {
        return new CounterDataSet(Type.Occurrence, c, null, sorter);
    }

    public static CounterDataSet createLatest(IntervalCounter ic, CounterChartSorter sorter) {
        return new CounterDataSet(Type.Latest, null, ic, sorter);
    }

    public static CounterDataSet createAvgInterva(IntervalCounter ic, CounterChartSorter sorter) {
        return new CounterDataSet(Type.AvgInterval, null, ic, sorter);
    }

    public static CounterDataSet createDue(IntervalCounter ic, CounterChartSorter sorter) {
        return new CounterDataSet(Type.Due, null, ic, sorter);
    }

    public DomainOrder getDomainOrder() {
        return DomainOrder.NONE;
    }

    public int getSeriesCount() {
        return 1;
    }

    public Comparable getSeriesKey(int series) {
        switch(type) {
            case Occurrence :
                // The series key is the localized label for the measure type.
                return NbBundle.getMessage(CounterDataSet.class, "Lbl_OCCURRENCE");
            case Latest :
                return NbBundle.getMessage(CounterDataSet.class, "Lbl_LATEST");
            case AvgInterval :
                return NbBundle.getMessage(CounterDataSet.class, "Lbl_AVG_INTERVAL");
            case Due :
                return NbBundle.getMessage(CounterDataSet.class, "Lbl_DUE");
            default :
                return null;
        }
    }

    public int getItemCount(int series) {
        return size;
    }

    @Override
    public Number getX(int series, int item) {
        return item;
    }

    @Override
    public Number getY(int series, int item) {
        // Only Y is translated, so bar positions stay fixed while the values move into sorted
        // order.
        item = sorter.translateIndex(item);
        switch(type) {
            case Occurrence :
                return c.getHits(item);
            case Latest :
                // Interval counter values are cast to Number, so they must be numeric.
                return (Number) ic.getLatestValue(item);
            case AvgInterval :
                return (Number) ic.getAvgIntervalValue(item);
            case Due :
                return (Number) ic.getDueValue(item);
            default :
                return  0;
        }
    }

    public Number getStartX(int series, int item) {
        // Item 3 spans 2.55 to 3.45, leaving a 0.1 gap between neighbouring bars.
        return 1.0 * item - 0.45;
    }

    public Number getEndX(int series, int item) {
        return 1.0 * item + 0.45;
    }

    public Number getStartY(int series, int item) {
        return 0;
    }

    public Number getEndY(int series, int item) {
        // Delegates to getY, so the bar top uses the same sorted lookup as the value.
        return getY(series, item);
    }

}
