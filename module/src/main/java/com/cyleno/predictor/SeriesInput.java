/*
 * Holds a numeric series, shifting it so that its minimum becomes zero when any value is negative.
 * The mean and standard deviation are computed once at construction, on the shifted values.
 */
package com.cyleno.predictor;

import com.cyleno.util.StdDev;

class SeriesInput extends InputHandler {
    
    private double values[];
    private double avg;
    private double stdDev;
    private double zeroNormalization;

    public SeriesInput(double[] values) {
        this.values = values;
        /* If the input contains negative values, it is shifted up by the negated
         * minimum so that no value stays below zero. */
        normalize(values);
    }
    
    public int getSize() {
        return values.length;
    }
    
    public double get(int index) {
        return values[index];
    }

    public double getAvg() {
        return avg;
    }

    public double getStdDev() {
        return stdDev;
    }

    public double getZeroNormalization() {
        return zeroNormalization;
    }

    private void normalize(double[] values) {
        // An empty array fails here with ArrayIndexOutOfBoundsException.
        double min = values[0];
        for (int i=0; i<values.length; i++) {
            if (values[i] < min) {
                min = values[i];
            }
        }
        // For example, {-3, 1, 5} gives an offset of 3, values {0, 4, 8} and a mean of 4; the
        // offset is exposed through getZeroNormalization.
        if (min < 0.) {
            zeroNormalization = -min;
            for (int i=0; i<values.length; i++) {
                values[i] += zeroNormalization;
            }
        } else {
            zeroNormalization = 0.;
        }
        StdDev instance = new StdDev();
        avg = 0.0;
        for (int i=0; i<values.length; i++) {
            avg += values[i];
            instance.add(values[i]);
        }
        avg /= (double)values.length;
        stdDev = instance.result();
   }

}
