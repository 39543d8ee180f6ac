/*
 * Resolves a lottery's settings by looking in its own properties first and falling back to the
 * application defaults. It also fills a plain Properties object with the display labels the
 * lottery does not set. Labels are added in a fixed order: day names, draw labels, match labels
 * for two prefixes, then win labels, each only where absent. Every label text comes from Messages,
 * first through formatEx and then through format when formatEx yields null.
 */
package com.cyleno.wizard.settings;

import com.cyleno.Main;
import com.cyleno.Messages;
import com.cyleno.util.PropertyDefaults;
import com.cyleno.util.PropertyManager;
import com.cyleno.util.ReadonlyProperties;
import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;
import com.cyleno.exception.ConfigurationException;
import ver4.com.cyleno.util.ErrorLogger;

/**
 * The settings of a lottery being defined or edited.
 */
public class SettingsContext {

	/** The lottery's own settings, looked at before the defaults. */
	public PropertyManager settings = new PropertyManager(new Properties());
	public PropertyDefaults defaults = Main.get().getDefaultSettings();

	public String get(String propertyName) {
		// The fallback is decided per key. If settings has the key, its value is used and the
		// defaults are never consulted, and the typed getters below follow the same rule.
		return settings.has(propertyName) ? settings.get(propertyName) : defaults.get(propertyName);
	}

	public int getInt(String propertyName) {
		return settings.has(propertyName) ? settings.getInt(propertyName) : defaults.getInt(propertyName);
	}

	public boolean getBoolean(String propertyName) {
		return settings.has(propertyName) ? settings.getBoolean(propertyName) : defaults.getBoolean(propertyName);
	}

	public Color getColor(String propertyName) {
		return settings.has(propertyName) ? settings.getColor(propertyName) : defaults.getColor(propertyName);
	}

	/**
	 * Adds to a lottery's properties the labels it does not set: its draw days and draws, and the labels
	 * of its match definitions and wins (from the defaults).
	 */
	public static void addDefaultLabels(Properties props, ReadonlyProperties defaults) {
		Calendar c = Calendar.getInstance();
		// Because the calendar is not lenient, a day value outside Calendar's 1..7 range makes
		// getTime throw. Character.digit gives -1 for a non-digit character, so such a character
		// has the same effect.
		c.setLenient(false);
		// Each character is one Calendar day number, and its position gives the label index.
		// Example: "26" gives Monday's names at index 1 and Friday's at index 2, formatted "EE"
		// and "EEEE" in the default locale.
		String daysOfWeek = props.getProperty("wn.days.of.week", "");
		for (int i = 0; i < daysOfWeek.length(); i++) {
			c.set(Calendar.DAY_OF_WEEK, Character.digit(daysOfWeek.charAt(i), 10));
			putIfAbsent(props, i + 1, "wn.day.label.short", new SimpleDateFormat("EE").format(c.getTime()));
			putIfAbsent(props, i + 1, "wn.day.label.long", new SimpleDateFormat("EEEE").format(c.getTime()));
		}
		// A missing count reads as "0", so no draw labels are added. A non-numeric count throws
		// NumberFormatException.
		int drawCount = Integer.parseInt(props.getProperty("wn.draw.count", "0"));
		for (int i = 0; i < drawCount; i++) {
			putIfAbsent(props, i + 1, "wn.draw.label.short", label("wn.draw.label.short", i + 1));
			putIfAbsent(props, i + 1, "wn.draw.label.long", label("wn.draw.label.long", i + 1));
		}
		addMatchLabels(props, defaults, "ticket.match");
		addMatchLabels(props, defaults, "wn.match");
		// The win labels are added as a whole set, and only when the first short label is missing.
		// The count comes from defaults, not from props.
		if (null == props.get(PropertyManager.makeIndexedName(1, "wn.win.label.short"))) {
			int count = defaults.getInt("wn.win.count");
			for (int i = 0; i < count; i++) {
				props.put(PropertyManager.makeIndexedName(i + 1, "wn.win.label.short"), label("wn.win.label.short", i + 1));
				props.put(PropertyManager.makeIndexedName(i + 1, "wn.win.label.long"), label("wn.win.label.long", i + 1));
			}
		}
	}

	private static void addMatchLabels(Properties props, ReadonlyProperties defaults, String prefix) {
		// The set is all-or-nothing: if index 1 already has a label, none are added for this
		// prefix.
		if (null != props.get(PropertyManager.makeIndexedName(1, prefix + ".label"))) {
			return;
		}
		int count = defaults.getInt(prefix + ".count");
		for (int i = 0; i < count; i++) {
			// A bad definition is logged and its index stays without a label, while the remaining
			// indexes are still filled.
			try {
				props.put(PropertyManager.makeIndexedName(i + 1, prefix + ".label"), matchLabel(defaults.get(i + 1, prefix + ".definition")));
			} catch (ConfigurationException e) {
				ErrorLogger.log(e);
			}
		}
	}

	/**
	 * The label of a match definition "numbers+bonuses".
	 */
	private static String matchLabel(String definition) throws ConfigurationException {
		// Example: "5+1" gives numbers 5 and bonuses 1, so the bonus label is used, while "5+0"
		// gives the plain label for 5. A definition with no "+" fails at vals[1] and is rethrown
		// as ConfigurationException.
		String[] vals = definition.split("\\+");
		try {
			int numbers = Integer.parseInt(vals[0]);
			int bonuses = Integer.parseInt(vals[1]);
			if (0 == bonuses) {
				return label("wizard.match.label", numbers);
			}
			// numbers is passed as formatEx's extra leading argument. A null result falls back to
			// the plain format of the same key with the same two values.
			String label = Messages.formatEx("wizard.match.bonus.label", numbers, Integer.valueOf(numbers), Integer.valueOf(bonuses));
			return null == label ? Messages.format("wizard.match.bonus.label", Integer.valueOf(numbers), Integer.valueOf(bonuses)) : label;
		} catch (RuntimeException e) {
			throw new ConfigurationException(definition);
		}
	}

	private static void putIfAbsent(Properties props, int index, String key, String value) {
		// Hashtable.putIfAbsent keeps any value already stored under the indexed name.
		props.putIfAbsent(PropertyManager.makeIndexedName(index, key), value);
	}

	private static String label(String key, int index) {
		String label = Messages.formatEx(key, index, Integer.valueOf(index));
		return null == label ? Messages.format(key, Integer.valueOf(index)) : label;
	}
}
