/*
 * Lazily creates one process-wide PredictionsCache and turns an evaluator's cached predictor
 * output into a displayable value. getPrediction returns null when the evaluator is not a
 * NumberEvaluator or has no cache entry. It returns ValueSupport.NA when the output is NA, carries
 * no number, or cannot be converted. Otherwise it returns the evaluator's value for the predicted
 * number.
 */
package com.cyleno.stats.impl.predictions;

import com.cyleno.predictor.api.PredictorOutput;
import com.cyleno.predictor.support.PredictionsCache;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.ui.api.ValueSupport;

/**
 * <p>Support for prediction cache </p>
 */
public class PredictionSupport {
    private static PredictionsCache theCache;
    
    /**
     * Get singleton instance that holds the cache of predictions
     * 
     * @return prediction cache
     */
    public static PredictionsCache getCache() {
        // Locks on the class, so concurrent first calls still create only one cache.
        synchronized (PredictionSupport.class) {
            if (null == theCache)
                theCache =  new PredictionsCache();
            return theCache;
        }
    }
    
    /**
     * Get the value for a given evaluator
     * 
     * @param evaluator parameter
     * 
     * @return prediction (possibly null)
     */
    public static Object getPrediction (Evaluator evaluator) {
        if (!(evaluator instanceof NumberEvaluator))
            return null;
        PredictionsCache pc = getCache();
        PredictorOutput output = pc.getValue (evaluator);
        if (null == output)
            return null;
        Number num = output.getPrediction();
        if (output == PredictorOutput.NA || null == num)
            return ValueSupport.NA;
        
        Comparable res = null;
        NumberEvaluator ne = (NumberEvaluator) evaluator;
        if (evaluator instanceof IndexEvaluator) {
            // round to the nearest valid index
            int index = (int) (num.doubleValue() + 0.5);
            index = Math.max (index, 0);
            index = Math.min (ApiAccessor.DEFAULT.getIndexSize ((IndexEvaluator) evaluator) - 1, index);
            num = Integer.valueOf (index);
        }
        // Any Throwable from the conversion, Errors included, yields NA instead of reaching the
        // caller.
        try {
            res = ApiAccessor.DEFAULT.toValue (ne, num);
        } catch (Throwable e) {
            res = ValueSupport.NA;
        }
        return res;
    }
}
