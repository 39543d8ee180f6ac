/*
 * Backs a PredictorInput with a Number array, optionally read as a window that starts at an
 * offset, and carries fixed min and max bounds. The static create methods check the display name
 * and values; the collection variants first drop null elements through toArray. The display name
 * is used only by toString.
 */
package com.cyleno.predictor.support;

import com.cyleno.predictor.api.PredictorInput;

import java.util.ArrayList;
import java.util.Collection;

import org.openide.util.Parameters;

/**
 * Default implementation of PredictorInput
 */
public class DefaultPredictorInput extends PredictorInput {
  private final String displayName;
  private final Number[] values;
  private final Number min;
  private final Number max;
  private final int startIndex;

  public DefaultPredictorInput(final String displayName,
          final Number[] values, final Number min, final Number max) {
    // Covers the whole array, with start 0 and end values.length.
    this(displayName, values, 0, values.length, min, max);
  }
  public DefaultPredictorInput(final String displayName,
                               final Number[] values,
                               final int startIndex,
                               final int endIndex,
                               final Number min,
                               final Number max) {
    // The size is endIndex - startIndex, so endIndex is exclusive. With startIndex 2 and endIndex 3,
    // index 0 reads values[2].
    super(endIndex - startIndex);
    this.displayName = displayName;
    this.values = values;
    this.max = max;
    this.min = min;
    this.startIndex = startIndex;
  }
  @Override
  public Number getNumberAt(final int index) {
    // Only the start offset is added, so callers must keep index below getSize(); beyond that,
    // only the array length bounds the read.
    return values[index + startIndex];
  }
  @Override
  public Number getMaxNumber() {
    return max;
  }
  @Override
  public Number getMinNumber() {
    return min;
  }
  @Override
  public String toString() {
    return displayName;
  }
  public static PredictorInput create(final String displayName,
                                      final Collection<? extends Number> values) {
    // Neither bound is given, so min and max are both null.
    return create(displayName, values, null, null);
  }
  public static PredictorInput create(final String displayName,
                                      final Number[] values,
                                      final Number min,
                                      final Number max) {
    Parameters.notEmpty("displayName", displayName);
    Parameters.notNull("values", values);
    return new DefaultPredictorInput(displayName, values, min, max);
  }
  public static PredictorInput createRange(final String displayName,
                                           final Number[] values,
                                           final int startIndex,
                                           final int endIndex) {
    Parameters.notEmpty("displayName", displayName);
    Parameters.notNull("values", values);
    // Range inputs carry no min or max, and callers must give startIndex <= endIndex <=
    // values.length for getSize and reads to stay in the array.
    return new DefaultPredictorInput(displayName, values, startIndex, endIndex, null, null);
  }
  public static PredictorInput create(final String displayName,
                                      final Collection<? extends Number> values,
                                      final Number min,
                                      final Number max) {
    Parameters.notEmpty("displayName", displayName);
    // The check runs only with assertions enabled; otherwise an empty collection gives an input of
    // size 0.
    assert !values.isEmpty();
    return new DefaultPredictorInput(displayName, toArray(values), min, max);
  }
  /**
   * Copies into a new array, skipping null elements and keeping order, so [1, null, 3] becomes [1,
   * 3] and the input size is 2.
   */
  public static Number[] toArray(Collection<? extends Number> values) {
    final ArrayList<Number> nonNullValues = new ArrayList<Number>(
            values.size());
    for (final Number num : values) {
      if (null == num) {
        continue;
      }
      nonNullValues.add(num);
    }
    return nonNullValues.toArray(new Number[nonNullValues.size()]);
  }
}
