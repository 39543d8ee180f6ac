/*
 * Wraps one search result as a Number whose value is the predicted figure, and exposes the
 * result's trend, validity and hit statistics for display. Text comes from the converter supplied
 * at construction, so toString depends on how the caller formats values. A shared empty instance
 * is used where no prediction exists: it reports an unchanged trend, an invalid value and no extra
 * info.
 */
package com.cyleno.predictor;

import com.cyleno.Messages;
import com.cyleno.util.NumberWrapper;

public class PredictedValue extends NumberWrapper {

    /**
     * Single shared empty instance returned by getEmptyValue; callers can test for it with
     * isEmpty.
     */
    private static final PredictedValue EMPTY = new PredictedValue.EmptyPredictedValue();
    
    private SearchStrategy result;
    private PredictedValueConverter converter;

    /**
     * Only the empty subclass uses this constructor, since it has no search result; the wrapped
     * number is zero.
     */
    private PredictedValue() {
        super(new Integer(0));
    }
    
    PredictedValue(SearchStrategy result, PredictedValueConverter converter) {
        super(new Double(result.getValue()));
        this.result = result;
        this.converter = converter;
    }
    
    /*-----------------------------------------------------------------------/              
    |
    |                            N U M B E R   A P I
    |
    /-----------------------------------------------------------------------*/
    public long longValue() {
        // Casting truncates toward zero, so 3.9 becomes 3 and -3.9 becomes -3.
        return (long)result.getValue();
    }

    public double doubleValue() {
        return result.getValue();
    }

    /*-----------------------------------------------------------------------/              
    |          
    |                            I D E N T I T Y
    |
    /-----------------------------------------------------------------------*/
    public static PredictedValue getEmptyValue() {
        return EMPTY;
    }

    public boolean isTrendIncreasing() {
        // The result encodes its trend as 1 for up, -1 for down and 0 for unchanged.
        return result.getTrend() == 1;
    }
    public boolean isTrendDecreasing() {
        return result.getTrend() == -1;
    }
    public boolean isTrendSame() {
        return result.getTrend() == 0;
    }
    public boolean isEmpty() {
        return false;
    }

    /*-----------------------------------------------------------------------/              
    |
    |                            S T R I N G
    |
    /-----------------------------------------------------------------------*/
    public boolean isValueValid() {
        return result.isValid();
    }
    
    public String toString() {
        return converter.convert(this);
    }

    public String getExtraInfo() {
        StringBuffer buffer = new StringBuffer("");
        // Hit rate as a rounded whole percentage: 7 hits of 9 samples gives 77.8 + 0.5, which
        // truncates to 78.
        buffer.append((int)(1.0 * result.getHitCount() / result.getSampleCount() * 100.0 + 0.5));
        // Labels between the numbers come from Messages; the text ends with the sample count and
        // the pattern size.
        buffer.append(Messages.getString(""));
        buffer.append(result.getSampleCount());
        buffer.append(Messages.getString(""));
        buffer.append(Messages.getString(""));
        buffer.append(result.getPatternSize());
        return buffer.toString();
    }
    
    /**
     * Overrides every trend and validity query with fixed answers because there is no result to
     * consult.
     */
    private static class EmptyPredictedValue extends PredictedValue {
        
        private static String emptyText = "";
        
        private EmptyPredictedValue() {
            super();
        }

        public boolean isEmpty() {
            return true;
        }
        
        public String toString() {
            return Messages.getString(emptyText);
        }
        
        /**
         * @see com.cyleno.predictor.PredictedValue#getExtraInfo()
         */
        public String getExtraInfo() {
            return null;
        }

        /**
         * @see com.cyleno.predictor.PredictedValue#isTrendIncreasing()
         */
        public boolean isTrendIncreasing() {
            return false;
        }

        /**
         * @see com.cyleno.predictor.PredictedValue#isTrendDecreasing()
         */
        public boolean isTrendDecreasing() {
            return false;
        }

        /**
         * @see com.cyleno.predictor.PredictedValue#isTrendSame()
         */
        public boolean isTrendSame() {
            return true;
        }

        
        /**
         * @return false
         */
        public boolean isValueValid() {
            return false;
        }
        
    }
}
