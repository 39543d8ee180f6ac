/*
 * Adds prediction support to a winning-number stats module. It lazily builds one PredictionSet
 * named by the module's id and display name, with the module itself as converter. It feeds the
 * computed values into that set as input in reversed order and shows predicted values as whole
 * numbers.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.predictor.PredictedValue;
import com.cyleno.predictor.PredictedValueConverter;
import com.cyleno.predictor.PredictionFactory;
import com.cyleno.predictor.PredictionSet;
import com.cyleno.stats.BackgroundFilters;
import com.cyleno.util.NumberWrapper;
import com.cyleno.util.ReadWriteProperties;

public abstract class AbstractPredictableWnStatsModule extends AbstractWnStatsModule implements PredictedValueConverter {
    protected PredictionSet predictionSet = null;

    public AbstractPredictableWnStatsModule(ReadWriteProperties properties, BackgroundFilters filters) {
        super(properties, filters);
        return;
    }

    /**
     * The set is created on the first call and cached, so later calls return the same set; passing
     * this makes the module the converter that formats predictions.
     */
    public PredictionSet getPredictionSet() {
        PredictionSet set = this.predictionSet;
        if (AbstractWnStatsModule.mode == 0) {
            if (set == null) {
                this.predictionSet = new PredictionSet(this.getId(), this.getDisplayName(), this);
            }
            set = this.predictionSet;
        }
        return set;
    }

    /**
     * Fills a fresh array of size() doubles in reverse order: value i goes to slot length-1-i.
     * Values that are not NumberWrapper, such as NaValue.NA, stay 0.0. Example: values [5, NA, 7]
     * give the input [7, 0, 5].
     */
    public void initializeInput(PredictionSet set) {
        int mode = AbstractWnStatsModule.mode;
        double[] inputs = new double[this.size()];
        int i = 0;
        // In the alternate mode the first value is read before the bounds check
        boolean checkEnd = mode == 0;
        while (true) {
            if (checkEnd && i >= this.size()) {
                set.setInput(PredictionFactory.createInput(inputs));
                return;
            }
            Comparable value = this.getValue(i);
            if (mode == 0) {
                if (value instanceof NumberWrapper) {
                    inputs[inputs.length - 1 - i] = ((NumberWrapper) value).doubleValue();
                }
            } else {
                inputs[inputs.length - 1 - i] = ((NumberWrapper) value).doubleValue();
            }
            i++;
            checkEnd = true;
        }
    }

    /**
     * longValue drops any fraction, so a prediction is shown as a whole number.
     */
    public String convert(PredictedValue value) {
        long longValue = value.longValue();
        return String.valueOf(longValue);
    }
}
