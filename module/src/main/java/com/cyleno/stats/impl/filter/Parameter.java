/*
 * Defines the statistics a draw filter can test. For each one, getValue reads a number per value
 * index from an IntervalCounter, toValue parses the user's text, and both give numbers on the same
 * scale. Whole-number parameters use raw counts. Fractional parameters store thousandths in a
 * long, so 2.5 becomes 2500. list() collects the seven shared instances once, and fromId maps a
 * stored numeric key back to one of them.
 */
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
 * Draw statistics filter parameter.
 */
public abstract class Parameter {

  /**
   * Stable numeric keys that fromId resolves back to the shared instances. Each constant must stay
   * unique.
   */
  private static final int ID_OCCURRENCE = 1;
  private static final int ID_PERCENTAGE = 2;
  private static final int ID_LATEST = 3;
  private static final int ID_AVG_INTERVAL = 4;
  private static final int ID_MIN_INTERVAL = 5;
  private static final int ID_MAX_INTERVAL = 6;
  private static final int ID_DUE = 7;
  /**
   * Looked up from the resource bundle at construction, and returned by toString.
   */
  private final String displayName;
  /**
   * Key that fromId matches against. The shared instances use the ID_ constants, and
   * DummyParameter uses -1.
   */
  private final int id;

  /**
   * Built lazily by list(), under the class lock.
   */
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
   * Returns the statistic for the value at valueIndex, on the same scale that toValue uses for
   * this parameter.
   */
  public abstract long getValue(IntervalCounter counter, int valueIndex);
  
  public abstract long toValue(String strValue);
  
  /**
   * Implementations treat text as valid only if it parses to a non-negative number.
   */
  public abstract boolean isValidValue(final String value);
  
  
  /**
   * The base version returns the text unchanged. FloatParameter overrides it to normalise
   * fractional input.
   */
  public String format(String value) {
    return value;
  }

  /**
   * Holds one entry per counter index, from 0 to getSize() - 1. A counter of size 0 gives an empty
   * array.
   */
  public long[] getAllValues(IntervalCounter counter) {
    final long[] res = new long[counter.getSize()];
    for (int i = 0; i < res.length; i++) {
      res[i] = getValue(counter, i);
    }
    return res;
  }


  /**
   * The returned list holds the seven shared instances in ID order. It is created once and then
   * returned on every call.
   */
  public static List<? extends Parameter> list() {
    // The null check and the fill both run under the class lock, so concurrent first calls build
    // the list only once.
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
    }
    return parameters;
  }


  /**
   * An unknown id is logged and gets a fresh DummyParameter, which reads every value as 0 and
   * rejects every input, instead of null.
   */
  static Parameter fromId(int id) {
    // Scans the seven shared instances in list order, so a known id always returns the same
    // object.
    for (Parameter p : list()) {
      if (id == p.id) {
        return p;
      }
    }
    Logger.getLogger(Parameter.class.getName()).log(Level.INFO, "Invalid parameter id: {0}", id);
    // Each unknown id gets a new DummyParameter, so repeated failures never share an instance.
    return new DummyParameter();
  }
  
  
  public final static Parameter PAR_OCCURRENCE = new IntParameter(ID_OCCURRENCE, NbBundle.getMessage(Parameter.class, "Par_OCCURRENCE")) {
        @Override
        public long getValue(IntervalCounter counter, int valueIndex) {
          // Raw hit count, used unscaled because this is an IntParameter.
          return counter.getHits(valueIndex);
        }
      };
  
  public final static Parameter PAR_PERCENTAGE = new FloatParameter(ID_PERCENTAGE,  NbBundle.getMessage(Parameter.class, "Par_OCCURRENCE_PERCENTAGE")) {
        @Override
        protected float getFloat(IntervalCounter counter, int valueIndex) {
          final long total = counter.getTotal();
          if (total == 0) {
            // With no draws counted, this returns a huge negative float. toLong then saturates it
            // to Long.MIN_VALUE, below any value isValidValue accepts.
            return -Long.MAX_VALUE;
          }
          // Converting to float first keeps the division below fractional rather than integer.
          final float hits = counter.getHits(valueIndex);
          // Example: 3 hits out of 12 draws gives 25.0.
          return hits / (float) total * 100;
        }
      };
  
  public final static Parameter PAR_LATEST = new IntParameter(ID_LATEST,  NbBundle.getMessage(Parameter.class, "Par_LATEST")) {
        @Override
        public long getValue(IntervalCounter counter, int valueIndex) {
          // The cast expects the counter to return a Number. longValue drops any fractional part.
          return ((Number) counter.getLatestValue(valueIndex)).longValue();
        }
      };
  
  public final static Parameter PAR_MIN_INTERVAL = new IntParameter(ID_MIN_INTERVAL,  NbBundle.getMessage(Parameter.class, "Par_MIN_INTERVAL")) {
        @Override
        public long getValue(IntervalCounter counter, int valueIndex) {
          return ((Number) counter.getMinIntervalValue(valueIndex)).longValue();
        }
      };
  
  public final static Parameter PAR_MAX_INTERVAL = new IntParameter(ID_MAX_INTERVAL, NbBundle.getMessage(Parameter.class, "Par_MAX_INTERVAL")) {
        @Override
        public long getValue(IntervalCounter counter, int valueIndex) {
          return ((Number) counter.getMaxIntervalValue(valueIndex)).longValue();
        }
      };
  
  public final static Parameter PAR_AVG_INTERVAL = new FloatParameter(ID_AVG_INTERVAL, NbBundle.getMessage(Parameter.class, "Par_AVG_INTERVAL")) {
        @Override
        protected float getFloat(IntervalCounter counter, int valueIndex) {
          // The float average is scaled to thousandths by FloatParameter.getValue.
          return ((Number) counter.getAvgIntervalValue(valueIndex)).floatValue();
        }
      };
  
  public final static Parameter PAR_DUE = new FloatParameter(ID_DUE, NbBundle.getMessage(Parameter.class, "Par_DUE")) {
        @Override
        protected float getFloat(IntervalCounter counter, int valueIndex) {
          return ((Number) counter.getDueValue(valueIndex)).floatValue();
        }
      };

  
  /**
   * Parameters read as whole numbers. Input must fit an int.
   */
  private static abstract class IntParameter extends Parameter {

    private IntParameter(int id, String displayName) {
      super(id, displayName);
    }

    @Override
    public long toValue(String strValue) {
      try {
        // Unparseable text gives 0. A negative whole number such as "-3" is returned as -3,
        // because only isValidValue rejects negatives.
        return Integer.parseInt(strValue);
      } catch (NumberFormatException nfE) {
        return 0;
      }
    }

    @Override
    public boolean isValidValue(String value) {
      try {
        // Accepts zero and positive ints. Text such as "2.5", "" or a value beyond the int range
        // fails the parse and is rejected.
        int num = Integer.parseInt(value);
        if (num < 0) {
          return false;
        }
        return true;
      } catch (NumberFormatException nfE) {
        return false;
      }
    }
  }
  
  
  /**
   * Parameters kept as fixed-point thousandths in a long, so that comparisons stay integral.
   */
  private static abstract class FloatParameter extends Parameter {

    /**
     * Shows at most three fraction digits and drops trailing zeros.
     */
    private static final NumberFormat format = new DecimalFormat("#.###");
    
    private FloatParameter(int id, String displayName) {
      super(id, displayName);
    }

    @Override
    public long toValue(String strValue) {
      // Any negative result, whether a parse failure or a negative number, triggers retries with
      // the separator swapped, first '.' to ',' and then ',' to '.'. Example: "1,5" fails, skips
      // the first retry, becomes "1.5" and gives 1500.
      float f = toFloat(strValue);
      if (f < 0 && strValue.indexOf('.') > 0) {
        strValue = strValue.replace('.', ',');
        f = toFloat(strValue);
      }
      if (f < 0 && strValue.indexOf(',') > 0) {
        strValue = strValue.replace(',', '.');
        f = toFloat(strValue);
      }
      // Both unparseable and negative input end up as 0 here.
      if (f < 0) {
        return 0;
      }
      return toLong(f);
    }

    @Override
    public boolean isValidValue(String value) {
      float num = toFloat(value);
      if (num < 0 && value.indexOf('.') > 0) {
        value = value.replace('.', ',');
        num = toFloat(value);
      }
      if (num < 0 && value.indexOf(',') > 0) {
        value = value.replace(',', '.');
        num = toFloat(value);
      }
      // Uses the same retries as toValue, so "-2" parses but is rejected because it is negative.
      return num >= 0;
    }

    /**
     * Returns -1 on failure, so callers treat any negative result as unparseable.
     */
    private static float toFloat(final String value) {
      try {
        return Float.parseFloat(value);
      } catch (NumberFormatException e) {
        return -1;
      }
    }
    
    @Override
    public final long getValue(IntervalCounter counter, int valueIndex) {
      // Final, so every fractional parameter applies the same thousandths scaling to its getFloat
      // result.
      final float value = getFloat(counter, valueIndex);
      return toLong(value);
    }
    
    /**
     * Returns the statistic in its natural units. getValue does the scaling.
     */
    protected abstract float getFloat(IntervalCounter counter, int valueIndex);

    /**
     * Rounds to thousandths for non-negative f. For example, 12.3456 becomes 12346.1, which
     * truncates to 12346.
     */
    protected final long toLong(float f) {
      return (long) ((f + 0.0005) * 1000);
    }
    
    @Override
    public String format(String strValue) {
      // Parses the text to thousandths, then divides back. For example, "1.23456" becomes 1235 and
      // is shown as "1.235". Input that fails to parse is shown as "0".
      return format.format((float) toValue(strValue) / 1000);
    }
  }
  
  /**
   * Returned by fromId for unknown ids. Its id -1 never appears in list().
   */
  private static class DummyParameter extends Parameter {

    public DummyParameter() {
      // The display name comes from the bundle key "<ERROR>".
      super(-1, NbBundle.getMessage(Parameter.class, "<ERROR>"));
    }

    @Override
    public long getValue(IntervalCounter counter, int valueIndex) {
      // Every value reads as 0, and isValidValue rejects all input.
      return 0;
    }

    @Override
    public long toValue(String strValue) {
      return 0;
    }

    @Override
    public boolean isValidValue(String value) {
      return false;
    }
  }

}
