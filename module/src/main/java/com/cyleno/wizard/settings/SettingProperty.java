package com.cyleno.wizard.settings;
import ver4.com.cyleno.wizard.settings.PropertyType;
import ver4.com.cyleno.wizard.settings.PropertyType;

import com.cyleno.Messages;
import com.cyleno.util.PropertyManager;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * <p>Represents a property in a settings panel of settings.
 * <p>The value is read from and written to the settings context
 * according to the type of the property.
 * 
 */
class SettingProperty {
	
	/**
	 * The type of this property.
	 */
	private PropertyType type;
	
	/**
	 * The label of this property.
	 */
	private String label;
	
	/**
	 * The format string used for converting floats to string.
	 */
	private static String pattern = decode("");
	
	/**
	 * The formatter used for converting floats to string.
	 */
	private static DecimalFormat formatter;
	
	private SettingsContext context;
	
	/**
	 * The index of this property in its indexed group of properties.
	 */
	private int index;
	
	static {
		formatter = new DecimalFormat(pattern);
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		formatter.setDecimalFormatSymbols(symbols);
	}
	
	/**
	 * Creates a new settings property by type.
	 * This is an absolutely simple property without any index.
	 * @param type the type this property is instance of
	 * @param context the context where the value of the property is stored
	 */
	public SettingProperty(PropertyType type, SettingsContext context) {
		this.type = type;
		this.context = context;
		this.label = Messages.getPropertyLabel(type.getId());
	}
	
	/**
	 * Creates a new settings property by type and index.
	 * This is a property that belongs to an indexed group.
	 * @param type the type this property is instance of
	 * @param index the index in the group where this property belongs to
	 * @param context the context where the value of the property is stored
	 */
	public SettingProperty(PropertyType type, int index, SettingsContext context) {
		this.type = type;
		this.context = context;
		this.index = index;
		this.label = Messages.getPropertyLabel(type.getId(), index);
	}

	/**
	 * The type of this property.
	 * @return the type
	 */
	public PropertyType getType() {
		return type;
	}
	
	/**
	 * Retrieves the value of this property from the settings context.
	 * @return an Object that contains the value of this property
	 */
	public Object getValue() {
		String name = type.getId();
		if (type.isIndexed()) {
			name = PropertyManager.makeIndexedName(index, name);
		}
		switch(type.getType()) {
			case PropertyType.INT_TYPE:
				// integer value
				return new Integer(context.getInt(name));
			case PropertyType.BOOL_TYPE:
				// boolean value
				return new Boolean(context.getBoolean(name));
			case PropertyType.COLOR_TYPE:
				// color value
				return context.getColor(name);
			case PropertyType.FLOAT_TYPE:
				// float value
				return new Float(Float.parseFloat(context.get(name)));
		}
		return context.get(name);
	}
	
	/**
	 * Returns the descriptive label of this property to be used
	 * in tables, labels and as tool tip entries. The label describes
	 * what kind of value this property manages.
	 * @return a localized descriptive label of the property value
	 */
	public String getLabel() {
		return label;
	}
	
	/**
	 * Returns a string containing both the label of the property
	 * and the current value.
	 * @return a string representation of this property in key - value format
	 */
	public String toString() {
		return label + '=' + getValue();
	}
	
	/**
	 * Sets a new value to this property.
	 * @param value the new value of this property
	 */
	public void setValue(Object value) {
		String name = type.getId();
		if (type.isIndexed()) {
			name = PropertyManager.makeIndexedName(index, name);
		}
		switch(type.getType()) {
			case PropertyType.INT_TYPE:
				// integer value
				context.settings.set(name, ((Integer) value).intValue());
				return;
			case PropertyType.BOOL_TYPE:
				// boolean value
				context.settings.set(name, ((Boolean) value).booleanValue());
				return;
			case PropertyType.COLOR_TYPE:
				// color value
				context.settings.set(name, (Color) value);
				return;
			case PropertyType.FLOAT_TYPE:
				// float value
				context.settings.set(name, formatter.format(((Float) value).floatValue()));
				return;
		}
		context.settings.set(name, value.toString());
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
					key = 101;
					break;
				case 1:
					key = 98;
					break;
				case 2:
					key = 100;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 8;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
