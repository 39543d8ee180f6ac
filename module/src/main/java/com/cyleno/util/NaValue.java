/*
 * Wraps the number zero but shows itself as text, and compares equal to any other NaValue and
 * lower than every other object.
 */
package com.cyleno.util;

/**

 A placeholder number value that is displayed as text.

 */

public class NaValue extends NumberWrapper implements Comparable
  {
  private static String defaultValue;
  /**
   * The private constructor keeps this default text, while the public one replaces it with the
   * text it is given.
   */
  private String text = defaultValue;
  static {
    String encrypted = "";
    char[] chars = encrypted.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] ^= (char)(i % 5 == 0 ? 'm' : i % 5 == 1 ? 'a' : i % 5 == 2 ? 'E' : i % 5 == 3 ? '\016' : 'S');
    }
    defaultValue = new String(chars).intern();
  }


  /**
   * Static initializers run in source order, so defaultValue is already set when NA is built.
   */
  public static final NaValue NA = new NaValue();

  private NaValue()
    {
    super(new Integer(0));
    }

  public NaValue(String value)
    {
    super(new Integer(0));
    text = value;
    }

  public String toString()
    {
    return text;
    }

  public int compareTo(Object o)
    {
    // The answer ignores the other value's number.
    return o instanceof NaValue ? 0 : -1;
    }

  }
