/*
 * Gives a JFreeChart axis whole-number tick spacings and labels each tick with a translated value.
 * A label maps the axis position through the sorter's index translation, then through the
 * translator's index-to-value mapping. Units derived from an existing unit are capped at size - 1,
 * while a unit for a raw amount has only a floor of 1.
 */
package com.cyleno.stats.impl.chart;

import com.cyleno.stats.api.IndexTranslator;

import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnit;
import org.jfree.chart.axis.TickUnitSource;

class TranslatorTickSource implements TickUnitSource {
    private final int size;
    private final IndexTranslator translator;
    private final CounterChartSorter sorter;


    /** Creates a new instance of TranslatorTickSource */
    public TranslatorTickSource(int size, IndexTranslator translator, CounterChartSorter sorter) {
        this.size = size;
        this.translator = translator;
        this.sorter = sorter;
    }

    
    public TickUnit getLargerTickUnit(TickUnit unit) {
        // Steps one unit up, truncated: 2.0 gives 3, and with size 4 the result is capped at 3.
        int value = Math.max(0, (int)(unit.getSize() + 1.0));
        if( value >= size )
            value = size - 1;
        return new MyTickUnit(value);
    }

    public TickUnit getCeilingTickUnit(TickUnit unit) {
        // Rounds to the nearest whole size: 2.4 gives 2 and 2.6 gives 3, under the same size - 1
        // cap.
        int value = Math.max(0, (int)(unit.getSize() + 0.5));
        if( value >= size )
            value = size - 1;
        
        return new MyTickUnit(value);
    }

    public TickUnit getCeilingTickUnit(double amount) {
        // The floor of 1 means an amount of 0.3 still gives a spacing of 1; unlike the overloads
        // above, no upper cap applies.
        int value = Math.max(1, (int)(amount + 0.5));

        return new MyTickUnit(value);
    }
    
    private class MyTickUnit extends NumberTickUnit {


        public MyTickUnit(int value) { super(value); }

        /**
         * No minor ticks are drawn between the labelled index positions.
         */
        public int getMinorTickCount() { return 0; }

        // Tick labels show the translated value for the sorted index
        public String valueToString(double value) {
            // The axis position is truncated to an int before it is used as an index.
            int num = (int)value;
            num = sorter.translateIndex(num);
            return translator.index2value(num).toString();
        }
    }
}
