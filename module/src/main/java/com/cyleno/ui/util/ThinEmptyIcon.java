/*
 * An icon one pixel wide and 16 pixels tall that paints nothing, useful as a spacer.
 */
package com.cyleno.ui.util;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class ThinEmptyIcon implements Icon {
public int getIconHeight() {
        return 16;
    }
public int getIconWidth() {
        return 1;
    }
public void paintIcon(Component c, Graphics g, int x, int y) {
    }
}
