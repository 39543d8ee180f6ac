/*
 * Wraps a drawn number and/or its difference as a history table cell, building the display text
 * once in the constructor for toString to return. numberOnly decides which field leads both the
 * text and the sorting. In number mode the number comes first with a bracketed signed difference;
 * otherwise the signed difference comes first with the number in parentheses. compareTo compares
 * the leading field and breaks ties on the other, with a missing value sorting first.
 */
package com.cyleno.wn.history.ui;

import java.util.Comparator;

/**
 * Value of a drawn number with its difference, displayed in the history table.
 */
public class DrawWnHistoryValue implements Comparable {

    /**
     * Either field can be null when the single-value constructor is used.
     */
    private Integer number;
    private Integer difference;
    private boolean numberOnly;
    private String text;

    public DrawWnHistoryValue(int number, int difference, boolean numberOnly) {
        super();
        this.number = new Integer(number);
        this.difference = new Integer(difference);
        this.numberOnly = numberOnly;
        text = formatText();
    }

    /**
     * Sets only the field chosen by numberOnly and leaves the other null; formatText and the
     * getters handle that.
     */
    public DrawWnHistoryValue(int value, boolean numberOnly) {
        super();
        if(numberOnly) {
            number = new Integer(value);
            this.numberOnly = true;
        }else {
            difference = new Integer(value);
            this.numberOnly = false;
        }
        text = formatText();
    }

    public String toString() {
        return text;
    }

    /**
     * Compares the leading field first. In number mode, ties are broken on difference with null
     * first, so number 7 with no difference sorts before number 7 with +2. A remaining tie falls
     * back to number, again with null first.
     */
    public int compareTo(Object o) {
        if(!(o instanceof DrawWnHistoryValue)) {
            throw new IllegalArgumentException();
        }
        DrawWnHistoryValue instance = (DrawWnHistoryValue) o;
        int compareValue;
        if(numberOnly) {
            compareValue = number.compareTo(instance.number);
            if(compareValue == 0) {
                compareValue = Comparator.nullsFirst(Comparator.<Integer>naturalOrder()).compare(difference, instance.difference);
            }
        }else {
            compareValue = difference.compareTo(instance.difference);
        }
        if(compareValue == 0) {
            compareValue = Comparator.nullsFirst(Comparator.<Integer>naturalOrder()).compare(number, instance.number);
        }
        return compareValue;

    }

    private String formatText() {
        StringBuffer sb = new StringBuffer();
        // Starts with a space, then pads after the number to align columns: one pad for 100 or
        // more, two below 100, three below 10.
        sb.append(' ');
        if(numberOnly) {
            sb.append(number.intValue());
            if(number < 100) {
                sb.append(pad);
            }
            if(number < 10) {
                sb.append(pad);
            }
            sb.append(pad);
            if(difference == null) {
                return sb.toString();
            }
            sb.append('[');
            // Only positive differences get an explicit '+'; negatives carry '-', and zero has no
            // sign, so 3 shows as [+3].
            if(difference.intValue() > 0) {
                sb.append('+');
            }
            sb.append(difference.intValue());
            sb.append(']');
        }else {
            if(difference > 0) {
                sb.append('+');
            }
            sb.append(difference.intValue());
            // Padding uses the absolute value, so -5 and +5 get the same number of pads.
            if(Math.abs(difference.intValue()) < 100) {
                sb.append(pad);
            }
            if(Math.abs(difference.intValue()) < 10) {
                sb.append(pad);
            }
            sb.append(pad);
            if(number != null) {
                sb.append('(');
                sb.append(number.intValue());
                sb.append(')');
            }
        }
        return sb.toString();
    }

    /**
     * A missing value reads as 0, the same as a real zero.
     */
    public int getDifference() {
        return (difference == null) ? 0 : difference.intValue();
    }

    public int getNumber() {
        return (number == null) ? 0 : number.intValue();
    }

    private static String pad;
    static {
        char[] t = "".toCharArray();
        int[] k = {53, 47, 56, 61, 61};
        for(int i=0; i < t.length; i++) {
            t[i] = (char) (t[i] ^ k[i % k.length]);
        }
        String text = new String(t);
        pad = text.intern();
    }
}
