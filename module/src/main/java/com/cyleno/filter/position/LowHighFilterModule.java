/*
 * Registers the low/high position filter: it exposes a fixed id and a localized display name, and
 * creates fresh panel and parameter objects. Both strings are computed once, at class load,
 * through this class's decode, so getId always returns the same interned value.
 */
package com.cyleno.filter.position;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;

public class LowHighFilterModule extends AbstractPositionFilterModule {
    /**
     * The message key for the display name, looked up through Messages on every call to
     * getDisplayName.
     */
    private static String messageKey = decode("");
    static final String filterId = decode("");

    public String getId() {
		return filterId;
	}

    public AbstractFilterPanel createFilterPanel() {
        return new LowHighFilterPanel();
    }

    public FilterParameters createParameters() {
        return new LowHighFilterParameters();
    }

    public String getDisplayName() {
        return Messages.getString(messageKey);
    }

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(String s) {
		// Each character is XORed with one of five keys, picked by index mod 5, and the result is
		// interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 45;
					break;
				case 1:
					key = 85;
					break;
				case 2:
					key = 84;
					break;
				case 3:
					key = 98;
					break;
				default:
					key = 114;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
