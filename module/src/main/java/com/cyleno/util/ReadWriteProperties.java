/*
 * Mutable extension of the read-only property view, with typed setters for strings, numbers, flags
 * and colors, plus removal of one key or all keys.
 */
package com.cyleno.util;

import java.awt.Color;

public abstract interface ReadWriteProperties extends ReadonlyProperties
{
  public abstract void set(String key, String value);

  public abstract void set(String key, int value);

  public abstract void set(String key, long value);

  public abstract void set(String key, boolean value);

  public abstract void set(String key, Color value);

  public abstract void remove(String key);

  public abstract void clear();
}
