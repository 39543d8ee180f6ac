/*
 * Builds tooltip and axis-label text for chart data sets from format strings prepared when the
 * class loads. format either prints a plain shifted value or combines an optional number label
 * with a raw count and its percentage of the total. The three range and average helpers share one
 * pattern: they format value plus shift, and for a nonzero shift they append a separator string
 * and the shifted value.
 */
package com.cyleno.ui.chart;

import com.cyleno.Lottery;
import com.cyleno.Messages;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TooltipFormat {
    public static final int INT_TOOLTIP = 0;
    public static final int NUMBER_TOOLTIP = 4;
    static NumberFormat numberFormat;
    private static String[] formatStrings;

    /**
     * Not instantiable.
     */
    private TooltipFormat() {
    }

    public static String format(DataSet ds, int index) {
        // Any type other than INT_TOOLTIP builds the long form; only NUMBER_TOOLTIP adds a prefix,
        // while other types start with the space.
        if (ds.getTooltipType() != INT_TOOLTIP) {
            StringBuffer buff = new StringBuffer();

            switch (ds.getTooltipType()) {
                case (NUMBER_TOOLTIP):
                    // Example: index 0 with a lottery minimum number of 1 labels the entry 1.
                    buff.append(Messages.format(formatStrings[3],
                            new Integer(index + Lottery.get().getMinNumber())));

                    break;
            }

            buff.append(' ');

            // Adds the shift back to undo the subtraction in getValueAt, recovering the raw count.
            long value = (long) (ds.getValueAt(index) +
                    ds.getShiftMinimumBy());

            // The long is divided by a double total, so the result is fractional. Example: 25 of
            // 200 gives 12.5, then passed to numberFormat.
            buff.append(Messages.format(formatStrings[2], new Long(value),
                    numberFormat.format(value / ds.getTotalCount() * 100)));

            return buff.toString();
        }

        // INT_TOOLTIP prints the shifted value with its fraction truncated.
        return String.valueOf((long) ds.getValueAt(index));
    }
 
    /**
     * Example: value 5 with shift 100 formats 105, then appends formatStrings[0] and 5.
     */
    public static String formatAvg(double value, double shift) {
        String avgStr = Messages.format(formatStrings[4],
                new Long((long) (value + shift)));

        if (shift != 0) {
            avgStr = new StringBuffer(String.valueOf(avgStr)).append(
                    formatStrings[0]).append((long) value).append("")
                   .toString();
        }

        return avgStr;
    }

    /**
     * Same as formatAvg, but with the minimum-range format at index 1.
     */
    public static String formatMinRange(double value, double shift) {
        String valStr = Messages.format(formatStrings[1],
                new Long((long) (value + shift)));

        if (shift != 0) {
            valStr = new StringBuffer(String.valueOf(valStr)).append(
                    formatStrings[0]).append((long) value).append("")
                   .toString();
        }

        return valStr;
    }

    /**
     * Same pattern, with the maximum-range format at index 5.
     */
    public static String formatMaxRange(double value, double shift) {
        String valStr = Messages.format(formatStrings[5],
                new Long((long) (value + shift)));

        if (shift != 0) {
            valStr = new StringBuffer(String.valueOf(valStr)).append(
                    formatStrings[0]).append((long) value).append("")
                   .toString();
        }

        return valStr;
    }
    
    static {
        // decode the format strings; the last one is the number pattern
        String[] encoded = { "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        // Each character is XORed with a key chosen by its position modulo 5. Methods read these
        // strings by fixed index, and index 6 becomes the DecimalFormat pattern, so reordering the
        // array changes every output.
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 5;
                        break;
                    case 1:
                        key = 88;
                        break;
                    case 2:
                        key = 100;
                        break;
                    case 3:
                        key = 118;
                        break;
                    default:
                        key = 67;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        formatStrings = decoded;
        numberFormat = new DecimalFormat(formatStrings[6]);
    }

}
