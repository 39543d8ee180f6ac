/*
 * Callback contract for changes to which numbers are highlighted.
 */
package com.cyleno.ui;

public interface NumberHighlightListener {
  public void highlightRemoved();
  public void numberHighlightChanged();
  public void numberHighlighted(int number, boolean highlighted);
}
