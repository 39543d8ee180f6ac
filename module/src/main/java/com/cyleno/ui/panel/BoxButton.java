/*
 * A Swing button that paints a number in a framed box with a one-pixel white text shadow, and a
 * thick X when it is crossed or blocked by a crossed button. Clicks arrive at fireActionPerformed,
 * which toggles the crossed state and walks a singly linked chain of neighbour buttons, up to the
 * panel's numbers-to-select minus one, changing their pair counts and enabled state. Painting runs
 * paint, then paintButtonRect for the fill, then the centred text and drawCross. Colours and font
 * come lazily from Lottery settings and are cached in fields. Most steps run only while
 * Panel.skipFlag is false.
 */
package com.cyleno.ui.panel;

import com.cyleno.Lottery;
import ver4.com.cyleno.util.PropertyNames;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.Border;

@SuppressWarnings("serial")
public class BoxButton extends JButton implements PropertyNames {
	protected String text = null;

	private Font font = null;

	private Font boldFont = null;

	private Color textColor = null;

	private Color disabledTextColor = null;

	private Color backgroundColor = null;
	
	private Color bonusTextColor = null; 
	
	private Color bonusDisabledTextColor = null;
	
	private Color bonusBackgroundColor = null;	
	
	private Color maskedTextColor = null;
	
	private Color crossColor = null;

	/**
	 * Toggled by fireActionPerformed, forced true by cross() and reset by clear().
	 */
	private boolean crossed = false;

	protected boolean masked = false;
	
	private int number;

	/**
	 * Separate from Swing's enabled flag; while it is false, fireActionPerformed ignores clicks.
	 */
	protected boolean buttonEnabled = true;
	
	protected boolean isBonusButton;
	
	/**
	 * Static, so every BoxButton shares one lazily built one-pixel inset.
	 */
	protected static Insets borderInsets = null;
	
	protected Border normalBorder;

	protected Border loweredBorder;
	
	protected Panel panel;
	
	private FontMetrics fontMetrics;
	
	/**
	 * Measured on the first paint and reused, so the text is not measured on every repaint.
	 */
	private Rectangle2D stringBounds;
	
	/**
	 * Count of crossed buttons whose neighbour chain reaches this one; any positive count draws
	 * the cross even when this button is not crossed itself.
	 */
	private int neighbourPairs = 0;
	
	/**
	 * Next button in the chain; null ends every walk over neighbours.
	 */
	private BoxButton neighbour;
	
	/**
	 * Pixel margin between the button edge and the ends of the cross.
	 */
	private int crossInset;
	
	private boolean bold = false;
	
	/**
	 * Setting keys passed to Lottery lookups, filled once by the static block below.
	 */
	private static String[] strings;
		
	static {
		strings = new String[13];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		strings[6] = decode("");
		strings[7] = decode("");
		strings[8] = decode("");
		strings[9] = decode("");
		strings[10] = decode("");
		strings[11] = decode("");
		strings[12] = decode("");
	}

	// XOR with a repeating five-character key
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int x = 0; x < cs.length; x++) {
			int key;
			// The index modulo 5 selects the key, so index 7 uses the key at position 2.
			switch (x % 5) {
				case 0:
					key = 41;
					break;
				case 1:
					key = 39;
					break;
				case 2:
					key = 15;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 71;
					break;
			}
			cs[x] = (char) (cs[x] ^ key);
		}
		// Interning lets equal results share one String instance.
		return new String(cs).intern();
	}

	public BoxButton(int number, Panel panel, boolean masked, boolean isBonusButton) {
		super();
		this.panel = panel;
		this.number = number;
		this.isBonusButton = isBonusButton;
		this.masked = masked;
		this.text = String.valueOf(number);		
		// The bonus and masked flags must already be set here and before the border, because both
		// colour lookups branch on them.
		setBackground(getButtonBackgroundColor());
		setFocusPainted(false);
		normalBorder = BorderFactory.createLineBorder(getButtonTextColor());
		loweredBorder = BorderFactory.createLoweredBevelBorder();
		setBorder(normalBorder);
		setRolloverEnabled(false);
		// Read once, so later changes to the setting do not affect an existing button.
		crossInset = Lottery.get().getInt(strings[8], 5);		
	}
	
	/**
	 * Replaces Swing's painting: the border goes down first and paintButtonRect fills only inside
	 * the one-pixel insets, so the border stays visible.
	 */
	public void paint(Graphics g) {		
		Border border = getBorder();
		if (!Panel.skipFlag){
			if (border != null) {
				border.paintBorder(this, g, 0, 0, getWidth(), getHeight());
			}
			paintButton(g);
		}
	}

	public Font getButtonFont() {
		if (!Panel.skipFlag){
			if (font == null) {
				Lottery lottery = Lottery.get();
				String s = lottery.get(strings[11], strings[10]);
				int fontProp = lottery.getInt(strings[9], Font.PLAIN);
				int fontSize = lottery.getInt(strings[12], 11);
				font = new Font(s, fontProp, fontSize);
			}
		}
		if (!Panel.skipFlag){	
			if (isBold()) {
				if (!Panel.skipFlag){
					if (boldFont == null) {
						// BOLD plus ITALIC is 1 + 2 = 3, a bold italic style; it is derived once
						// from the cached base font.
						boldFont = font.deriveFont(Font.BOLD + Font.ITALIC);
					}
				}				
				return boldFont;
			}
		}
		return font;
	}	
	
	/**
	 * Bonus takes priority over masked, and masked over the normal colour; each is looked up once
	 * and then cached.
	 */
	public Color getButtonTextColor() {
		if (!Panel.skipFlag){
			if (isBonusButton) {
				if (!Panel.skipFlag){
					if (bonusTextColor == null) {
						bonusTextColor = Lottery.get().getColor(strings[4]);
					}
				}								
				return bonusTextColor;
			}
		}
		if (!Panel.skipFlag){	
			if (isMasked()) {
				if (!Panel.skipFlag){
					if (maskedTextColor == null) {
						maskedTextColor = Lottery.get().getColor(strings[3], Color.blue);
					}
				}
				return maskedTextColor;
			}
		}
		if (!Panel.skipFlag){
			if (textColor == null) {
				textColor = Lottery.get().getColor(strings[2]);
			}
		}			
		return textColor;
	}
	
	public Color getButtonDisabledTextColor() {
		if (!Panel.skipFlag){
			if (isBonusButton) {
				if (!Panel.skipFlag){
					if (bonusDisabledTextColor == null) {
						bonusDisabledTextColor = Lottery.get().getColor(strings[7]);
					}
				}
				return bonusDisabledTextColor;
			}
		}
		if (!Panel.skipFlag){
			if (disabledTextColor == null) {
				disabledTextColor = Lottery.get().getColor(strings[6]);
			}
		}
		return disabledTextColor;
	}
	
	public Color getButtonBackgroundColor() {	
		if (!Panel.skipFlag){
			if (isBonusButton) {
				if (!Panel.skipFlag){
					if (bonusBackgroundColor == null) {
						bonusBackgroundColor = Lottery.get().getColor(strings[0], Color.black);
					}
				}
				return bonusBackgroundColor;
			}
		}
		if (!Panel.skipFlag){
			if (backgroundColor == null) {
				backgroundColor = Lottery.get().getColor(strings[1], Color.black);
			}
		}
		return backgroundColor;
	}
	
	/**
	 * A disabled button draws its cross in the disabled text colour; otherwise the configured
	 * cross colour is used, black by default.
	 */
	public Color getCrossColor() {
		if (!Panel.skipFlag){
			if (!isEnabled()) {
				return getButtonDisabledTextColor();
			}
		}
		if (!Panel.skipFlag){
			if (crossColor == null) {
				crossColor = Lottery.get().getColor(strings[5], Color.black);			
			}
		}		
		return crossColor;	
	}

	/**
	 * Each diagonal is five parallel one-pixel lines forming a stroke about three pixels wide.
	 * With a 40 by 40 rect and inset 5, x1 = y1 = 5 and x2 = y2 = 34, so the first line runs from
	 * (6,6) to (33,33). Pressing shifts it one pixel right and down to match the text.
	 */
	private void drawCross(Graphics g, Rectangle rect) {		
		g.setColor(getCrossColor());
		int pressed = 0;
		int pressedOffset = 0;
		if (getModel().isPressed()) {
			pressed = pressedOffset = 1;
		}
		int x1 = crossInset + pressed;
		int y1 = crossInset + pressedOffset;
		int x2 = (int) (rect.getWidth() - crossInset - 1) + pressed;
		int y2 = (int) (rect.getHeight() - crossInset - 1) + pressedOffset;
		g.drawLine(x1 + 1, y1 + 1, x2 - 1, y2 - 1);
		g.drawLine(x1 + 2, y1 + 0, x2 - 0, y2 - 2);
		g.drawLine(x1 + 0, y1 + 2, x2 - 2, y2 - 0);
		g.drawLine(x1 + 1, y1 + 0, x2 - 0, y2 - 1);
		g.drawLine(x1 + 0, y1 + 1, x2 - 1, y2 - 0);
		// The second diagonal runs from the top-right corner (34,5) to the bottom-left (5,34) for
		// the same 40 by 40 example.
		x2 = (int) (rect.getWidth() - crossInset - 1) + pressed;
		y2 = crossInset + pressedOffset;
		x1 = crossInset + pressed;
		y1 = (int) (rect.getHeight() - crossInset - 1) + pressedOffset;
		g.drawLine(x2 - 1, y2 + 1, x1 + 1, y1 - 1);
		g.drawLine(x2 - 2, y2 + 0, x1 + 0, y1 - 2);
		g.drawLine(x2 - 0, y2 + 2, x1 + 2, y1 - 0);
		g.drawLine(x2 - 1, y2 + 0, x1 + 0, y1 - 1);
		g.drawLine(x2 - 0, y2 + 1, x1 + 1, y1 + 0);
	}

	/**
	 * Passing null toggles the state and updates neighbours without notifying action listeners.
	 * With numbers-to-select 3, at most two links down the chain are visited.
	 */
	public void fireActionPerformed(ActionEvent e) {		
		if (!Panel.skipFlag){
			if (!isButtonEnabled()) {
				return;				
			}
		}
		if (isCrossed()) {
			// release the neighbours paired with this button
			BoxButton n = getNeighbour();
			int i = 0;
			while (i < panel.getNumbersToSelect() - 1 && n != null) {
				n.unpairWithNeighbour();
				if (!Panel.skipFlag){
					if (!panel.isNeighbourOverlap()){
						n.setEnabled(true);
					}
					n.repaint();
					n = n.getNeighbour();
				}
				i++;
			}
			// the chain ended early: disable the neighbours that exist
			if (n == null) {
				n = getNeighbour();
				int x = 0;
				while (x < panel.getNumbersToSelect() - 1 && n != null) {
					n.setEnabled(false);
					n = n.getNeighbour();
					x++;
				}
			}
		} else {
			// Unless overlap is allowed, a crossed button within reach blocks this one: the beep
			// is sounded and the method returns before toggling or notifying listeners.
			if (!panel.isNeighbourOverlap()) {
				// a crossed neighbour blocks crossing this button
				BoxButton n = getNeighbour();
				int i = 0;
				while (i < panel.getNumbersToSelect() - 1 && n != null) {
					if (!Panel.skipFlag){
						if (n.isCrossed()) {
							Toolkit.getDefaultToolkit().beep();
							return;
						}
					}
					n = n.getNeighbour();
					i++;
				}
			}
			// Each neighbour in reach gains one pair, so it draws the cross, and is disabled
			// unless overlap is allowed.
			BoxButton n = getNeighbour();
			int i = 0;
			while (i < panel.getNumbersToSelect() - 1 && n != null) {
				n.pairWithNeighbour();
				if (!Panel.skipFlag){
					if (!panel.isNeighbourOverlap()) {
						n.setEnabled(false);
					}
					n.repaint();
					n = n.getNeighbour();
				}
				i++;
			}
		}
		if (!Panel.skipFlag){
			// Toggled only after the neighbours are updated, so a blocked click leaves the state
			// unchanged.
			crossed = !crossed;
		}
		if (e != null) {
			super.fireActionPerformed(e);	
		}
	}
	
	public BoxButton getNeighbour() {
		return neighbour;
	}
	
	public void setNeighbour(BoxButton neighbour) {
		this.neighbour = neighbour;
	}
	
	/**
	 * Sets the flag without touching neighbours, listeners or the display.
	 */
	public void cross() {
		crossed = true;
	}
	
	public boolean isCrossed() {
		return crossed;
	}

	/**
	 * Does not repaint or change the enabled state; the caller must do that.
	 */
	public void clear() {
		crossed = false;
		neighbourPairs = 0;
	}

	protected void paintButton(Graphics g) {		
		paintButtonRect(g);
		// The caller's font is saved here and restored after the text is drawn.
		Font font = g.getFont();
		g.setFont(getButtonFont());
		Rectangle rect = getVisibleRect();
		if (!Panel.skipFlag){
			if (stringBounds == null) {
				fontMetrics = g.getFontMetrics();
				stringBounds = fontMetrics.getStringBounds(text, g);
			}
		}
		if (Panel.skipFlag){
			stringBounds = fontMetrics.getStringBounds(text, g);
		}
		int pressed = 0;
		int pressedOffset = 0;
		if (!Panel.skipFlag){
			if (getModel().isPressed()) {
				pressed = pressedOffset = 1;
			}
		}
		int currentX = 0;
		int currentY = 0;
		if (!Panel.skipFlag){
			// white shadow one pixel below and to the right
			g.setColor(Color.white);
			// For a 40 by 30 rect, 14 by 13 text bounds and descent 3: x = 26 / 2 + 1 = 14 and y =
			// (int) 21.5 - 3 + 2 = 20, one pixel right and below the main text at (13,19).
			currentX = (int) (rect.getWidth() - stringBounds.getWidth())/2 + 1 + pressed;
			currentY = (int) (rect.getHeight() - ((rect.getHeight() - stringBounds.getHeight()) / 2)) - fontMetrics.getDescent() + 1 + 1 + pressedOffset;
			g.drawString(text, currentX, currentY);
		}
		if (!Panel.skipFlag){
			if (isEnabled()) {
				g.setColor(getButtonTextColor());
			} else {
				g.setColor(getButtonDisabledTextColor());
			}
		}
		if (!Panel.skipFlag){
			currentX = (int) (rect.getWidth() - stringBounds.getWidth())/2 + pressed;
			currentY = (int) (rect.getHeight() - ((rect.getHeight() - stringBounds.getHeight()) / 2)) - fontMetrics.getDescent() + 1 + pressedOffset;
			g.drawString(text, currentX, currentY);			
			g.setFont(font);
		}
		if (!Panel.skipFlag){
			// Neighbour pairs also draw the cross, marking buttons blocked by a crossed neighbour.
			if ((isCrossed()) || (neighbourPairs > 0)){
				drawCross(g, rect);
			}
		}
	}

	public boolean isMasked() {
		return masked;
	}
	
	protected static Insets getBorderInsets() {		
		if (!Panel.skipFlag){
			if (borderInsets == null) {
				borderInsets = new Insets(1, 1, 1, 1);
			}
		}		
		return borderInsets;
	}
	
	protected void paintButtonRect(Graphics g) {
		Color color = null;
		if (!Panel.skipFlag){
			// Per-number colours are used only when the panel shows them and the button is neither
			// masked nor bonus; a null colour from the panel falls back to the background colour.
			if (!panel.showingNumberColors() || isMasked() || isBonusButton) {
				if (!Panel.skipFlag){
					color = getButtonBackgroundColor();
				}
			} else {
				if (!Panel.skipFlag){
					color = panel.getColorForNumber(getNumber());
				}
			}
		}
		if (!Panel.skipFlag){
			if (color == null) {
				color = getButtonBackgroundColor();
			}
		}
		if (!Panel.skipFlag){
			g.setColor(color);
		}
		Rectangle rect = getVisibleRect();		
		// With the visible rect at (0,0) and 40 by 30, the fill covers (1,1) to 38 by 28, leaving
		// the one-pixel border untouched.
		g.fillRect(rect.x + getBorderInsets().left, rect.y + getBorderInsets().top, rect.width - getBorderInsets().left - getBorderInsets().right, rect.height - getBorderInsets().top - getBorderInsets().bottom);			
	}

	protected int getNumber() {
		return number;
	}

	public boolean isButtonEnabled() {
		return buttonEnabled;
	}

	public void setButtonEnabled(boolean buttonEnabled) {
		this.buttonEnabled = buttonEnabled;
	}

	/**
	 * Returning the lowered bevel while pressed keeps the border in step with the one-pixel shift
	 * of the text and cross.
	 */
	public Border getBorder() {
		if (!Panel.skipFlag){
			if (getModel().isPressed()) {
				return loweredBorder;
			}
		}		
		return normalBorder;
	}
	
	public boolean isBold() {
		return bold;
	}
	
	/**
	 * A repaint happens only on an actual change; the bold font is chosen at the next paint.
	 */
	public void setBold(boolean b) {
		if (!Panel.skipFlag){
			if (bold == b) {
				return;
			}
		}
		if (!Panel.skipFlag){
			bold = b;
		}
		if (!Panel.skipFlag){
			repaint();
		}
	}
	
	public void pairWithNeighbour() {
		neighbourPairs++;
	}
	
	/**
	 * Clamped at zero, so extra releases cannot make the count negative.
	 */
	public void unpairWithNeighbour() {
		neighbourPairs--;
		if (!Panel.skipFlag){
			if (neighbourPairs < 0) {
				neighbourPairs = 0;
			}
		}		
	}

	/**
	 * @return Returns the neighbourPairs.
	 */
	public int getNeighbourPairs() {
		return neighbourPairs;
	}

	/**
	 * @param neighbourPairs The neighbourPairs to set.
	 */
	public void setNeighbourPairs(int neighbourPairs) {
		this.neighbourPairs = neighbourPairs;
	}
}
