package com.cyleno.filter.lowhigh;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;

/**
 * LowHighFilterModule is a FilterModule implementation for the LowCountTicketFilter.
 * 
 */
public class LowHighFilterModule extends AbstractFilterModule {
	
	/**
	 * ResourceBundle key for the filter's display name.
	 */
	private static String displayNameKey = decode("");
	
	/**
	 * Internal identifier of the filter.
	 */
	final static String filterId = decode("");
	
	/**
	 * Decode a masked string constant.
	 * 
	 * @param text The masked text.
	 * @return The decoded, interned String.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 126;
					break;
				case 1:
					key = 121;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 23;
					break;
				default:
					key = 69;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Get the filter id.
	 * 
	 * @return A String.
	 */
	public String getId() {
		return filterId;
	}

	/**
	 * Create filter panel to enter filter parameters.
	 * 
	 * @return An AbstractFilterPanel instance.
	 */
	public AbstractFilterPanel createFilterPanel() {
		return new LowHighFilterPanel();
	}

	/**
	 * Create an empty FilterParameters set.
	 * 
	 * @return A FilterParameters instance.
	 */
	public FilterParameters createParameters() {
		return new LowHighFilterParameters();
	}

	/**
	 * Get the filter's display name.
	 * 
	 * @return A String.
	 */
	public String getDisplayName() {
		return (Messages.getString(displayNameKey));
	}
}
