/*
 * Pairs an input series with the latest prediction made from it. A predictor writes through the
 * output handler, which stores the value in this set. setInput resets it to the empty value, and
 * disabling the set hides the prediction without discarding it.
 */
package com.cyleno.predictor;

/**
 * A prediction set is defined by a given input and yielding a specific
 * prediction.
 */
public class PredictionSet {

    private String key; 
    private String name; 
    private boolean enabled = true;
    private InputHandler input;
    private OutputHandler output;
    private PredictedValue prediction;
    private PredictedValueConverter converter;

    public PredictionSet(String key, String name, PredictedValueConverter converter) {
        this.key = key;
        this.name = name;
        this.converter = converter;
    }

    public boolean isEnabled() {
        return enabled;        
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setInput(InputHandler input) {
        this.input = input;
        // A new input invalidates the old prediction until the output receives a fresh one.
        this.prediction = PredictedValue.getEmptyValue();
    }
    public InputHandler getInput() {
        return input;
    }
    
    public OutputHandler getOutput() {
        // Created on first request and reused, so every caller gets the same handler.
        if (output == null) {
            output = new PredictionSetOutput();
        }
        return output;
    }

    public PredictedValue getPrediction() {
        if (!isEnabled()) {
            return PredictedValue.getEmptyValue();
        } else {
            return prediction;
        }
    }

    public String toString() {
        return name;
    }
    
    public String getId() {
        return key;
    }
    
    /**
     * Declared as an inner class so that add can write the enclosing set's prediction field.
     */
    private class PredictionSetOutput extends OutputHandler {
        public void add(PredictedValue value) {
            prediction = value;
        }
        
        public PredictedValueConverter getConverter() {
            return converter;
        }
    }
}
