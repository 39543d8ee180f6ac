/*
 * Immutable result of a prediction: a trend, a predicted number and details whose form each
 * implementation defines.
 */
package com.cyleno.predictor.api;

public abstract class PredictorOutput {
  private final TrendPrediction trend;
  private final Number prediction;
  /**
   * Shared placeholder for missing results, with trend NotAvailable, prediction 0 and a fixed
   * message as details.
   */
  public static final PredictorOutput NA = new PredictorOutput(
          TrendPrediction.NotAvailable, 0) {
    @Override
    public Object getDetails() {
      return "Prediction result not available.";
    }
  };
  protected PredictorOutput(final TrendPrediction trend,
          final Number prediction) {
    this.trend = trend;
    this.prediction = prediction;
  }
  public Number getPrediction() {
    return prediction;
  }
  public TrendPrediction getTrend() {
    return trend;
  }
  public abstract Object getDetails();
}
