/*
 * Supplies tick units for a chart axis that shows a number evaluator's values. For an index
 * evaluator, create returns an instance whose units are whole index steps kept below the
 * evaluator's index size, and whose labels turn each tick position back into the evaluator's value
 * at that index. Any other evaluator is probed at index 0, and gets the stock integer units when
 * that value is an Integer or Long, or the stock standard units otherwise.
 */
package com.cyleno.stats.impl.chart;

import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.ui.api.ValueSupport;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnit;
import org.jfree.chart.axis.TickUnitSource;

/** Tick source for number evaluators. */
class EvaluatorTickSource implements TickUnitSource {
  /**
   * Index count, read once in the constructor; every unit returned is clamped to size - 1.
   */
  private final int size;
  private final IndexEvaluator evaluator;

  private EvaluatorTickSource (IndexEvaluator evalutor) {
    this.evaluator = evalutor;
    this.size = ApiAccessor.DEFAULT.getIndexSize(evalutor);
  }

  /** Tries to create a good tick unit source for the given evaluator. */
  public static TickUnitSource create (NumberEvaluator evaluator) {
    if (evaluator instanceof IndexEvaluator) {
      return new EvaluatorTickSource ((IndexEvaluator) evaluator);
    }

    // Only the runtime type of the value at index 0 matters here, and it picks between
    // integer-only steps and fractional steps.
    Comparable num = ApiAccessor.DEFAULT.toValue(evaluator, Integer.valueOf(0));

    if ((num instanceof Integer) || (num instanceof Long)) {
      return NumberAxis.createIntegerTickUnits();
    }

    return NumberAxis.createStandardTickUnits();
  }

  @Override
  public TickUnit getLargerTickUnit (TickUnit unit) {
    // Truncates and adds one so the result is strictly larger, e.g. size 2.7 gives 3; with an
    // index size of 3 the result is clamped to 2.
    int value = Math.max(0, (int) (unit.getSize() + 1));

    if (value >= size) {value = size - 1;}

    return new IndexTickUnit (value);
  }

  @Override
  public TickUnit getCeilingTickUnit (TickUnit unit) {
    // Rounds to the nearest whole step, e.g. 2.4 gives 2 and 2.5 gives 3, and negative sizes
    // become 0.
    int value = Math.max(0, (int) (unit.getSize() + 0.5));

    if (value >= size) {value = size - 1;}

    return new IndexTickUnit (value);
  }

  @Override
  public TickUnit getCeilingTickUnit (double size) {
    int value = Math.max(0, (int) (size + 0.5));

    if (value >= this.size) {value = this.size - 1;}

    return new IndexTickUnit (value);
  }

  /**
   * Inner class, so that labels can reach the enclosing evaluator.
   */
  private class IndexTickUnit extends NumberTickUnit {
    public IndexTickUnit (int value) {
      super (value);
    }

    @Override
    public int getMinorTickCount () {
      // Indexes are discrete, so no minor ticks are drawn between steps.
      return 0;
    }

    @Override
    public String valueToString (double value) {
      // The tick position is truncated to an index. A negative index, or a null value from the
      // evaluator, is shown as the NA text.
      int num = (int) value;

      if (num < 0) {return ValueSupport.NA.toString();}

      Object res = ApiAccessor.DEFAULT.toValue(evaluator, num);

      return (null == res) ? ValueSupport.NA.toString() : res.toString();
    }
  } // end of IndexTickUnit
}
