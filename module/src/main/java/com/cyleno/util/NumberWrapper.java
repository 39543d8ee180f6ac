/*
 * Wraps a Number so it can be sorted against other wrappers, plain Numbers, NaValue or any other
 * object, and passes the wrapped value's primitive conversions through. compareTo picks how to
 * compare from the argument's runtime type, and it reads another wrapper's value through
 * getNumber.
 */
package com.cyleno.util;

public class NumberWrapper implements Comparable {
    private Number  value;

    /**
     * Create a new NumberWrapper.
     *
     * @param value - the value to wrap.
     */
    public NumberWrapper(Number value) {
        this.value = value;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return this.value.toString();
    }

    /**
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object obj) {
        // An NaValue argument ranks below every wrapper.
        if (obj instanceof NaValue) {
            return 1;
        }
        else if (obj instanceof NumberWrapper) {
            double thisValue = this.value.doubleValue();
            double otherValue = ((NumberWrapper) obj).getNumber().doubleValue();
            // Values are compared as doubles; if either is NaN, none of the branches below
            // returns, so the method ends with 0.
            int c = (thisValue < otherValue) ? -1 : ((thisValue == otherValue) ? 0 : 1);
            if (c < 0) {
                return -1;
            }
            else if (thisValue > otherValue) {
                return 1;
            }
            else if (thisValue == otherValue) {
                return 0;
            }
        }
        else if (obj instanceof Number) {
            // Double.compare ranks NaN above every other value and equal to itself.
            return Double.compare(this.value.doubleValue(), ((Number) obj).doubleValue());
        }
        else {
            // Any other argument goes to the wrapped value's own compareTo; the cast throws
            // ClassCastException if that value is not Comparable.
            return ((Comparable) this.value).compareTo(obj);
        }
        return 0;
    }

    public double doubleValue() {
        return this.value.doubleValue();
    }

    public int intValue() {
        return this.value.intValue();
    }

    public long longValue() {
        return this.value.longValue();
    }

    /**
     * Returns the number.
     * 
     * @return Returns the number. 
     */
    public Number getNumber() {
        return this.value;
    }
}
