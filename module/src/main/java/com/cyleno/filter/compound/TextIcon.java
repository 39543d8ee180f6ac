package com.cyleno.filter.compound;

import com.cyleno.Messages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Serves as icon with text for filter specifying kind of filters present.
 */
public class TextIcon implements Icon {
	/**
	 * 'And' type icon.
	 */

	private static Icon andIcon;
	/**
	 * 'Or' type icon.
	 */
	private static Icon orIcon;
	/**
	 * Empty icon.
	 */
	private static Icon emptyIcon;
	/**
	 * 'And' label.
	 */
	private static final String andLabel;
	/**
	 * 'Or' label.
	 */
	private static final String orLabel;
	/**
	 * Icon width.
	 */
	private static int iconWidth;
	/**
	 * Label font.
	 */
	private static Font labelFont;

	/**
	 * 'And' icon id.
	 */
	public static final int ICON_AND = 1;
	/**
	 * 'Or' icon id.
	 */
	public static final int ICON_OR = 2;
	/**
	 * Empty icon id.
	 */
	public static final int ICON_EMPTY = 3;

	/**
	 * Font metrics ascent.
	 */
	private static int ascent;

	/**
	 * The text of icon.
	 */
	private String text;

	private static String[] colorKeys = new String[] {
			decodeString(prepareChars("")),
			decodeString(prepareChars(""))
	};
	
	static {
		andLabel = Messages.getString(decodeString(prepareChars("")));
		orLabel = Messages.getString(decodeString(prepareChars("")));
	}

	/**
	 * Constructor.
	 * 
	 * @param text
	 *            the text of icon.
	 */
	private TextIcon(String text) {
		this.text = text;
	}

	/**
	 * Returns icon for specified type.
	 * 
	 * @param iconType
	 * @return Icon.
	 */
	public static Icon getIcon(int iconType) {
		if (emptyIcon == null)
			createIcons();
		if (ICON_AND == iconType)
			return andIcon;
		if (ICON_OR == iconType)
			return orIcon;
		return emptyIcon;
	}

	/**
	 * @see javax.swing.Icon.paintIcon
	 */
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Color currentColor = g.getColor();
		Font currentFont = g.getFont();
		g.setColor(UIManager.getColor(colorKeys[0]));
		g.fillRect(x, y, iconWidth, getIconHeight());
		g.setColor(UIManager.getColor(colorKeys[1]));
		g.setFont(labelFont);
		g.drawString(text, x + 4, y + ascent);
		g.setColor(currentColor);
		g.setFont(currentFont);
	}

	/**
	 * @see javax.swing.Icon.getIconHeight
	 */
	public int getIconHeight() {
		return 16;
	}

	/**
	 * @see javax.swing.Icon.getIconWidth
	 */
	public int getIconWidth() {
		return iconWidth;
	}

	/**
	 * Creates the 'and', 'or' and empty icons.
	 */
	private static void createIcons() {
		JLabel label = new JLabel();
		labelFont = label.getFont().deriveFont(Font.ITALIC);
		GraphicsConfiguration gc = GraphicsEnvironment
				.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration();
		Image img = gc.createCompatibleImage(1, 1);
		Graphics g = img.getGraphics();
		FontMetrics metrics = g.getFontMetrics();
		ascent = metrics.getAscent();
		Rectangle2D andBounds = metrics.getStringBounds(andLabel, g);
		Rectangle2D orBounds = metrics.getStringBounds(orLabel, g);
		iconWidth = (int) (Math.max(andBounds.getWidth(), orBounds.getWidth()) + 0.5);
		iconWidth += 2 << 2;

		andIcon = new TextIcon(andLabel);
		orIcon = new TextIcon(orLabel);
		emptyIcon = new TextIcon("");
	}
	
	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 'G';
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i ++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= '\\';
					break;
				case 1:
					chars[i] ^= 'O';
					break;
				case 2:
					chars[i] ^= 'o';
					break;
				case 3:
					chars[i] ^= 'r';
					break;
				default:
					chars[i] ^= 'G';
			}		
		}
		return new String(chars).intern();
	}
}
