/*
 * Read-only view of a numeric series: its length, indexed values, mean, standard deviation and
 * zero-normalization offset.
 */
package com.cyleno.predictor;

public abstract class InputHandler {
    
    public InputHandler() {
        
    }
    
    public abstract int getSize();
    public abstract double get(int index);
    public abstract double getAvg();
    public abstract double getStdDev();
    public abstract double getZeroNormalization();

}
