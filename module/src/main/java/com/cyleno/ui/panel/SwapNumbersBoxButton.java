/*
 * Paints a number-grid button that shows its own number at the left. When a different swap number
 * is set, that number is also drawn right-aligned in a color looked up from UIManager. Each number
 * is drawn twice: first in white, one pixel right and down, then in its real color over it, for an
 * embossed look. Pressing or selecting the button shifts all text one more pixel. The model must
 * be a SwapNumbersPanel.SwapButtonModel, whose disabled flag picks the text color. A selected
 * button reports the lowered border.
 */
package com.cyleno.ui.panel;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.UIManager;
import javax.swing.border.Border;

public class SwapNumbersBoxButton extends BoxButton {

    protected static Insets textInsets;

    /**
     * The constructor passes its number only to BoxButton. This field holds what setButtonNumber
     * last stored, and that is what paintButton draws.
     */
    protected int buttonNumber;

    /**
     * This is compared with buttonNumber at paint time; equal values mean no swap is shown.
     */
    protected int swapNumber;

    public SwapNumbersBoxButton(int buttonNumber, Panel panel, boolean selected,
            boolean enabled) {
        super(buttonNumber, panel, selected, enabled);
    }

    protected void paintButton(Graphics g) {
        paintButtonRect(g); // Draw our background.
        
        g.setFont(getButtonFont());

        Rectangle textRect = getVisibleRect();

        FontMetrics fontMetrics = g.getFontMetrics();

        // Only its height is used, to centre the digits vertically.
        Rectangle2D numberRect = fontMetrics.getStringBounds(String.valueOf(buttonNumber), g);

        int xAdj = 0;

        int yAdj = 0;

	// Go ahead and handle "depressing" the button...
        if (getModel().isPressed() || isSelected()) {
            ++xAdj;
            ++yAdj;
        }

	// we need to draw first to give a bit of an embossed look.
        g.setColor(Color.white);

	// draws the number downward some...
        g.drawString(String.valueOf(buttonNumber),
		     borderInsets.left + getTextInsets().left + xAdj + 1,
		     (int)(textRect.getHeight() - (textRect.getHeight() - numberRect.getHeight()) / 2) - fontMetrics.getDescent() + 1 + yAdj + 1);

        // The cast throws ClassCastException for any other model type. A disabled swap model draws
        // the number in the disabled text color.
        if (!((SwapNumbersPanel.SwapButtonModel) getModel()).isDisabled()) {
            g.setColor(getButtonTextColor());
        } else {
            g.setColor(getButtonDisabledTextColor());
        }

	// paints our number
        g.drawString(String.valueOf(buttonNumber),
		     borderInsets.left + getTextInsets().left + xAdj,
		     (int)(textRect.getHeight() - (textRect.getHeight() - numberRect.getHeight()) / 2) - fontMetrics.getDescent() + 1 + yAdj);

	// paint swapNumber representation on number.

	if(swapNumber == buttonNumber){
	    // When the two numbers are equal there is no swap to show, so only the button number is
	    // drawn.
	    return;
	}

	String swapNum = String.valueOf(swapNumber);

        // Its width right-aligns the swap number against the right border and text insets. Its
        // height centres it vertically, the same way as the button number.
        Rectangle2D swapRect = fontMetrics.getStringBounds(swapNum, g);

	Color c = Color.white;

	// 3d-ish for white, for depthness.
	g.setColor(c);

	// The baseline is height - (height - textHeight) / 2 - descent + 1, plus 1 more for this white
	// copy. With height 20, text height 14 and descent 3, that is 20 - 3 - 3 + 1 + 1 = 16 before
	// yAdj. The colored copy below lands at 15, and also one pixel further left.
	g.drawString(swapNum, 
		 (int)(textRect.width - getBorderInsets().right - getTextInsets().right - swapRect.getWidth() + 1 + xAdj),         
		     (int)(textRect.getHeight() - (textRect.getHeight() - swapRect.getHeight()) / 2) - fontMetrics.getDescent() + 1 + 1 + yAdj);

	c = UIManager.getColor(swapNumberColorKey); 

	g.setColor(c);

	g.drawString(swapNum,
		     (int)(textRect.width - getBorderInsets().right - getTextInsets().right - swapRect.getWidth() + xAdj),		     
		     (int)(textRect.getHeight() - (textRect.getHeight() - swapRect.getHeight()) / 2) - fontMetrics.getDescent() + 1 + yAdj);

	swapNum = "";

	swapRect = fontMetrics.getStringBounds(swapNum, g);
	
	g.drawString(swapNum, (int)(textRect.getWidth()-swapRect.getWidth()) / 2 + xAdj,
		     (int)(textRect.getHeight() - (textRect.getHeight() - swapRect.getHeight()) / 2) - fontMetrics.getDescent() + 1 + yAdj);
    }

    public Border getBorder(){
	// Selected buttons keep the lowered border even when not pressed, matching the one-pixel text
	// shift in paintButton.
	if(isSelected()){
	    return loweredBorder;
	}
	else{
	    return super.getBorder();
	}
    }

    public int getButtonNumber() {
        return buttonNumber;
    }

    public int getSwapNumber() {
        return swapNumber;
    }

    public void setButtonNumber(int i) {
        buttonNumber = i;
    }

    public void setSwapNumber(int i) {
        swapNumber = i;
    }

    /**
     * The insets are created once and shared by every instance. The 2-pixel padding on each side
     * means the button number starts borderInsets.left + 2 from the left edge.
     */
    protected static Insets getTextInsets() {
        if (textInsets == null) {
            textInsets = new Insets(2, 2, 2, 2);
        }

        return textInsets;
    }

    private static String swapNumberColorKey;

    static {
	swapNumberColorKey = preString("");
    }

    // Decodes an encoded string literal with a repeating five-value XOR key.
    private static String preString(String val){

	char[] c = val.toCharArray();

	int l = c.length;

	// The key values by position mod 5 are 18, 90, 98, 78 and 64. Running the function again on
	// its output restores the input.
	for(int k = 0; k < l; ++k){

	    char varc = c[k];

	    switch(k % 5){

	    case 0: varc ^= 18; 
		break;

	    case 1: varc ^= 90;
		break;

	    case 2: varc ^= 98;
		break;

	    case 3: varc ^= 78;
		break;

	    default: varc ^= 64;
		break;
	    }

	    c[k] = varc;
	}

	return (new String(c)).intern(); 
    }
}
