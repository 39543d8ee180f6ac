/*
 * Table model extension that exposes per-row statistics from a Counter, one row per counter index.
 * The package-private initialize, reached through ApiAccessorImpl, stores the counter and its
 * interval details and then calls onInitialize with the row count. dispose forwards to onDispose.
 * getSize and getPropertyValue read the stored counter, so they only work after initialize.
 */
package com.cyleno.stats.api;

import com.cyleno.stats.impl.counter.Counter;
import com.cyleno.stats.impl.counter.IntervalCounter;
import com.cyleno.ui.api.TableModelExtension;
import com.cyleno.ui.api.ValueSupport;

public abstract class AnalyzerTableExtension extends TableModelExtension {

  protected enum PropertyType {
    /**
     * The number of occurrences
     */
    Occurrence,

    /**
     * The number of occurrences in percentage
     */
    OccurrencePercentage,

    /**
     * Date of latest occurrence
     */
    Latest,

    /**
     * Minimum interval between last occurrences
     */
    MinInterval,

    /**
     * Maximum interval between last occurrences
     */
    MaxInterval,

    /**
     * Average interval between last occurrences
     */
    AvgInterval,

    /**
     * Index is due
     */
    Due;
  }

  private Counter counter;
  
  private IntervalCounter intervals;

  protected AnalyzerTableExtension(int colCount) {
    super(colCount);
  }

  protected void onInitialize(int rowCount) { }

  protected void onDispose() { }
  
  protected final double getPropertyValue(int rowIndex,
                                          PropertyType propType) {
    // Only the upper bound is checked, and the row count comes from the counter's size.
    if (rowIndex >= getSize())
      throw new IllegalArgumentException("Invalid row index: " + rowIndex);
    
    switch (propType) {
      case Occurrence: {
        return counter.getHits(rowIndex);
      }

      // The share is computed in floating point. For example, 25 hits of 200 total gives 0.125. A
      // total of zero yields NaN or infinity rather than an exception.
      case OccurrencePercentage: {
        long total = counter.getTotal();
        long hits = counter.getHits(rowIndex);
        
        return 1d * hits / total;
      }

      // Interval statistics that are ValueSupport.NA become -1, the same value the default branch
      // returns, so callers treat -1 as unavailable. Other values must be Numbers for the cast to
      // succeed.
      case Latest: {
        Comparable val = intervals.getLatestValue(rowIndex);

        if (ValueSupport.NA == val)
          return -1d;
        
        return ((Number) val).doubleValue();
      }

      case AvgInterval: {
        Comparable val = intervals.getAvgIntervalValue(rowIndex);

        if (ValueSupport.NA == val)
          return -1d;
        
        return ((Number) val).doubleValue();
      }

      case MinInterval: {
        Comparable val = intervals.getMinIntervalValue(rowIndex);

        if (ValueSupport.NA == val)
          return -1d;
        
        return ((Number) val).doubleValue();
      }

      case MaxInterval: {
        Comparable val = intervals.getMaxIntervalValue(rowIndex);

        if (ValueSupport.NA == val)
          return -1d;
        
        return ((Number) val).doubleValue();
      }

      case Due: {
        Comparable val = intervals.getDueValue(rowIndex);

        if (ValueSupport.NA == val)
          return -1d;
        
        return ((Number) val).doubleValue();
      }

      default: {
        return -1d;
      }
    }
  }
  
  protected final int getSize() {
    return counter.getSize();
  }

  /**
   * The fields are set before onInitialize runs, so subclasses may call getSize and
   * getPropertyValue from that hook.
   */
  void initialize(Counter counter) {
    this.counter = counter;
    this.intervals =counter.getIntervalDetails();
    onInitialize(counter.getSize());
  }

  void dispose() {
    onDispose();
  }
}
