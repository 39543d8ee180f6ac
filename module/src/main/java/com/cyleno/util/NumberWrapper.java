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
        if (obj instanceof NaValue) {
            return 1;
        }
        else if (obj instanceof NumberWrapper) {
            double d0 = this.value.doubleValue();
            double d1 = ((NumberWrapper) obj).getNumber().doubleValue();
            int c = (d0 < d1) ? -1 : ((d0 == d1) ? 0 : 1);
            if (c < 0) {
                return -1;
            }
            else if (d0 > d1) {
                return 1;
            }
            else if (d0 == d1) {
                return 0;
            }
        }
        else if (obj instanceof Number) {
            return ((Comparable) this.value).compareTo(obj);
        }
        else {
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
