/*
 * Connects the successive-numbers filter to the filter framework. It supplies a localized display
 * name, a fixed module ID, a new SuccNumbersFilterPanel and a new SuccNumbersFilterParameters. The
 * name key and the ID both come from the static initializer below.
 */
package com.cyleno.filter.succ;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;

/**
 * Filter module for successive numbers filters.
 */
public class SuccNumbersFilterModule extends AbstractFilterModule {

	/**
	 * Unique ID of this module
	 */
	static final String ID;

	/**
	 * displayed name
	 */
	public String getDisplayName() {
		return Messages.getString(stringTable);
	}
	
	public AbstractFilterPanel createFilterPanel() {
		return new SuccNumbersFilterPanel();
	}

	public String getId() {
		return ID;
	}

	public FilterParameters createParameters() {
		return new SuccNumbersFilterParameters();
	}
	/**
	 * Holds only the display-name key, the first decoded entry. The second entry becomes ID.
	 */
	private static String stringTable;
	// Decodes the display name key and the module ID.
	static {
		String[] encoded = new String[] { "", "" };
		String[] local = new String[2];
		for (int n = 0; n < encoded.length; n++) {
			char[] array = encoded[n].toCharArray();
			for (int i = 0; i < array.length; i++) {
				switch (i % 5) {
				case 0: {
					array[i] ^= 115;
					break;
				}
				case 1: {
					array[i] ^= 81;
					break;
				}
				case 2: {
					array[i] ^= 122;
					break;
				}
				case 3: {
					array[i] ^= 80;
					break;
				}
				default: {
					array[i] ^= 99;
				}
				}
			}
			local[n] = new String(array).intern();
		}
		stringTable = local[0];
		// ID is a static final with no initializer, so this single assignment inside the static
		// block is required.
		ID = local[1];
	}
}
