package com.cyleno.wizard.settings;

import com.cyleno.Messages;
import com.cyleno.exception.ConfigurationException;

/**
 * <p>Represents an integer pair as a setting. It is used in pair lists in 
 * settings dialogs to display int pair information. The paired numbers can be 
 * searched in the list.
 * 
 */
class SettingPair {
	
	/**
	 * The message key used for the label of a pair.
	 */
	private static final String LABEL_KEY = decode("");
	
	/**
	 * The key suffix used when only the first number is shown.
	 */
	private static final String SINGLE_SUFFIX = decode("");
	
	/**
	 * The key suffix used when both numbers are shown.
	 */
	private static final String PAIR_SUFFIX = decode("");
	
	/**
	 * The regular expression separating the two numbers in a setting string.
	 */
	private static final String SEPARATOR = decode("");
	
	/**
	 * The first number in the pair.
	 */
	int first;
	
	/**
	 * The second number in the pair.
	 */
	int second;
	
	/**
	 * The message that represents this pair nicely.
	 */
	String label;
	
	/**
	 * Creates a new setting pair using the first and second numbers provided.
	 * @param first the first pair number
	 * @param second the second pair number
	 */
	public SettingPair(int first, int second) {
		this.first = first;
		this.second = second;
		label = getLabel(LABEL_KEY, first, second);
	}
	
	/**
	 * Creates a paired setting from the setting string.
	 * @param label the string initialized from
	 * @throws ConfigurationException thrown if the string can not be parsed
	 */
	public SettingPair(String label) throws ConfigurationException {
		String contents[] = label.split(SEPARATOR);
		if (contents.length != 2) {
			throw new ConfigurationException(label);
		}
		try {
			first = Integer.parseInt(contents[0]);
			second = Integer.parseInt(contents[1]);
		}
		catch (NumberFormatException e) {
			throw new ConfigurationException(label);
		}
		this.label = getLabel(LABEL_KEY, first, second);
	}
	
	
	/**
	 * Decides whether the given setting pair is equivalent to this
	 * setting pair.
	 * @param obj the object to compare this setting pair to
	 * @return true if the first number and the second number are the 
	 * same, false otherwise
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof SettingPair)) {
			return false;
		}
		SettingPair other = (SettingPair) obj;
		return other.first == first && other.second == second;
	}
	
	
	/**
	 * Returns the label of this setting pair.
	 * @return the descriptive string associated with this pair
	 */
	public String toString() {
		return label;
	}
	
	
	/**
	 * Creates a descriptive string matching this pair for user interface.
	 * A second number of zero selects a message showing only the first
	 * number, otherwise both numbers are shown. The count dependent
	 * message is tried first; the plain message is used when it is missing.
	 * @param key the localization key the suffix is appended to
	 * @param first the first number to show
	 * @param second the second number to show
	 * @return a pair descriptive string
	 */
	public static String getLabel(String key, int first, int second) {
		String label;
		if (second == 0) {
			label = Messages.formatEx(key + SINGLE_SUFFIX, first, new Integer(first));
			if (label != null) {
				return label;
			}
			return Messages.format(key + SINGLE_SUFFIX, new Integer(first));
		}
		label = Messages.formatEx(key + PAIR_SUFFIX, first, new Integer(first), new Integer(second));
		if (label == null) {
			label = Messages.format(key + PAIR_SUFFIX, new Integer(first), new Integer(second));
		}
		return label;
	}
	
	
	/**
	 * Restores a string stored in encoded form.
	 * @param encoded the encoded string
	 * @return the decoded string
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 106;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 68;
					break;
				case 3:
					key = 26;
					break;
				default:
					key = 74;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
