package com.cyleno.predictor;

/**
 * Converts a predicted value to its display text.
 */
public interface PredictedValueConverter {
    
    public String convert(PredictedValue value);

}
