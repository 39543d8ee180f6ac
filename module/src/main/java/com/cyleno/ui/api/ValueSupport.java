/*
 * Static factories wrap computed values in Comparable objects for table cells, so that sorting and
 * displayed text come from the same object. The decimal and percentage factories build a private
 * Number that formats itself through a shared array of patterns indexed by decimal places, all set
 * to round half-up when the class loads. NA is one shared instance that places itself before every
 * value except itself.
 */
package com.cyleno.ui.api;

import com.cyleno.ui.impl.ArrayWrapper;
import com.cyleno.ui.impl.DoubleNumberPair;
import com.cyleno.ui.impl.NumberPair;
import com.cyleno.ui.impl.NumberTriplet;
import com.cyleno.ui.impl.Utilities;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.openide.util.NbBundle;

/**
 * Static factory methods for generating objects to be displayed in table cells
 * which represent calculated values - ratios, pairs, decimal numbers,
 * percentages and other composed derivative values.
 *
 */
public class ValueSupport {
    /**
     * Only static factories are offered, so no instance is ever created.
     */
    private ValueSupport() {}
    /**
     * Create an object which is comparable and suitable for display in a table cell
     * which represents a ratio of two integers.
     *
     * @param a The first number
     * @param b The second number
     * @return A comparable ratio
     */
    public static Comparable ratio (int a, int b) {
        return NumberPair.createRatio(a, b);
    }

    public static Comparable ratio (int a1, int a2, int b1, int b2) {
        return DoubleNumberPair.create(a1, a2, b1, b2);
    }

    public static Comparable pair (int a, int b) {
        return NumberPair.createPair(a, b);
    }

    public static Comparable triplet (int a, int b, int c) {
        return NumberTriplet.create(a, b, c);
    }

    public static Comparable array (int... i) {
        return new ArrayWrapper(i);
    }

    public static Comparable integer (int i) {
        return Integer.valueOf(i);
    }

    public static Comparable integer (long l) {
        return Long.valueOf(l);
    }

    public static Comparable decimal (double d) {
        return new DecimalNumber(d, Utilities.getDecimalPlaces());
    }

    public static Comparable percentage (long val, long whole) {
        return percentage (val, whole, Utilities.getDecimalPlaces());
    }

    public static Comparable percentage (long val, long whole, int decimalPoints) {
        // The bounds match the six entries of formats, which DecimalNumber.toString indexes by
        // this count.
        if (decimalPoints < 0 || decimalPoints > 5) {
            throw new IllegalArgumentException("Invalid count of decimal points: " + decimalPoints);
        }
        // A zero whole returns the Integer 0 instead of dividing by zero, so percentage(3, 0)
        // shows as 0.
        if (0L == whole) {
            return 0;
        }
        // Multiplying by 100.0 first forces double arithmetic, so the long division does not
        // truncate: val 1, whole 3 and 2 places give 33.333..., displayed as "33.33".
        return new DecimalNumber((100.0d * val) / whole, decimalPoints);
    }
    
    public static final Comparable NA = new NA();
    /**
     * Index n holds the pattern with n digits after the point, from "0" at index 0 to five places
     * at index 5.
     */
    private static final DecimalFormat[] formats = new DecimalFormat[] { new DecimalFormat("0"),
        new DecimalFormat("0.0"), new DecimalFormat("0.00"), new DecimalFormat("0.000"),
        new DecimalFormat("0.0000"), new DecimalFormat("0.00000") };
    static {
        for (DecimalFormat df : formats) {
            // Without this, DecimalFormat rounds half-even, so 2.5 with "0" would show "2" rather
            // than "3".
            df.setRoundingMode(RoundingMode.HALF_UP);
        }
    }
    
    private static class DecimalNumber extends Number implements Comparable {
        private final double value;
        /**
         * Kept as a byte because it only serves as an index into formats.
         */
        private final byte decimalPoints;
        private DecimalNumber (double value, int decimalPoints) {
            this.value = value;
            this.decimalPoints = (byte) decimalPoints;
        }

        public int intValue() {
            return (int) value;
        }

        public long longValue() {
            return (long) value;
        }

        public float floatValue() {
            return (float) value;
        }

        public double doubleValue() {
            return value;
        }
        
        public String toString() {
            return formats[decimalPoints].format(value);
        }
        
        @SuppressWarnings ("unchecked")
        public int compareTo (Object o) {
            // A null or NA argument sorts below this value.
            if (null == o || o == NA) {
                return 1;
            } else if (o instanceof Number) {
                // Any Number is compared by its double value, so 2.5 against Integer 3 gives -1.
                double other = ((Number) o).doubleValue();
                if (value < other) {
                    return -1;
                } else if (value > other) {
                    return 1;
                } else {
                    return 0;
                }
            }
            // Anything that is not a Number falls back to comparing the formatted texts.
            return toString().compareTo(o.toString());
        }
    }
    
    private static class NA extends Number implements Comparable <Object> {

        @Override
        public int intValue() {
            return Integer.MIN_VALUE;
        }

        @Override
        public long longValue() {
            return Long.MIN_VALUE;
        }

        @Override
        public float floatValue() {
            return Float.MIN_VALUE;
        }

        @Override
        public double doubleValue() {
            return Double.MIN_VALUE;
        }

        @Override
        public int compareTo(Object o) {
            // Equal only to the shared NA instance; against anything else it returns -1, so it
            // comes first in ascending order.
            if (o == ValueSupport.NA) {
                return 0;
            }
            return -1;
        }
        
        @Override
        public String toString() {
            // The text is looked up under the key "N/A" in the bundle for the ValueSupport
            // package.
            return NbBundle.getMessage(ValueSupport.class, "N/A"); //NOI18N
        }
    }
    
}
