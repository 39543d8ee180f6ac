package com.cyleno.stats.impl.chart;

import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.ui.api.ValueSupport;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnit;
import org.jfree.chart.axis.TickUnitSource;

/**
 * Tick units for index evaluators, stepping in whole indexes and labelling each tick with the
 * evaluator's value for that index.
 */
class EvaluatorTickSource implements TickUnitSource {

    private final int size;
    private final IndexEvaluator evaluator;

    private EvaluatorTickSource(IndexEvaluator evalutor) {
        this.evaluator = evalutor;
        size = ApiAccessor.DEFAULT.getIndexSize(evalutor);
    }

    // ---------- Public API ----------

    public static TickUnitSource create(NumberEvaluator evaluator) {
        if (evaluator instanceof IndexEvaluator) {
            return new EvaluatorTickSource((IndexEvaluator) evaluator);
        }

        // For other evaluators, the type of the value at index 0 decides between integer and
        // standard tick units.
        Comparable num = ApiAccessor.DEFAULT.toValue(evaluator, 0);
        if ((num instanceof Integer) || (num instanceof Long)) {
            return NumberAxis.createIntegerTickUnits();
        } else {
            return NumberAxis.createStandardTickUnits();
        }
        
    }

    public TickUnit getLargerTickUnit(TickUnit unit) {
        // One index above the current unit, truncated, and capped at size - 1: with size 10, unit
        // 9.3 becomes 10 and then 9.
        int value = Math.max(0, (int) (unit.getSize() 
                + 1));
        if(value >= size) {
            value = size - 1;
        }
        return new IndexTickUnit(value);
    }

    public TickUnit getCeilingTickUnit(TickUnit unit) {
        // Rounds to the nearest whole index, so 2.5 becomes 3, with the same cap.
        int value = Math.max(0, (int) (unit.getSize() + 0.5));
        if(value >= size) {
            value = size - 1;
        }
        return new IndexTickUnit(value);
    }

    public TickUnit getCeilingTickUnit(double size) {
        // Unlike the TickUnit overload, no cap at size - 1 is applied here.
        int value = Math.max(0, (int) (size + .5));
        return new IndexTickUnit(value);
    }

    private class IndexTickUnit extends NumberTickUnit {

        public IndexTickUnit(int stepCount) {
            super(stepCount);
        }

        /**
         * There are no values between indexes, so minor ticks are never drawn.
         */
        public int getMinorTickCount() {
            return 0;
        }

        /**
         * The tick value is truncated to an index. Negative or unmapped indexes show as NA.
         */
        public String valueToString(double value) {
            int num = (int) value;
            if (num < 0) {
                return ValueSupport.NA.toString();
            }
            Object res = ApiAccessor.DEFAULT.toValue(evaluator, num);
            if (null == res) {
                return ValueSupport.NA.toString();
            }
            return res.toString();
        }
    }

}
