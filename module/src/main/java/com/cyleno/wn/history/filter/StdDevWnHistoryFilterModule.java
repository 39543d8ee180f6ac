/*
 * Plugs a winning-number history filter into the filter framework. It gives the id, display name
 * and type, and creates StdDevWnHistoryFilterParameters and StdDevWnHistoryFilterPanel. Its Nature
 * marks the filter as depending on winning numbers. The id and other labels are decoded from
 * masked literals when the class loads.
 */
package com.cyleno.wn.history.filter;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;

public class StdDevWnHistoryFilterModule extends AbstractFilterModule {
	
	static final String moduleId = decode("");

	/**
	 * Index 2 is the display name key. Index 0 is the property looked up in isApplicable, and
	 * index 1 is the value it is compared with.
	 */
	private static String[] strings = { decode(""), decode(""), decode("") };

	// reverses the XOR masking of the stored string literals
	private static String decode(String encoded) {
		// Uses the same position-keyed XOR pass as SegmentCombinationsFilterModule, with its own
		// five keys.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 92;
				break;
			case 1:
				key = 73;
				break;
			case 2:
				key = 65;
				break;
			case 3:
				key = 117;
				break;
			default:
				key = 77;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public FilterParameters createParameters() {
		return new StdDevWnHistoryFilterParameters();
	}

	public String getDisplayName() {
		return Messages.getString(strings[2]);
	}

	public int getType() {
		return 4;
	}
	
	public String getId() {
		return moduleId;
	}

	public AbstractFilterPanel createFilterPanel() {
		return new StdDevWnHistoryFilterPanel();
	}

	public boolean isApplicable() {
		// False only when the license check with two null arguments passes and the property under
		// strings[0] equals strings[1].
		return !(LicenseChecker.check(null, null) && strings[1].equals(LicenseChecker.lookupProperty(null, strings[0], -1)));
	}
	
	protected FilterNature createNature() {
		return new Nature();
	}
	
	public boolean canOpenFilterDialog() {
		// The dialog needs at least one stored winning-number draw before it can open.
		return Lottery.get().getWinningNumbers().size() > 0;
	}
	
	public static class Nature extends DefaultNature {
		public boolean dependsOnWinningNumbers() {
			return true;
		}
		
		public FilterParameters createBackTestParameters() {
			// Back tests start from default parameters, not from a copy of the current ones.
			return new StdDevWnHistoryFilterParameters();
		}
	}

}
