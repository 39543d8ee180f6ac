package com.cyleno.stats.impl.filter;

import com.cyleno.stats.impl.counter.IntervalCounter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.NbBundle;

/**
 * Available parameters/values that all Statistics have in common.
 * 
 */
public abstract class Parameter {

    /**
     * Matched by fromId, so these ids must stay stable for stored conditions to resolve.
     */
    private static final int ID_OCCURRENCE = 1;
    private static final int ID_PERCENTAGE = 2;
    private static final int ID_LATEST = 3;
    private static final int ID_AVG_INTERVAL = 4;
    private static final int ID_MIN_INTERVAL = 5;
    private static final int ID_MAX_INTERVAL = 6;
    private static final int ID_DUE = 7;
    private final String displayName;
    private final int id;
    private static List<Parameter> parameters;

    Parameter(int id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    @Override
    public final String toString() {
        return displayName;
    }

    final int getId() {
        return id;
    }

    /**
     * Calculate the parameter's value using the provided interval counter
     * @param counter the counter to use. This is usually an <tt>IntervalCounter</tt>
     * @param valueIndex the index of the value to retrieve from the provided counter
     * @return the value
     */
    public abstract long getValue(IntervalCounter counter, int valueIndex);

    /**
     * Convert the given String into the corresponding numeric value or the value which can be used to compare to calculated parameter values.
     * @param strValue the string-value that could originate from a spinner/slider
     * @return the corresponding numeric value
     */
    public abstract long toValue(String strValue);

    /**
     * Check whether the given string represents a valid value for this parameter or not
     */
    public abstract boolean isValidValue(String val);

    /**
     * Formats the given value in a nice way to be presentable.
     * @param value the value to format. The provided string is supposed to be
     * the String version of a value that came out of {@link #toValue} in general
     */
    public String format(String value) {
        return value;
    };

    /**
     * Get all values of this parameter from the given counter.
     * @param counter the counter to query for values
     * @return array of calculated values
     */
    public long[] getAllValues(IntervalCounter counter) {
        // One entry per counter index, from 0 to getSize() - 1, in the scale of getValue.
        long[] res = new long[counter.getSize()];
        for (int i = 0; i < res.length; i++) {
            res[i] = getValue(counter, i);
        }
        return res;
    }

    //hide it, so clients MUST use one of the built in instances
    static private abstract class IntParameter extends Parameter {

        private IntParameter(int id, String displayName) {
            super(id, displayName);
        }

        /**
         * Text that cannot be parsed becomes 0 rather than failing.
         */
        public long toValue(String strValue) {
            try {
                return Integer.parseInt(strValue);
            } catch (NumberFormatException nfE) {
                return 0;
            }
        }

        /**
         * Accepts whole numbers of 0 or more.
         */
        public boolean isValidValue(String val) {
            try {
                int num = Integer.parseInt(val);
                if (num >= 0) {
                    return true;
                }
                return false;
            } catch (NumberFormatException nfE) {
                return false;
            }
        }
    };

    static private abstract class FloatParameter extends Parameter {

        /**
         * "#.###" prints at most three decimals and drops trailing zeros.
         */
        private static final NumberFormat format = new DecimalFormat("#.###");

        private FloatParameter(int id, String displayName) {
            super(id, displayName);
        }

        /**
         * A failed parse gives -1, so negative input also ends as 0. The retries swap '.' and ','
         * before giving up: "1,5" becomes "1.5" and yields 1500.
         */
        public long toValue(String strValue) {
            float f = toFloat(strValue);
            if (f < 0 && strValue.indexOf('.') > 0) {
                strValue = strValue.replace('.', ',');
                f = toFloat(strValue);
            }
            if (f < 0 && strValue.indexOf(',') > 0) {
                strValue = strValue.replace(',', '.');
                f = toFloat(strValue);
            }
            if (f < 0) {
                return 0;
            } else {
                return toLong(f);
            }
        }

        /**
         * Applies the same separator retries as toValue and accepts only results of 0 or more.
         */
        public boolean isValidValue(String val) {
            float num = toFloat(val);
            if (num < 0 && val.indexOf('.') > 0) {
                val = val.replace('.', ',');
                num = toFloat(val);
            }
            if (num < 0 && val.indexOf(',') > 0) {
                val = val.replace(',', '.');
                num = toFloat(val);
            }
            return num >= 0;
        }

        private static float toFloat(String strValue) {
            try {
                return Float.parseFloat(strValue);
            } catch (NumberFormatException nfE) {
                return -1.0f;
            }
        }

        public final long getValue(IntervalCounter counter, int valueIndex) {
            float value = getFloat(counter, valueIndex);
            return toLong(value);
        }

        protected abstract float getFloat(IntervalCounter counter, int valueIndex);

        /**
         * Scales to thousandths and rounds half up for non-negative input: 1.2346 becomes 1235.1,
         * which truncates to 1235.
         */
        protected final long toLong(float f) {
            //store floats as long with 3 digits precision 
            return (long) (1000.0 * (f + 0.0005));
        }

        @Override
        public String format(String strValue) {
            // Undoes the scaling of toValue: "12.5" becomes 12500, shown as 12.5.
            return format.format(toValue(strValue) / 1000.0f);
        }
    };
    public static final Parameter PAR_OCCURRENCE = new IntParameter(ID_OCCURRENCE, NbBundle.getMessage(Parameter.class, "Par_OCCURRENCE")) {

        public long getValue(IntervalCounter counter, int valueIndex) {
            return counter.getHits(valueIndex);
        }
    };
    public static final Parameter PAR_PERCENTAGE = new FloatParameter(ID_PERCENTAGE, NbBundle.getMessage(Parameter.class, "Par_OCCURRENCE_PERCENTAGE")) {

        @Override
        protected float getFloat(IntervalCounter counter, int valueIndex) {
            long total = counter.getTotal();
            // Avoids dividing by zero when nothing was counted, returning a negative marker that
            // no real percentage can take.
            if (total == 0) {
                return Long.MIN_VALUE;
            }
            float hits = counter.getHits(valueIndex);
            // 15 hits out of 60 gives 25.0, stored as 25000.
            return (hits / total) * 100.0f;
        }
    };

    public static final Parameter PAR_LATEST = new IntParameter(ID_LATEST, NbBundle.getMessage(Parameter.class, "Par_LATEST")) {

        public long getValue(IntervalCounter counter, int valueIndex) {
            return ((Number) counter.getLatestValue(valueIndex)).longValue();
        }
    };
    public static final Parameter PAR_MIN_INTERVAL = new IntParameter(ID_MIN_INTERVAL, NbBundle.getMessage(Parameter.class, "Par_MIN_INTERVAL")) {

        public long getValue(IntervalCounter counter, int valueIndex) {
            return ((Number) counter.getMinIntervalValue(valueIndex)).longValue();
        }
    };
    public static final Parameter PAR_MAX_INTERVAL = new IntParameter(ID_MAX_INTERVAL, NbBundle.getMessage(Parameter.class, "Par_MAX_INTERVAL")) {

        public long getValue(IntervalCounter counter, int valueIndex) {
            return ((Number) counter.getMaxIntervalValue(valueIndex)).longValue();
        }
    };
    public static final Parameter PAR_AVG_INTERVAL = new FloatParameter(ID_AVG_INTERVAL, NbBundle.getMessage(Parameter.class, "Par_AVG_INTERVAL")) {

        @Override
        protected float getFloat(IntervalCounter counter, int valueIndex) {
            return ((Number) counter.getAvgIntervalValue(valueIndex)).floatValue();
        }
    };
    public static final Parameter PAR_DUE = new FloatParameter(ID_DUE, NbBundle.getMessage(Parameter.class, "Par_DUE")) {

        @Override
        protected float getFloat(IntervalCounter counter, int valueIndex) {
            return ((Number) counter.getDueValue(valueIndex)).floatValue();
        }
    };

    /**
     * Stands in for an unknown id: its value is always 0 and no input is valid.
     */
    private static class DummyParameter extends Parameter {

        public DummyParameter() {
            super(-1, NbBundle.getMessage(Parameter.class, "<ERROR>"));
        }

        public long getValue(IntervalCounter counter, int valueIndex) {
            return 0L;
        }

        public long toValue(String strValue) {
            return 0L;
        }

        public boolean isValidValue(String val) {
            return false;
        }
    }

    /**
     * Never returns null. An unknown id is logged and yields a new dummy parameter.
     */
    static Parameter fromId(int id) {
        for (Parameter p : list()) {
            if (id == p.id) {
                return p;
            }
        }
        Logger.getLogger(Parameter.class.getName()).log(Level.INFO, "Invalid parameter id: {0}", id);
        return new DummyParameter();
    }

    /**
     * Always returns the same list instance, in this order, built on first use under the class
     * lock.
     */
    public static List<? extends Parameter> list() {
        synchronized (Parameter.class) {
            if (null == parameters) {
                parameters = new ArrayList<Parameter>(20);
                parameters.add(PAR_OCCURRENCE);
                parameters.add(PAR_PERCENTAGE);
                parameters.add(PAR_LATEST);
                parameters.add(PAR_AVG_INTERVAL);
                parameters.add(PAR_MIN_INTERVAL);
                parameters.add(PAR_MAX_INTERVAL);
                parameters.add(PAR_DUE);
            }
            return parameters;
        }
    }
}
