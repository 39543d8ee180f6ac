/*
 * Builds HTML tooltips for counter bar charts. Each tooltip lists the value shown at that position
 * and its hit count. When an IntervalCounter is given, it also lists the latest, average-interval
 * and due values. The chart position is first mapped through the shared sorter, so the text
 * matches the bar drawn there.
 */
package com.cyleno.stats.impl.chart;

import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.stats.impl.counter.Counter;
import com.cyleno.stats.impl.counter.IntervalCounter;

import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.data.xy.XYDataset;
import org.openide.util.NbBundle;

class CounterTooltips implements XYToolTipGenerator {

    private final IndexTranslator translator;

    private final IntervalCounter ic;
    private final Counter c;
    private final CounterChartSorter sorter;

    /**
     * c must be non-null because hits are always shown; ic may be null to leave out the interval
     * lines.
     */
    public CounterTooltips(Counter c, IntervalCounter ic, IndexTranslator translator, CounterChartSorter sorter) {
        this.c = c;
        this.translator = translator;
        this.ic = ic;
        this.sorter = sorter;
    }

    public String generateToolTip(XYDataset set, int series, int item) {
        item = sorter.translateIndex(item);

        StringBuilder buffer = new StringBuilder(50);

        buffer.append("<html>"); // NOI18N
        // The index translator turns the counter index into the value it stands for, and that
        // value is followed by the translator's title.
        buffer.append(translator.index2value(item));
        buffer.append(" - "); // NOI18N
        buffer.append(translator.getTitle());
        buffer.append("<br>"); // NOI18N

        buffer.append(c.getHits(item));
        buffer.append(" - "); // NOI18N
        buffer.append(NbBundle.getMessage(CounterTooltips.class, "Hint_OCCURRENCE"));
        buffer.append("<br>"); // NOI18N

        if (null != ic) {
            buffer.append(ic.getLatestValue(item));
            buffer.append(" - "); // NOI18N
            buffer.append(NbBundle.getMessage(CounterTooltips.class, "Hint_LATEST"));
            buffer.append("<br>"); // NOI18N

            buffer.append(ic.getAvgIntervalValue(item));
            buffer.append(" - "); // NOI18N
            buffer.append(NbBundle.getMessage(CounterTooltips.class, "Hint_AVG_INTERVAL"));
            buffer.append("<br>"); // NOI18N

            // The last line gets no trailing break.
            buffer.append(ic.getDueValue(item));
            buffer.append(" - "); // NOI18N
            buffer.append(NbBundle.getMessage(CounterTooltips.class, "Hint_DUE"));
        }

        return buffer.toString();
    }

}
