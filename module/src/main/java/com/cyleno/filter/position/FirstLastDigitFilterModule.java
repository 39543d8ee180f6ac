/*
 * Registers the first/last digit position filter: it supplies a fixed id, a localized display
 * name, and new panel and parameter objects for that filter. The id and message key are resolved
 * once, at class initialization, through the class's own decode.
 */
package com.cyleno.filter.position;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;

public class FirstLastDigitFilterModule extends AbstractPositionFilterModule {
    private static String displayNameKey = decode("");
    static final String filterId = decode("");

 
    public String getId() {
		return filterId;
	}

    /**
     * Each call returns a fresh panel, so no panel state is shared between uses.
     */
    public AbstractFilterPanel createFilterPanel() {
        return new FirstLastDigitFilterPanel();
    }

	public FilterParameters createParameters() {
        return new FirstLastDigitFilterParameters();
    }

    public String getDisplayName() {
        return Messages.getString(displayNameKey);
    }

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(String s) {
		// Same XOR scheme as the other modules, with this class's own five-key cycle; the output
		// is interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 126;
					break;
				case 1:
					key = 39;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 48;
					break;
				default:
					key = 22;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
