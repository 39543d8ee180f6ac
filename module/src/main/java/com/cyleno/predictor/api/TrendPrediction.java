/*
 * Direction of a prediction; NotAvailable marks a missing result.
 */
package com.cyleno.predictor.api;

public enum TrendPrediction {
  Increase,
  Decrease,
  Level,
  NotAvailable
}
