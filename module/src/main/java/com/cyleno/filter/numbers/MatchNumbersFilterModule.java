package com.cyleno.filter.numbers;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;

/**
 * MatchNumbersFilterModule is a FilterModule implementation for the MatchNumbersTicketFilter.
 * 
 */
public class MatchNumbersFilterModule extends AbstractFilterModule {
	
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
					key = 25;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 67;
					break;
				case 3:
					key = 75;
					break;
				default:
					key = 112;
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
		return (new MatchNumbersFilterPanel());
	}

	/**
	 * Create an empty FilterParameters set.
	 * 
	 * @return A FilterParameters instance.
	 */
	public FilterParameters createParameters() {
		return (new MatchNumbersFilterParameters());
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
