/*
 * Registers a filter module whose panel is WnHistoryDifferencesFilterPanel and whose parameters
 * are WnHistoryDifferencesFilterParameters, reporting its id, display name and type to the filter
 * framework. Its dialog can be opened only while winning numbers exist, and a license property can
 * hide it. The nested Nature marks the filter as depending on winning numbers and gives back-tests
 * fresh parameters.
 */
package com.cyleno.wn.history.filter;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;

public class WnHistoryDifferencesFilterModule extends AbstractFilterModule {
	/**
	 * Public, unlike the other module's id; _decode_str touches only its argument, so this may be
	 * set before _strs.
	 */
	public static final
		String MODULE_ID = _decode_str( "" );

	public boolean canOpenFilterDialog() {
		return Lottery.get().getWinningNumbers().size() > 0;
	}

	public boolean isApplicable() {
		// Unlike the column-differences module, this passes itself to hasLicense and looks the
		// property up with default 0; a match with _strs[1] hides the module.
		if ( LicenseChecker.hasLicense(null, this) ) {
			String specificProp = LicenseChecker.lookupProperty(null, _strs[0], 0);
			if ( _strs[1].equals(specificProp) ) return false;
		}
		return true;
	}

	public String getId() {
		return MODULE_ID;
	}

	public AbstractFilterPanel createFilterPanel() {
		return new WnHistoryDifferencesFilterPanel();
	}

	public FilterParameters createParameters() {
		return new WnHistoryDifferencesFilterParameters();
	}

	public String getDisplayName() {
		// The decoded text is a Messages key, not the name itself.
		return Messages.getString(_strs[2]);
	}

	protected FilterNature createNature() {
		return new WnHistoryDifferencesFilterModule.Nature();
	}

	public int getType() {
		return 4;
	}

	public static class Nature extends AbstractFilterModule.DefaultNature {

		public boolean dependsOnWinningNumbers() {
			return true;
		}

		public FilterParameters createBackTestParameters() {
			// Back-tests start from a fresh parameters object.
			return new WnHistoryDifferencesFilterParameters();
		}
		
	}
	
	// Decodes an obfuscated string literal.
		static private java.lang.String _decode_str( String s ) {
			char[] chars = s.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				// The key depends only on the character's index modulo 5, with five keys of its
				// own.
				switch (i % 5) {
					case 0:
						key = 26;
						break;
					case 1:
						key = 67;
						break;
					case 2:
						key = 76;
						break;
					case 3:
						key = 106;
						break;
					default:
						key = 77;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
		/**
		 * Index 0 is the property key, index 1 the hiding value, index 2 the display-name message
		 * key.
		 */
		private static final String _strs[] = 
			{ _decode_str(""), _decode_str(""), _decode_str("") };

}
