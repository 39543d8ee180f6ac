/*
 * Registers a filter module whose panel is WnHistoryUniqueColDiffsFilterPanel and whose parameters
 * are WNHUniqueColDiffsFilterParameters, reporting its id, display name and type to the filter
 * framework. Its dialog can be opened only while at least one winning-number entry exists, and a
 * license property can hide the module. The nested Nature marks it as depending on winning numbers
 * and gives back-tests fresh parameters.
 */
package com.cyleno.wn.history.filter;

import com.cyleno.Lottery;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;

public class WNHUniqueColDiffsFilterModule extends AbstractFilterModule {
	/**
	 * _decode_str reads only its argument, so this field may be set before _strs.
	 */
	static final
		String moduleId = _decode_str( "" );

	public boolean canOpenFilterDialog() {
		return Lottery.get().getWinningNumbers().size() > 0;
	}

	/**
	 * With a license, the module is hidden only when the property looked up under _strs[0],
	 * defaulting to -1, equals _strs[1]; without one it stays applicable.
	 */
	public boolean isApplicable() {
		if ( LicenseChecker.hasLicense(null, null) ) {
			String specificProp = LicenseChecker.lookupProperty(null, _strs[0], -1);
			return !_strs[1].equals(specificProp);
		}
		return true;
	}
	public String getId() {
		return moduleId;
	}

	public AbstractFilterPanel createFilterPanel() {
		return new WnHistoryUniqueColDiffsFilterPanel();
	}

	public FilterParameters createParameters() {
		return new WNHUniqueColDiffsFilterParameters();
	}

	public String getDisplayName() {
		return _strs[2];
	}

	protected FilterNature createNature() {
		return new WNHUniqueColDiffsFilterModule.Nature();
	}

	public int getType() {
		return 4;
	}

	public static class Nature extends AbstractFilterModule.DefaultNature {

		public boolean dependsOnWinningNumbers() {
			return true;
		}

		/**
		 * Back-tests start from default bounds and a new DrawWnFilterImpl selection.
		 */
		public FilterParameters createBackTestParameters() {
			return new WNHUniqueColDiffsFilterParameters();
		}
		
	}
	
	// Decodes an obfuscated string literal.
		static private java.lang.String _decode_str( String s ) {
			char[] chars = s.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				// Five keys picked by index modulo 5, each XORed into one character.
				switch (i % 5) {
					case 0:
						key = 124;
						break;
					case 1:
						key = 99;
						break;
					case 2:
						key = 36;
						break;
					case 3:
						key = 79;
						break;
					default:
						key = 24;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
		/**
		 * Index 0 is the property key, index 1 the value that hides the module, index 2 the
		 * display name returned as is.
		 */
		private static final String _strs[] = 
			{ _decode_str(""), _decode_str(""), _decode_str("") };

}
