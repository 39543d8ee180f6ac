/*
 * Wraps a java.util.Properties with typed getters and setters. An optional suffix is appended as
 * "." + suffix to every name read or written, which lets several managers share one Properties
 * while keeping separate key spaces. clear and getArray then touch only keys that carry that
 * suffix. Reads fall back first to an optional PropertyDefaults, then to the caller's default.
 * Colours are stored as nine digits, three zero-padded digits per channel. store always writes the
 * whole Properties object, including keys under other suffixes.
 */
package ver4.com.cyleno.util;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import ver4.com.cyleno.exception.ConfigurationException;
import ver4.com.cyleno.exception.InvalidPropertyValueException;
import ver4.com.cyleno.exception.MissingPropertyException;

public class PropertyManager implements ReadWriteProperties {
    private Properties properties = null;
    /**
     * Pads each colour channel to three digits, for example 7 becomes "007".
     */
    private static DecimalFormat numberFormat = new DecimalFormat("000");
    private String suffix = null;
    private PropertyDefaults defaults = null;

    public PropertyManager(Properties properties) {
        this(properties, null);
    }

    public PropertyManager(Properties properties, String suffix) {
        this(properties, suffix, null);
    }

    /**
     * Creates a view on the parent's properties in which every property name
     * gets the given suffix appended. Defaults of the parent are not shared.
     *
     * @param parent
     * @param suffix
     */
    PropertyManager(PropertyManager parent, String suffix) {
        // The parent's own suffix is not carried over; names in the new view get only the given
        // suffix.
        this(parent.properties, suffix);
    }

    public PropertyManager(Properties properties, String suffix, PropertyDefaults defaults) {
        this.properties = properties;
        this.suffix = suffix;
        this.defaults = defaults;
    }

    /**
     * Also true when only PropertyDefaults supplies a value for the name.
     */
    public boolean has(String propertyName) {
        return null != get(propertyName);
    }

    public String get(String propertyName) {
        return get(-1, propertyName);
    }

    /**
     * An index of -1 means "not indexed"; makeIndexedName leaves the name unchanged for any
     * negative index.
     */
    public String get(final int index, final String propertyName) {
        return _get(index, propertyName, null);
    }

    public String get(String propertyName, String defaultValue) {
        return _get(-1, propertyName, defaultValue);
    }

    /**
     * Lookup order: the stored key, then the defaults, then the caller's default. The index is
     * added before the suffix. With suffix "x", index 2 and name "c", the stored key is "c.2.x".
     * If that is missing, the defaults are asked for "c.2" and then "c", without the suffix.
     */
    private String _get(int index, String propertyName, String defaultValue) {
        String value = properties.getProperty(amendPropertyName(makeIndexedName(index, propertyName)));
        if (null == value && null != defaults) {
            value = defaults.get(propertyName, index);
        }
        if (null == value) {
            value = defaultValue;
        }

        return value;
    }

    /**
     * A value from PropertyDefaults also satisfies this check; the exception is thrown only when
     * neither source has the name.
     */
    public String getMandatory(String propertyName) throws ConfigurationException {
        String value = get(propertyName);
        if (null == value) {
            throw new MissingPropertyException(propertyName);
        }
        return value;
    }

    /**
     * The index is folded into the name first, so the defaults are asked for "c.2" twice and never
     * for the bare "c". This differs from get(index, name), which falls back to the bare name.
     */
    public String getMandatory(int index, String propertyName) throws ConfigurationException {
        return getMandatory(makeIndexedName(index, propertyName));
    }

    public int getInt(String propertyName) {
        return getInt(propertyName, 0);
    }

    public int getInt(int index, String propertyName) {
        final String value = get(index, propertyName);
        // Passes 0 as the fallback argument for a missing or unparsable value.
        return UtilFactory.toInteger(value, 0);
    }

    public int getInt(String propertyName, int defaultValue) {
        String value = get(propertyName);
        return UtilFactory.toInteger(value, defaultValue);
    }

    public long getLong(String propertyName, long defaultValue) {
        String value = get(propertyName);
        return UtilFactory.toLong(value, defaultValue);
    }

    /**
     * Unlike getInt, a present but non-numeric value raises InvalidPropertyValueException instead
     * of falling back.
     */
    public int getMandatoryInt(String propertyName) throws ConfigurationException {
        String value = getMandatory(propertyName);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException nfE) {
            throw new InvalidPropertyValueException(propertyName, value);
        }
    }

    public boolean getBoolean(String propertyName) {
        return getBoolean(propertyName, false);
    }

    public boolean getBoolean(String propertyName, boolean defaultValue) {
        String value = get(propertyName);
        if (null == value) {
            return defaultValue;
        }
        // Only "true", in any letter case, gives true; any other stored text, such as "yes" or
        // "1", gives false.
        return (0 == "true".compareToIgnoreCase(value));
    }

    public Color getColor(String propertyName) {
        return getColor(propertyName, Color.white);
    }

    public Color getColor(String propertyName, Color defaultValue) {
        String rgb = get(propertyName);
        return rgb2color(rgb, defaultValue);
    }

    public Color getColor(int index, String propertyName, Color defaultValue) {
        String rgb = get(index, propertyName);
        return rgb2color(rgb, defaultValue);
    }

    /**
     * Needs at least nine characters that UtilFactory.isDigits accepts. The first nine are read as
     * three 3-digit channels and any further characters are ignored. For example, "255128000"
     * gives (255, 128, 0). A channel above 255, such as "300", makes the Color constructor throw
     * IllegalArgumentException.
     */
    public static Color rgb2color(String rgb, Color defaultValue) {
        if (null != rgb && rgb.length() >= 9 && UtilFactory.isDigits(rgb)) {
            final int r = UtilFactory.toInteger(rgb.substring(0, 3), 255);
            final int g = UtilFactory.toInteger(rgb.substring(3, 6), 255);
            final int b = UtilFactory.toInteger(rgb.substring(6, 9), 255);
            return new Color(r, g, b);
        } else {
            return defaultValue;
        }
    }

    /**
     * Setting null deletes the key, so a later get falls back to the defaults and then to the
     * caller's default.
     */
    public void set(String propertyName, String value) {
        if (null == value) {
            properties.remove(amendPropertyName(propertyName));
        } else {
            properties.setProperty(amendPropertyName(propertyName), value);
        }
    }

    public void set(String propertyName, int value) {
        set(propertyName, String.valueOf(value));
    }

    public void set(String propertyName, long value) {
        set(propertyName, String.valueOf(value));
    }

    public void set(String propertyName, boolean value) {
        if (value) {
            set(propertyName, "true");
        } else {
            set(propertyName, "false");
        }
    }

    /**
     * For example, Color(7, 128, 255) is stored as "007128255", the form rgb2color reads back.
     */
    public void set(String propertyName, Color value) {
        if (null == value) {
            set(propertyName, (String) null);
        } else {
            set(propertyName, numberFormat.format(value.getRed()) + numberFormat.format(value.getGreen()) + numberFormat.format(value.getBlue()));
        }
    }

    /**
     * Replaces the file's contents and writes every key in the shared Properties, whatever its
     * suffix.
     */
    public void store(String fileName, String heading) throws IOException {
        OutputStream stream = new FileOutputStream(fileName);
        try {
            properties.store(stream, heading);
        } finally {
            stream.close();
        }
    }

    /**
     * Without a suffix, every key is dropped. With a suffix, only keys ending in "." + suffix are
     * removed. They are gathered first and removed afterwards, because removing entries while
     * iterating keySet would make the iterator throw ConcurrentModificationException.
     */
    public void clear() {
        if (null == suffix) {
            properties.clear();
        } else {
            Collection names = properties.keySet();
            ArrayList toRemove = new ArrayList(names.size());
            for (Iterator i = names.iterator(); i.hasNext();) {
                Object name = i.next();
                // Matches the end of the key including the dot before the suffix.
                if (name.toString().endsWith('.' + suffix)) {
                    toRemove.add(name);
                }
            }
            for (Iterator i = toRemove.iterator(); i.hasNext();) {
                properties.remove(i.next());
            }
        }
    }

    public void remove(String key) {
        // The suffix is applied, as set applies it.
        properties.remove(amendPropertyName(key));
    }

    /**
     * Keys are copied as given, with no suffix added, and overwrite any entries that have the same
     * key.
     */
    public void mergeWith(Properties props){
        properties.putAll(props);
    }

    /**
     * For example, (3, "line") gives "line.3"; a negative index returns the name unchanged.
     */
    public static String makeIndexedName(int index, String propName) {
        if (index < 0) {
            return propName;
        }
        return propName + '.' + index;
    }

    private String amendPropertyName(final String propertyName) {
        if (null == suffix) {
            return propertyName;
        }
        return propertyName + '.' + suffix;
    }

    /**
     * Gathers the names that start with the prefix from the stored keys, with the suffix stripped,
     * and from the defaults. The names are sorted as strings, so "p.10" comes before "p.2". Each
     * name is then resolved through get, which adds the suffix back and falls back to the
     * defaults.
     */
    public String[] getArray(String propertyPrefix) {
        HashMap propNames = new HashMap();
        for (Iterator i = properties.keySet().iterator(); i.hasNext();) {
            String key = i.next().toString();
            if (null != suffix) {
                if (!key.endsWith('.' + suffix)) {
                    continue;
                }
                // Strips "." + suffix, so with suffix "x" the key "c.2.x" becomes "c.2" before the
                // prefix test.
                key = key.substring(0, key.length() - suffix.length() - 1);
            }
            if (key.startsWith(propertyPrefix)) {
                propNames.put(key, key);
            }
        }
        if (null != defaults) {
            defaults.findPropertyNamesByPrefix(propertyPrefix, propNames);
        }

        final ArrayList sortedNames = new ArrayList(propNames.keySet());
        Collections.sort(sortedNames);

        String[] res = new String[sortedNames.size()];
        for (int i = 0; i < res.length; i++) {
            res[i] = get((String) sortedNames.get(i));
        }
        return res;
    }
}
