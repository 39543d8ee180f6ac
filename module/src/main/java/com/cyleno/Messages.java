package com.cyleno;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 *
 * Provide access to the application text strings. These strings are stored in an 
 * object of type <code>java.util.ResourceBundle</code>. 
 * The bundle is loaded on the first lookup.
 */

public class Messages {
	
	/**
	 * Prefix for the access key of propertyLabelXXX messages.
	 */
	private static final String prefixLabel;

	/**
	 * Prefix for the access key of section propertyLabelXXX messages .
	 */
	private static final String sectionPrefix;		
	
	/**
	 * The name of the bundle.
	 */
	private static final String bundleName;		
	
	/**
	 * The translations bundle.
	 */
	private static ResourceBundle bundle; 
	
	/**
	 * Indicates that the bundle has not yet been accessed (loaded).
	 */
	private static boolean bundleLoadPending;	
	
	/**
	 * The number of messages.
	 */
	public static int messageCount;	

	public static int flags, checkFlag, mode, counter, controlCount, getStringcount;
	
	private static String[] strings;
	
	/**
	 * Contructor not allowed for a utility class.
	 */	
	private Messages() {
	}

	/**
	 * Get a message text.
	 * @param key The access key of message.
	 * @return The translated text, or the key enclosed in '!' if undefined.
	 */
	public static String getString(String key) {
		String text = lookupString(key);
		if(text == null) {
			text = "!" + key + '!';
		} //if
		return text;
	}
	
	/**
	 * Get a formatted message text.
	 * @param key The access key of message.
	 * @param id A number appended to the access key.
	 * @param arg An argument object to substitute in the message.
	 * @return The translated text, or <code>null</code> if undefined.
	 */
	public static String formatEx(String key, int id, Object arg) {
		String text = lookupString(key + "" + id);
		if(Lottery.flag != 0)
			return text;
		return text == null ? null : MessageFormat.format(text, new Object[] { arg });
	}
	
	public static String formatEx(String key, int id, Object arg1, Object arg2) {
		String text = lookupString(key + "" + id);
		if(Lottery.flag != 0)
			return text;
		return text == null ? null : MessageFormat.format(text, new Object[] {arg1, arg2});
	}
	
	/**
	 * Get a formatted string.
	 * @param key The access key of message.
	 * @param arg An argument object to substitute in the message.
	 * @return The formatted text.
	 */
	public static String format(String key, Object arg) {
		return MessageFormat.format(getString(key), new Object[] {arg});
	}

	/**
	 * Get a formatted string.
	 * @param key The access key of message.
	 * @param arg1 An argument object to substitute in the message.
	 * @param arg2 An argument object to substitute in the message.
	 * @return The formatted text.
	 */
	public static String format(String key, Object arg1, Object arg2) {
		return MessageFormat.format(getString(key), new Object[] {arg1, arg2});
	}
	
	/**
	 * Get a formatted string.
	 * @param key The access key of message.
	 * @param arg1 An argument object to substitute in the message.
	 * @param arg2 An argument object to substitute in the message.
	 * @param arg3 An argument object to substitute in the message.
	 * @return The formatted text.
	 */
	public static String format(String key, Object arg1, Object arg2, Object arg3) {
		return MessageFormat.format(getString(key), new Object[] {arg1, arg2, arg3});
	}
	
	/**
	 * Get a formatted string.
	 * @param key The access key of message.
	 * @param arg1 An argument object to substitute in the message.
	 * @param arg2 An argument object to substitute in the message.
	 * @param arg3 An argument object to substitute in the message.
         * @param arg4 An argument object to substitute in the message.
	 * @return The formatted text.
	 */
        public static String format(String key, Object arg1, Object arg2, Object arg3, Object arg4) {
                return MessageFormat.format(getString(key), new Object[] {arg1, arg2, arg3, arg4});
        }	
	
	/**
	 * Get a message text used for the label of XML editable property.
	 * @param key The access key of message.
	 * @return The translated text.
	 */
	public static String getPropertyLabel(String key) {
		return getString(prefixLabel + key);
	}

	/**
	 * Get a message text used for the label of XML editable property.
	 * @param key The access key of message.
	 * @param index The index number.
	 * @return The translated text.
	 */
	public static String getPropertyLabel(String key, int index) {
		return getPropertyLabel(key) + strings[0] + index + ""; //$NON-NLS-1$
	}
	
	/**
	 * Get a message text used for the label of section XML editable property.
	 * @param key The access key of message.
	 * @return The translated text.
	 */
	public static String getPropertySectionLabel(String key) {
		return getString(sectionPrefix + key);
	}	
	
	/**
	 * Like getString() but returns <code>null</code> for an undefined key.
	 * @param key The access key.
	 * @return The translation, or <code>null</code> if undefined.
	 */
	public static String maybeGetString(String key) {
		return lookupString(key);
	}
	
	private static String lookupString(String key) {
		if (bundleLoadPending && bundle == null) {
			bundleLoadPending = false;
			try {
				bundle = ResourceBundle.getBundle(bundleName);
			} catch (Throwable e) {
				System.err.println(strings[1]);
				//We continue with bundle null at this point, and lookups return null.
			}
		} //if first time
		try {
			return bundle.getString(key);
		} catch (Throwable e) {
			return null;
		}
	}
	
	/*
	 * Decrypt a literal used in the code.
	 */
	private static String decrypt(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 35;
					break;
				case 1:
					key = 74;
					break;
				case 2:
					key = 31;
					break;
				case 3:
					key = 78;
					break;
				default:
					key = 94;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/*
	 * Class initialization.
	 * We decrypt here the literals used in the code.
	 */
	static {
		sectionPrefix = decrypt("");//section prefix
		prefixLabel = decrypt("");//label prefix
		bundleName = decrypt("");//full bundle name
		strings = new String[] { decrypt(""), decrypt("") };
		bundleLoadPending = true; 
	} //static initializer
}
