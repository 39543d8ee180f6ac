/*
 * Prediction result that also carries a short HTML summary of the chosen back-test: the share of
 * correct trend calls and the pattern size.
 */
package com.cyleno.predictor.impl.pm;

import com.cyleno.predictor.api.PredictorOutput;
import com.cyleno.predictor.api.TrendPrediction;

class PredictorOutputImpl extends PredictorOutput {

    private final String details;

    public PredictorOutputImpl(TrendPrediction trend, Number prediction, Backtest result) {
        super(trend, prediction);
        StringBuilder buffer = new StringBuilder("<html>");
        // The share is rounded to the nearest whole percent by adding 0.5 before truncating; 7 of
        // 9 correct gives 77.8, which becomes 78.
        int percent = (int) (1.0 * result.getPositiveValidationCount() / result.getValidationCount() * 100 + 0.5);
        buffer.append(percent);
        buffer.append("% trend predictions for ");
        buffer.append(result.getValidationCount());
        buffer.append(" latest draws were correct.");
        buffer.append("<br>Best pattern size is ");
        buffer.append(result.getPatternSize());
        details = buffer.toString();
    }

    public Object getDetails() {
        return details;
    }

}
