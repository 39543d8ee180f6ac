/*
 * Gives predictors indexed numbers from 0 to getSize() minus 1, with optional bounds that are null
 * unless a subclass overrides them.
 */
package com.cyleno.predictor.api;

/**
 * Holds inputs for predictor
 */
public abstract class PredictorInput {
  private final int size;
  protected PredictorInput(final int size) {
    this.size = size;
  }
  public final int getSize() {
    return size;
  }
  public abstract Number getNumberAt(final int index);
  public Number getMaxNumber() {
    return null;
  }
  public Number getMinNumber() {
    return null;
  }
}
