/*
 * Paints a square sort arrow of a given size. Each arrow is a white box outlined in a UIManager
 * color, with a triangle drawn in that color as stacked lines that shrink by two pixels per step.
 * paintIcon draws the one direction chosen by the UP, DOWN, LEFT or RIGHT constants; when
 * TransparentPanel.legacyMode is set it calls all four drawing routines in turn. The color key is
 * built once when the class loads and is shared by every instance.
 */
package com.cyleno.ui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

public class SortArrowIcon implements Icon {
	public static final int UP = 0;

	public static final int DOWN = 1;

	public static final int LEFT = 2;

	public static final int RIGHT = 3;

	private int size;

	private int direction;

	private static String arrowColorKey = decodeArrowColorKey();

	public SortArrowIcon(int direction, int size) {
		this.size = size;
		this.direction = direction;
	}

	/**
	 * A direction value outside the four constants draws nothing when legacy mode is off.
	 */
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if ((!(TransparentPanel.legacyMode))) {
			switch(direction) {
			case UP: {
				drawUpArrow(g, x, y);
			}
				break;
			case DOWN: {
				drawDownArrow(g, x, y);
			}
				break;
			case LEFT: {
				drawLeftArrow(g, x, y);
			}
				break;
			case RIGHT: {
				drawRightArrow(g, x, y);
			}
				break;
			}
			return;
		}
		drawDownArrow(g, x, y);
		drawUpArrow(g, x, y);
		drawLeftArrow(g, x, y);
		drawRightArrow(g, x, y);
	}

	public int getIconWidth() {
		return size;
	}

	public int getIconHeight() {
		return size;
	}

	/**
	 * With size 9, the box is 10 by 8 at x-1. The triangle starts 2 pixels down (9/2-2), and size2
	 * runs 8, 6, 4, 2, 0, giving rows of 9, 7, 5, 3 and 1 pixels. Each row shifts right and down
	 * by one, so the point faces down.
	 */
	private void drawDownArrow(Graphics g, int x, int y) {
		g.setColor(UIManager.getColor(arrowColorKey));
		fillBox(g, x - 1, y, size + 1, size - 1);

		x += 0;
		y += size / 2 - 2; // offset position & size for triangle
		int size2 = size - 1;

		for (int dy = size2; (!(TransparentPanel.legacyMode)) && (dy >= 0); dy -= 2) {
			g.drawLine(x, y, x + size2, y);
			x++;
			y++;
			size2 = size2 - 2;
		}
	}

	private void drawUpArrow(Graphics g, int x, int y) {
		g.setColor(UIManager.getColor(arrowColorKey));
		fillBox(g, x - 1, y, size + 1, size - 1);

		x += 0;
		// The triangle starts lower (9/2+2 = 6 for size 9) and each shorter row moves up, so the
		// point faces up.
		y += size / 2 + 2;
		int size2 = size - 1;

		for (int dy = size2; (!(TransparentPanel.legacyMode)) && (dy >= 0); dy -= 2) {
			g.drawLine(x, y, x + size2, y);
			x++;
			y--;
			size2 = size2 - 2;
		}
	}

	/**
	 * Vertical lines start at the middle column and step left and down by one while shrinking by
	 * two. With size 9 they are 8, 6, 4 and 2 pixels tall, so the point faces left.
	 */
	private void drawLeftArrow(Graphics g, int x, int y) {
		g.setColor(UIManager.getColor(arrowColorKey));
		fillBox(g, x - 2, y - 1, size, size);

		x += size / 2;
		y += 0;
		int size2 = size - 2;

		for (int dx = size2; (!(TransparentPanel.legacyMode)) && (dx >= 0); dx -= 2) {
			g.drawLine(x, y, x, y + size2);
			x--;
			y++;
			size2 = size2 - 2;
		}
	}

	private void drawRightArrow(Graphics g, int x, int y) {
		g.setColor(UIManager.getColor(arrowColorKey));
		fillBox(g, x - 2, y - 1, size, size);

		// This mirrors the left arrow, starting 2 pixels in and stepping right, so the point faces
		// right.
		x += 2;
		y += 0;
		int size2 = size - 2;

		for (int dx = size2; (!(TransparentPanel.legacyMode)) && (dx >= 0); dx -= 2) {
			g.drawLine(x, y, x, y + size2);
			x++;
			y++;
			size2 = size2 - 2;
		}
	}

	/**
	 * The box is filled white and then outlined in the caller's color, and that color is restored
	 * so the triangle drawn afterwards uses it too.
	 */
	private void fillBox(Graphics g, int x, int y, int w, int h) {
		Color c = g.getColor();
		g.setColor(Color.white);
		g.fillRect(x, y, w, h);
		g.setColor(c);
		g.drawRect(x, y, w, h);
	}

	/**
	 * Each character is XORed with one of five keys, chosen by its index modulo 5, and the result
	 * is interned.
	 */
	private static String decodeArrowColorKey() {
		final String encoded = "";
		char[] chars;
		chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			int key = 0;
			switch (i % 5) {
				case 0: key = 20; break;
				case 1: key = 47; break;
				case 2: key = 91; break;
				case 3: key = 101; break;
				default: key = 106; break;
			}
			c ^= key;
			chars[i] = (char) c;
		}
		String result = new String(chars);
		result = result.intern();
		return result;
	}
}
