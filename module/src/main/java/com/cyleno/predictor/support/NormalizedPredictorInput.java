/*
 * Wraps another input and shifts every value, and its min and max, by a fixed offset so that no
 * value falls below zero. The offset is computed once in the constructor and exposed through
 * getZeroOffset.
 */
package com.cyleno.predictor.support;

import com.cyleno.predictor.api.PredictorInput;

public final class NormalizedPredictorInput extends PredictorInput {
  private final PredictorInput input;
  private final double zeroOffset;
  public NormalizedPredictorInput(final PredictorInput input) {
    super(input.getSize());
    this.input = input;
    zeroOffset = normalize(input);
  }
  public Number getNumberAt(final int index) {
    Number res = input.getNumberAt(index);
    // With an offset of -3, a value of -3 becomes 0 and a value of 5 becomes 8.
    res = res.doubleValue() - zeroOffset;
    return res;
  }
  @Override
  public Number getMaxNumber() {
    Number res = input.getMaxNumber();
    if (null != res) {
      res = res.doubleValue() - zeroOffset;
    }
    return res;
  }
  @Override
  public Number getMinNumber() {
    Number res = input.getMinNumber();
    if (null != res) {
      res = res.doubleValue() - zeroOffset;
    }
    return res;
  }
  public double getZeroOffset() {
    return zeroOffset;
  }
  private double normalize(final PredictorInput input) {
    // a negative minimum becomes the offset that shifts values to zero
    double minValue = input.getNumberAt(0).doubleValue();
    for (int i = 1; i < input.getSize(); i++) {
      final double val = input.getNumberAt(i).doubleValue();
      minValue = Math.min(val, minValue);
    }
    double offset = 0d;
    final Number possibleMin = input.getMinNumber();
    // A declared minimum lower than every value takes the place of that value, so the bound itself
    // maps to zero.
    if ((null != possibleMin) && (possibleMin.doubleValue() < minValue)) {
      minValue = possibleMin.doubleValue();
    }
    if (minValue < 0) {
      offset = minValue;
    }
    return offset;
  }
}
