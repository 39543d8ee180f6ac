/*
 * Stores typed values (int, long, boolean, Color) as strings in a java.util.Properties object.
 * Each stored key gets an optional ".index" suffix and then an optional ".namespace" suffix.
 * Several managers can share one Properties object under different namespaces. A lookup that
 * misses falls back to PropertyDefaults, then to the caller's default. The static string table
 * supplies the boolean texts and the color number pattern.
 */
package com.cyleno.util;

import com.cyleno.exception.ConfigurationException;
import com.cyleno.exception.InvalidPropertyValueException;
import com.cyleno.exception.MissingPropertyException;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class PropertyManager
  implements ReadWriteProperties
{
  private Properties properties = null;
  private static DecimalFormat decimalFormat;
  private String namespace = null;
  private PropertyDefaults defaults = null;

  private static String[] strings;

  public PropertyManager(Properties properties)
  {
    this(properties, (String)null);
  }

  public PropertyManager(Properties properties, String namespace)
  {
    this(properties, namespace, (PropertyDefaults)null);
  }

  /**
   * This shares the other manager's Properties object, so writes through either one show in both;
   * the defaults are not carried over.
   */
  PropertyManager(PropertyManager manager, String namespace) {
    this(manager.properties, namespace);
  }

  public PropertyManager(Properties properties, String namespace, PropertyDefaults defaults)
  {
    this.properties = properties;
    this.namespace = namespace;
    this.defaults = defaults;
  }

  public boolean has(String key) {
    return get(key) != null;
  }

  public String get(String key)
  {
    return get(-1, key);
  }

  public String get(int index, String key)
  {
    return lookup(index, key, null);
  }

  public String get(String key, String defaultValue)
  {
    return lookup(-1, key, defaultValue);
  }

  private String lookup(int index, String key, String defaultValue)
  {
    // Key "color", index 2 and namespace "x" give "color.2.x"; index -1 adds no index part. The
    // defaults are searched by key and index, ignoring the namespace.
    String value = this.properties.getProperty(qualifiedKey(makeIndexedName(index, key)));
    if (value == null) {
      if (this.defaults != null) {
        value = this.defaults.get(key, index);
      }
    }
    return value == null ? defaultValue : value;
  }

  public String getMandatory(String key) throws ConfigurationException
  {
    String value = get(key);
    if (value == null) {
      throw new MissingPropertyException(key);
    }
    return value;
  }

  /**
   * The indexed name is built here and then looked up with index -1. If the stored value is
   * missing, the defaults are searched for that whole indexed name.
   */
  public String getMandatory(int index, String key) throws ConfigurationException
  {
    return getMandatory(makeIndexedName(index, key));
  }

  public int getInt(String key)
  {
    return getInt(key, 0);
  }

  public int getInt(int index, String key)
  {
    return UtilFactory.toInteger(get(index, key), 0);
  }

  public int getInt(String key, int defaultValue)
  {
    return UtilFactory.toInteger(get(key), defaultValue);
  }

  public long getLong(String key, long defaultValue)
  {
    return UtilFactory.toLong(get(key), defaultValue);
  }

  public int getMandatoryInt(String key) throws ConfigurationException
  {
    String value = getMandatory(key);
    try
    {
      // A value that is present but not an integer raises InvalidPropertyValueException instead of
      // falling back to a default.
      return Integer.parseInt(value);
    } catch (NumberFormatException e) {
    }
    throw new InvalidPropertyValueException(key, value);
  }

  public boolean getBoolean(String key)
  {
    return getBoolean(key, false);
  }

  public boolean getBoolean(String key, boolean defaultValue)
  {
    String value = get(key);
    if (value == null) return defaultValue;
    // Only a case-insensitive match with strings[1] counts as true; any other present value gives
    // false, not defaultValue.
    return strings[1].compareToIgnoreCase(value) == 0;
  }

  public Color getColor(String key)
  {
    return getColor(key, Color.white);
  }

  public Color getColor(String key, Color defaultColor)
  {
    return rgb2color(get(key), defaultColor);
  }

  public Color getColor(int index, String key, Color defaultColor)
  {
    return rgb2color(get(index, key), defaultColor);
  }

  // Parses a nine-digit "RRRGGGBBB" string into a color
  public static Color rgb2color(String rgb, Color defaultColor)
  {
    // "255128000" gives red 255, green 128, blue 0. Anything shorter than nine characters, or
    // failing UtilFactory.isDigits, returns the default. Characters past the ninth are ignored,
    // and a field above 255 makes the Color constructor throw IllegalArgumentException.
    if (rgb == null) return defaultColor;
    if (rgb.length() < 9) return defaultColor;
    if (!UtilFactory.isDigits(rgb)) return defaultColor;
    int red = UtilFactory.toInteger(rgb.substring(0, 3), 255);
    int green = UtilFactory.toInteger(rgb.substring(3, 6), 255);
    int blue = UtilFactory.toInteger(rgb.substring(6, 9), 255);
    return new Color(red, green, blue);
  }

  public void set(String key, String value)
  {
    if (value == null) {
      // Removing the key lets later reads fall back to the defaults again.
      this.properties.remove(qualifiedKey(key)); return;
    }
    this.properties.setProperty(qualifiedKey(key), value);
  }

  public void set(String key, int value)
  {
    set(key, String.valueOf(value));
  }

  public void set(String key, long value)
  {
    set(key, String.valueOf(value));
  }

  public void set(String key, boolean value)
  {
    // These are the same texts getBoolean compares against, so a stored boolean reads back
    // unchanged.
    if (value) {
      set(key, strings[1]); return;
    }
    set(key, strings[0]);
  }

  public void set(String key, Color color)
  {
    // Each channel is formatted with decimalFormat and the three are joined; rgb2color reads them
    // back as three-character fields.
    if (color == null) {
      set(key, (String)null); return;
    }
    set(key, decimalFormat.format(color.getRed()) + decimalFormat.format(color.getGreen()) + decimalFormat.format(color.getBlue()));
  }

  public void store(String fileName, String comment)
    throws IOException
  {
    // FileOutputStream replaces any existing file, and the finally block closes it even if store
    // fails.
    FileOutputStream out = new FileOutputStream(fileName);
    try {
      this.properties.store(out, comment);
    } finally {
      out.close();
    }
  }

  public void clear()
  {
    // With no namespace, every key is removed, including those other namespaced managers sharing
    // this Properties object wrote.
    if (this.namespace == null) {
      this.properties.clear();
      return;
    }

    // Only remove the keys belonging to this namespace
    Collection keys = this.properties.keySet();
    // Matching keys are collected first, because removing them while iterating the key set could
    // throw ConcurrentModificationException.
    ArrayList matching = new ArrayList(keys.size());
    for (Iterator it = keys.iterator(); it.hasNext(); ) {
      Object key = it.next();
      if (key.toString().endsWith('.' + this.namespace))
        matching.add(key);
    }
    for (Iterator it = matching.iterator(); it.hasNext(); ) {
      Object key = it.next();
      this.properties.remove(key);
    }
  }

  public void remove(String key)
  {
    this.properties.remove(qualifiedKey(key));
  }

  public void mergeWith(Properties other)
  {
    // The other set's keys are copied as they are, without namespace qualification, and they
    // overwrite equal keys.
    this.properties.putAll(other);
  }

  public static String makeIndexedName(int index, String key)
  {
    // makeIndexedName(3, "ball") gives "ball.3"; any negative index returns the key itself.
    return index < 0 ? key : key + '.' + index;
  }

  // Appends the namespace, if any, as a suffix to the key
  private String qualifiedKey(String key) {
    return this.namespace == null ? key : key + '.' + this.namespace;
  }

  public String[] getArray(String prefix)
  {
    HashMap names = new HashMap();

    Iterator it = this.properties.keySet().iterator();
    while (it.hasNext()) {
      String name = it.next().toString();
      if (this.namespace != null) {
        if (!name.endsWith('.' + this.namespace))
          continue;
        // The namespace suffix is stripped, so "ball.3.x" under namespace "x" becomes "ball.3"
        // before the prefix test.
        name = name.substring(0, name.length() - this.namespace.length() - 1);
      }
      if (name.startsWith(prefix)) {
        // The map acts as a set, so a name found both here and in the defaults appears once.
        names.put(name, name);
      }
    }
    if (this.defaults != null) {
      this.defaults.findPropertyNamesByPrefix(prefix, names);
    }
    ArrayList sortedNames = new ArrayList(names.keySet());
    // The sort is by string, so "ball.10" comes before "ball.2".
    Collections.sort(sortedNames);
    String[] values = new String[sortedNames.size()];
    for (int i = 0; i < values.length; i++) {
      // Each value is read through get, so names known only to the defaults still get their
      // default values.
      values[i] = get((String)sortedNames.get(i));
    }
    return values;
  }

  // Repeating XOR mask used to decode the string table
  private static int mask(int index)
  {
    switch (index % 5) {
      case 0:
        return 6;
      case 1:
        return 104;
      case 2:
        return 120;
      case 3:
        return 14;
      default:
        return 94;
    }
  }

  static
  {
    strings = new String[3];
    char[] first = "".toCharArray();
    for (int i = 0; i < first.length; i++)
      first[i] = (char)(first[i] ^ mask(i));
    strings[0] = new String(first).intern();

    char[] second = "".toCharArray();
    for (int j = 0; j < second.length; j++)
      second[j] = (char)(second[j] ^ mask(j));
    strings[1] = new String(second).intern();

    char[] third = "".toCharArray();
    for (int k = 0; k < third.length; k++)
      third[k] = (char)(third[k] ^ mask(k));
    strings[2] = new String(third).intern();

    // The pattern comes from the table, so it has to be built after strings[2] is set.
    decimalFormat = new DecimalFormat(strings[2]);
  }
}
