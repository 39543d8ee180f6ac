/*
 * Plugs the custom-coverage filter into the filter framework with a fixed type and id, a
 * CoverageFilterPanel for setup, and a nature that turns off back-testing, compounding and file
 * filtering. Parameters cannot be built here: createParameters always throws
 * IllegalStateException. Whether the filter is offered depends on CoverageFilter.disabled and
 * LicenseChecker.
 */
package com.cyleno.coverage;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;

public class CustomCoverageFilterModule extends AbstractFilterModule {
	static final String filterId;
	private static String[] strings;

	static {
		filterId = decode("");
		strings = new String[] { decode(""), decode(""), decode(""), decode("") };
	}

	// Decodes an obfuscated string literal.
	private static String decode(String s) {
		// XORs each character with a key that repeats every five positions, so applying it twice
		// gives back the input; the result is interned.
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 13;
				break;
			case 1:
				key = 99;
				break;
			case 2:
				key = 22;
				break;
			case 3:
				key = 47;
				break;
			default:
				key = 37;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

	public CustomCoverageFilterModule() {
	}

	public int getType() {
		return 3;
	}

	public String getId() {
		return filterId;
	}

	public boolean isCompoundable() {
		return false;
	}

	public AbstractFilterPanel createFilterPanel() {
		return new CoverageFilterPanel();
	}

	public FilterParameters createParameters() {
		throw new IllegalStateException();
	}

	public String getDisplayName() {
		return (Messages.getString(strings[0]));
	}

	protected FilterNature createNature() {
		return (new CoverageNature());
	}

	static class CoverageNature extends DefaultNature {
		public boolean isBackTestingSupported() {
			return (false);
		}

		public boolean isCompoundable() {
			return (false);
		}

		public boolean canFilterFiles() {
			return (false);
		}
	}

	public boolean isApplicable() {
		// With CoverageFilter.disabled set, the answer is just checkLicense's result. Otherwise it
		// is false only when checkLicense succeeds and the looked-up property equals strings[1],
		// and true in every other case.
		boolean disabledFlag = CoverageFilter.disabled;
		boolean result = LicenseChecker.checkLicense(0, 1, 1);
		if (!disabledFlag) {
			if (result) {
				// not applicable when the looked-up value equals the expected one
				result = strings[1].equals(LicenseChecker.lookupProperty(strings[3], strings[1], strings[2]));
				if (result) {
					return false;
				}
			}
			result = true;
		}
		return result;
	}
}
