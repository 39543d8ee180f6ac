/*
 * Hands out Insets: get returns a new object on each call, and emptyInsets returns one shared
 * all-zero instance.
 */
package com.cyleno.ui.util;

import java.awt.Insets;

public class InsetsFactory {

  /**
   * Insets is mutable, and every caller of emptyInsets receives this same object.
   */
  private static final Insets EMPTY = new Insets(0, 0, 0, 0);

  public static Insets get(int top, int left, int bottom, int right) {
    return new Insets(top, left, bottom, right);
  }

  public static Insets emptyInsets() {
    return EMPTY;
  }
}
