/*
 * Square icon of a fixed size that draws either nothing or a one-pixel outline, so it can reserve
 * space.
 */
package com.cyleno.ui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Square icon that is empty or outlined in a color.
 */
public class BlankIcon implements Icon {
	private Color color;
	private int size;

	public BlankIcon() {
		this(null, 9);
	}
	
	public BlankIcon(final Color color, final int size) {
		this.color = color;
		this.size = size;
	}

	public void paintIcon(final Component component, final Graphics graphics, final int x, final int y) {
		// A null color, as the default constructor sets, leaves the area blank.
		if (color == null) {
			return;
		}
		graphics.setColor(color);
		// drawRect covers width + 1 pixels, so size - 1 keeps the outline inside size by size.
		graphics.drawRect(x, y, size-1, size-1);
	}

	public int getIconWidth() {
		return size;
	}

	public int getIconHeight() {
		return size;
	}
}
