/*
 * Declares read access to string-keyed configuration values. Its getters return the raw text or
 * convert it to int, long, boolean or Color, and its overloads either take a default or, in the
 * Mandatory variants, declare ConfigurationException. Some overloads also take an int before the
 * key. Implementations give the defaults and conversions their meaning; the interface fixes only
 * the signatures and the shared true/false spellings and Show_ prefix.
 */
package ver4.com.cyleno.util;

import java.awt.Color;

import ver4.com.cyleno.exception.ConfigurationException;

public interface ReadonlyProperties {

	// values for boolean properties
	public static final String TRUE_VALUE = "true";
	public static final String FALSE_VALUE = "false";
	// prefix for boolean "show_" options
	public static final String SHOW_PREFIX = "Show_";

	public abstract boolean has(String key);

	public abstract String get(String key);

	public String get(int index, String key);

	public abstract String get(String key, String defaultValue);

	public abstract String getMandatory(String key) throws ConfigurationException;

	public String getMandatory(int index, String key) throws ConfigurationException;

	public abstract int getInt(String key);
	
	public abstract int getInt(int i, String key);

	public abstract int getInt(String key, int i);

	public abstract int getMandatoryInt(String key) throws ConfigurationException;

	public abstract long getLong(String key, long defaultValue);

	public abstract boolean getBoolean(String key);

	public abstract boolean getBoolean(String optionName, boolean defaultValue);

	public abstract Color getColor(String key);
	
	public abstract Color getColor(String key, Color background);
	
	public Color getColor(int index, String key, Color background);

	/**
	 * Returns property value as an array of values
	 */
	String[] getArray(String key);

}
