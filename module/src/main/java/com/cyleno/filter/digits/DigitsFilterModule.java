/*
 * Registers the digits filter with the filter framework by supplying its id, a localized display
 * name, a new DigitsFilterPanel and new DigitsFilterParameters.
 */
package com.cyleno.filter.digits;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;

public class DigitsFilterModule extends AbstractFilterModule {
	static final String filterId;
	private static String displayNameKey;

	// The texts are kept masked and unmasked when the class loads.
	static {
		displayNameKey = unmask("");
		filterId = unmask("");
	}

	/**
	 * Uses the same XOR scheme, keyed by position modulo 5, but with this class's own five keys,
	 * and interns the result.
	 */
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0: mask = 25; break;
			case 1: mask = 105; break;
			case 2: mask = 15; break;
			case 3: mask = 101; break;
			default: mask = 48; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public String		getId()				{ return filterId; }
	public AbstractFilterPanel createFilterPanel()		{ return new DigitsFilterPanel(); }
	public FilterParameters createParameters()		{ return new DigitsFilterParameters(); }
	/**
	 * Resolves the key through Messages on every call instead of keeping the text.
	 */
	public String		getDisplayName()		{ return Messages.getString(displayNameKey); }
}
