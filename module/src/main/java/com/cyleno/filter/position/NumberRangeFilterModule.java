/*
 * Registers the number range position filter with the filter framework: it supplies its id and a
 * display name looked up through Messages, and it creates NumberRangePositionFilter panels and
 * NumberRangeFilterParameters instances. Both strings are computed by decode when the class loads.
 */
package com.cyleno.filter.position;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;

public class NumberRangeFilterModule extends AbstractPositionFilterModule {
    
    /**
     * The static initializers call decode before its declaration in the text, which works because
     * decode is a static method and not a field.
     */
    private static String displayNameKey = decode("");

    public static final String MODULE_ID = decode("");

    // Reverses the XOR obfuscation applied to the stored strings.
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys picked by its index modulo 5, and the
        // result is interned before being returned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public String getId() {
        return MODULE_ID;
    }

    public AbstractFilterPanel createFilterPanel() {
        return new NumberRangePositionFilter();
    }

    public FilterParameters createParameters() {
        return new NumberRangeFilterParameters();
    }

    public String getDisplayName() {
        return Messages.getString(displayNameKey);
    }

}
