/*
 * Declares the typed read side of a keyed settings store. In PropertyManager, index overloads
 * address "key.index" names, mandatory getters throw ConfigurationException when a value is
 * missing, and the other getters return a default.
 */
package com.cyleno.util;

import com.cyleno.exception.ConfigurationException;
import java.awt.Color;

/**
 * Read access to a set of properties (a lottery's settings, the user's and the program's).
 */
public interface ReadonlyProperties {

	boolean has(String key);

	String get(String key);

	String get(int index, String key);

	String get(String key, String defaultValue);

	String getMandatory(String key) throws ConfigurationException;

	String getMandatory(int index, String key) throws ConfigurationException;

	int getInt(String key);

	int getInt(int index, String key);

	int getInt(String key, int defaultValue);

	int getMandatoryInt(String key) throws ConfigurationException;

	long getLong(String key, long defaultValue);

	boolean getBoolean(String key);

	boolean getBoolean(String key, boolean defaultValue);

	Color getColor(String key);

	Color getColor(String key, Color defaultValue);

	Color getColor(int index, String key, Color defaultValue);

	/**
	 * In PropertyManager the argument is a prefix: the values of all names starting with it come
	 * back sorted by name.
	 */
	String[] getArray(String key);
}
