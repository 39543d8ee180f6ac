/*
 * Builds the predictor's parts behind their abstract types: a series input, a runnable search that
 * reads input and settings and writes to output, and a table renderer.
 */
package com.cyleno.predictor;

import com.cyleno.WorkerController;

import javax.swing.table.TableCellRenderer;

public class PredictionFactory {
    private PredictionFactory() {}
    
    /**
     * The array itself is kept and is shifted in place when it holds negatives.
     */
    public static InputHandler createInput(double[] values) {
        return new SeriesInput(values);
    }

    
    public static Runnable createPredictor(
            WorkerController controller, 
            InputHandler input, 
            SettingsHandler settings, 
            OutputHandler output) {
         
         return new FallbackSearch(controller, input, settings, output);
    }
    
    public static TableCellRenderer createTableRenderer() {
        return new PredictionTableRenderer();
    }

}
