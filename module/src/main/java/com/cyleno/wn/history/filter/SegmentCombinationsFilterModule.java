/*
 * Plugs a winning-number segment filter into the filter framework. It gives the id, display name
 * and type, and creates the parameters and the panel. Its Nature marks the filter as depending on
 * winning numbers. The id and other labels are decoded from masked literals when the class loads.
 */
package com.cyleno.wn.history.filter;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;

public class SegmentCombinationsFilterModule extends AbstractFilterModule {
	
	public static final String MODULE_ID = decode("");

	/**
	 * Decoded in the static initializer. Index 2 is the message key for the display name, and
	 * indexes 0 and 1 feed the license lookup in isApplicable.
	 */
	private static String[] strings = { decode(""), decode(""), decode("") };

	// reverses the XOR masking of the stored string literals
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys chosen by its position modulo 5, so
		// running the same pass again restores the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 3;
				break;
			case 1:
				key = 98;
				break;
			case 2:
				key = 54;
				break;
			case 3:
				key = 101;
				break;
			default:
				key = 34;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public FilterParameters createParameters() {
		return new SegmentCombinationsFilterParameters();
	}

	public String getDisplayName() {
		return Messages.getString(strings[2]);
	}

	public int getType() {
		return 4;
	}

	public String getId() {
		return MODULE_ID;
	}

	public AbstractFilterPanel createFilterPanel() {
		return new SegmentCombinationsFilterPanel();
	}

	public boolean isApplicable() {
		// False only when the license check passes and the property looked up under strings[1]
		// equals strings[0]. Any other outcome leaves the module applicable.
		return !(LicenseChecker.check(null, this) && strings[0].equals(LicenseChecker.lookupProperty(null, strings[1], 0)));
	}
	
	protected FilterNature createNature() {
		return new Nature();
	}
	
	public boolean canOpenFilterDialog() {
		// The dialog can open only once at least one winning-number draw is stored.
		return Lottery.get().getWinningNumbers().size() > 0;
	}

	public static class Nature extends DefaultNature {
		public boolean dependsOnWinningNumbers() {
			return true;
		}

		public FilterParameters createBackTestParameters() {
			// Back tests start from default parameters, not from a copy of the current ones.
			return new SegmentCombinationsFilterParameters();
		}
	}

}
