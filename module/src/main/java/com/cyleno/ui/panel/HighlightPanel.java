/*
 * Keeps a panel's ticket buttons in step with a shared NumberHighlighter. Clicks on non-bonus
 * HighlightButtons are passed to the highlighter. As a registered listener, the panel updates and
 * repaints its buttons when a number's highlight changes or all highlights are removed. The
 * highlighter must be set through setNumberHighlighter before clicks, resyncs or clearing, because
 * those calls use it directly.
 */
package com.cyleno.ui.panel;

import com.cyleno.Lottery;
import com.cyleno.ui.NumberHighlightListener;
import com.cyleno.ui.NumberHighlighter;

import java.awt.Insets;
import java.awt.event.ActionEvent;

/**
 * Panel koji markira brojeve na tiketu.
 *
 */
public class HighlightPanel extends Panel implements NumberHighlightListener {
	
	protected NumberHighlighter highlighter;

	public HighlightPanel(boolean noDefaultButtons, boolean noDefaultPanels) {	
		super(noDefaultButtons, noDefaultPanels);
    }

	public void actionPerformed(ActionEvent e) {
    	
        Object obj = e.getSource();
        
        // Events from other sources are ignored, and bonus buttons are also left out of
        // highlighting below.
        if (!(obj instanceof HighlightButton)) {
            return;
        }
    	
    	HighlightButton button = (HighlightButton)obj;
    	
    	if (button.isBonusButton) {
    		return;
    	}
    	highlighter.setHighlight(button.getNumber(), button.isHighlighted());
    }
	    
	protected BoxButton createButton(int number, boolean isBonusButton, boolean isDrawButton) {
		BoxButton button = new HighlightButton(number, this, isBonusButton, isDrawButton);
		button.setMargin(new Insets(0, 0, 0, 0));
    	button.setFocusPainted(false);
    	return button;
	}
    
	/**
	 * Setter za number highlighter.
	 * 
	 * @param numberHighlighter
	 */
	public void setNumberHighlighter(NumberHighlighter numberHighlighter) {
		// Detaching from the previous highlighter first stops an old one from still updating this
		// panel; the argument must not be null because addListener is called on it.
		if (highlighter != null) {
			highlighter.removeListener(this);
		}
		highlighter = numberHighlighter;
		highlighter.addListener(this);
	}

	@Override
	public void numberHighlighted(int number, boolean isHighlighted) {
		// Buttons are indexed from the lottery's minimum number, so with a minimum of 1, number 7
		// maps to ticketButtons[6].
		HighlightButton button = (HighlightButton)ticketButtons[number - Lottery.get().getMinNumber()];
		button.setHighlighted(isHighlighted);
		button.repaint();
	}

	@Override
	public void highlightRemoved() {
		for (int i = 0;i < ticketButtons.length;i ++) {
			HighlightButton button = (HighlightButton)ticketButtons[i];
			if (button.isHighlighted()) {
				button.setHighlighted(false);
				button.repaint();
			}
		}
	}

	/**
	 * Osvezi markiranost svih dugmadi u panelu prema highlighter-u.
	 * 
	 */
	public void numberHighlightChanged() {
		for (int i = 0;i < ticketButtons.length;i ++) {
			HighlightButton button = (HighlightButton)ticketButtons[i];
			button.setHighlighted(highlighter.getHighlight(button.getNumber()));
			button.repaint();
		}
		return;
	}

	@Override
	public void clearPanel() {
		super.clearPanel();
		highlighter.clear();
	}

	
}
