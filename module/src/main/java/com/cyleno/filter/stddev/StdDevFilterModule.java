/*
 * Registers the standard-deviation filter with the filter framework, supplying its id, its
 * localized display name, and factories for a new StdDevFilterPanel and StdDevFilterParameters.
 */
package com.cyleno.filter.stddev;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;

public class StdDevFilterModule extends AbstractFilterModule {
	public static final String MODULE_ID;
	private static String displayNameKey;
	static {
		// displayNameKey is a message key resolved through Messages on each getDisplayName call.
		displayNameKey = unscramble("");
		MODULE_ID = unscramble("");
	}

	// XOR-scrambled string constants
	private static String unscramble(String text) {
		final int[] key = { 56, 44, 47, 27, 30 };
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key[i % 5];
		}
		return new String(chars).intern();
	}

	public String getId() {
		return MODULE_ID;
	}

	public AbstractFilterPanel createFilterPanel() {
		return new StdDevFilterPanel();
	}

	public FilterParameters createParameters() {
		return new StdDevFilterParameters();
	}

	public String getDisplayName() {
		return Messages.getString(displayNameKey);
	}
}
