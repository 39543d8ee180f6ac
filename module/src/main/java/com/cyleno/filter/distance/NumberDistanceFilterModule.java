/*
 * Plugs the distance filter into the filter framework. It identifies itself by MODULE_ID, shows a
 * localized display name, and creates a new DistanceFilterPanel or a new empty
 * NumberDistanceFilterParameters on each request.
 */
package com.cyleno.filter.distance;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;

public class NumberDistanceFilterModule extends AbstractFilterModule {
	public static final String MODULE_ID;
	private static String displayNameKey;

	static {
		// Both constants are set from decode at class load, so MODULE_ID is fixed before any getId
		// call.
		displayNameKey = decode("");
		MODULE_ID = decode("");
	}

	// Reverses the XOR encoding of the string constants
	private static String decode(String encoded) {
		// Uses the same five-position key cycle as the panel's decode, but with its own key
		// values.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 33;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 109;
					break;
				case 3:
					key = 109;
					break;
				default:
					key = 68;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public AbstractFilterPanel createFilterPanel() {
		return new DistanceFilterPanel();
	}
	
	public FilterParameters createParameters() {
		return new NumberDistanceFilterParameters();
	}
	
	public String getId() {
		return MODULE_ID;
	}
	
	public String getDisplayName() {
		return Messages.getString(displayNameKey);
	}
}
