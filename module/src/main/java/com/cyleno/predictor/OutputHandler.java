/*
 * Receives predicted values and supplies the converter used to display them.
 */
package com.cyleno.predictor;

public abstract class OutputHandler {

    public abstract void add(PredictedValue value);
    public abstract PredictedValueConverter getConverter();

}
