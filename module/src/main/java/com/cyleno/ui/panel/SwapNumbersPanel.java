package com.cyleno.ui.panel;

import com.cyleno.Messages;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.util.ReadWriteProperties;
import com.cyleno.util.UserProperties;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.DefaultButtonModel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class SwapNumbersPanel extends Panel
{
	static private String[] strings = new String[] {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	
	/** the selected button, if any */
	SwapNumbersBoxButton selectedButton;

	/**
	 * Creates a new instance of SwapNumbersPanel
	 * 
	 * @param showTicketNumbers
	 * @param showBonusNumbers
	 */
	public SwapNumbersPanel(boolean showTicketNumbers, boolean showBonusNumbers) {
		super(showTicketNumbers, showBonusNumbers);
	}

	/** Decodes a string constant stored in scrambled form. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 11;
					break;
				case 1:
					key = 113;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 109;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Sets the range for the ticket buttons
	 *
	 * @param min the minimum value
	 * @param max the maximum value
	 */
	public void setTicketNumbersRange(int min, int max) {
		for (int i = 0; i < ticketButtons.length; i++) {
			SwapButtonModel model = (SwapButtonModel) ticketButtons[i].getModel();
			SwapNumbersBoxButton b = (SwapNumbersBoxButton) ticketButtons[i];
			model.setDisabled(b.getButtonNumber() < min || b.getButtonNumber() > max);
		}
	
		repaint();
	}
	
	/**
	 * Sets the range for the bonus buttons
	 *
	 * @param min the minimum value
	 * @param max the maximum value
	 */
	public void setBonusNumbersRange(int min, int max) {
		for (int i = 0; i < bonusButtons.length; i++) {
			SwapButtonModel model = (SwapButtonModel) bonusButtons[i].getModel();
			SwapNumbersBoxButton b = (SwapNumbersBoxButton) bonusButtons[i];
			model.setDisabled(b.getButtonNumber() < min || b.getButtonNumber() > max);
		}
	
		repaint();
	}	

	/**
	 * Usefull for enabling/disbling buttons.  Note that the disabled
	 * buttons cannot be selected.
	 * 
	 * @param vals is used as an inidcator as to whether or not
	 *        else the entry is enabled
	 */
	public void enableTicketNumbers(boolean[] vals) {
		for (int i = 0; i < ticketButtons.length; i++) {
			SwapButtonModel model = (SwapButtonModel) ticketButtons[i].getModel();
			model.setDisabled(!vals[i]);
		}

		repaint();
	}

	/**
	 * Usefull for enabling/disbling buttons.  Note that the disabled
	 * buttons cannot be selected.
	 * 
	 * @param vals is used as an inidcator as to whether or not
	 *        else the entry is enabled
	 */
	public void enableBonusNumbers(boolean[] vals) {
		for (int i = 0; i < bonusButtons.length; i++) {
			SwapButtonModel model = (SwapButtonModel) bonusButtons[i].getModel();
			model.setDisabled(!vals[i]);
		}
		
		repaint();
	}

	/**
	 * Usefull for enabling/disbling buttons.  Note that the disabled
	 * buttons cannot be selected.
	 * 
	 * @param vals is used as an inidcator as to whether or not
	 *        else the entry is enabled
	 */
	public void enableMaskedNumbers(boolean[] vals) {
		for (int i = 0; i < maskedButtons.length; i++) {
			SwapButtonModel model = (SwapButtonModel) maskedButtons[i].getModel();
			model.setDisabled(!vals[i]);
		}

		repaint();
	}

	/**
	 * Sets the range for the masked buttons
	 *
	 * @param min the minimum value
	 * @param max the maximum value
	 */
	public void setMaskedNumbersRange(int min, int max) {
		for (int i = 0; i < maskedButtons.length; i++) {
			SwapButtonModel model = (SwapButtonModel) maskedButtons[i].getModel();
			SwapNumbersBoxButton b = (SwapNumbersBoxButton) maskedButtons[i];
			model.setDisabled(b.getButtonNumber() < min || b.getButtonNumber() > max);
		}
		
		repaint();
	}

	/** Resets every button so that it swaps with its own number. */
	public void resetSwap() {
		for(int i = 0; i < ticketButtons.length; i++) 
		{
			((SwapNumbersBoxButton)ticketButtons[i]).setSwapNumber(((SwapNumbersBoxButton)ticketButtons[i]).getButtonNumber());
		}

		if (maskedButtons != null) 
		{
			for (int k = 0; k < maskedButtons.length; k++) 
			{
				((SwapNumbersBoxButton) maskedButtons[k]).setSwapNumber(((SwapNumbersBoxButton) maskedButtons[k]).getButtonNumber());
			}
		}

		for(int i = 0; i < bonusButtons.length; i++) 
		{
			((SwapNumbersBoxButton) bonusButtons[i]).setSwapNumber(((SwapNumbersBoxButton) bonusButtons[i]).getButtonNumber());
		}

		repaint();
		fireDataContentChanged();
	}

	/**
	 * Returns an int array holding the new swap matrix and stores it
	 * in the user properties.
	 * 
	 * @return int[]
	 */
	public int[] getTicketNumbersSwapMatrix() {
		int[] swapMatrix = new int[ticketButtons.length];

		for (int i = 0; i < swapMatrix.length; i++) {
			swapMatrix[i] = ((SwapNumbersBoxButton) ticketButtons[i]).getSwapNumber();
		}
		
		ReadWriteProperties props = UserProperties.get();
		props.set(strings[1], true);
		props.set(strings[2], swapMatrix.length);

		for (int i = 0; i < swapMatrix.length; i++) {
			props.set(new StringBuffer(strings[5]).append(i).toString(), swapMatrix[i]);
		}

		return swapMatrix;
	}
	
	/**
	 * Returns an int array holding the new swap matrix and stores it
	 * in the user properties.
	 * 
	 * @return int[]
	 */
	public int[] getBonusNumbersSwapMatrix() {
		int[] swapMatrix = new int[bonusButtons.length];
		
		for (int i = 0; i < swapMatrix.length; i++) 
			swapMatrix[i] = ((SwapNumbersBoxButton) bonusButtons[i]).getSwapNumber();
		
		ReadWriteProperties props = UserProperties.get();
		props.set(strings[4], true);
		props.set(strings[0], swapMatrix.length);
		
		for (int i = 0; i < swapMatrix.length; i++) 
			props.set(new StringBuffer(strings[3]).append(i).toString(), 
					swapMatrix[i]);
			
		return swapMatrix;
	}
	
	/**
	 * Run this when the last swap of numbers should be used to swap the numbers.
	 */
	public void recallLastSwap() {
		ReadWriteProperties props = UserProperties.get();
		boolean hasTicketProps = props.getBoolean(strings[1], false);

		if (hasTicketProps) 
		{
			int ticketSize = props.getInt(strings[2], 0);
			if (ticketSize == ticketButtons.length) {
				for (int i = 0; i < ticketButtons.length; i++) {
					int defVal = ((SwapNumbersBoxButton) ticketButtons[i]).getButtonNumber();
					((SwapNumbersBoxButton) ticketButtons[i]).setSwapNumber(props.getInt(new StringBuffer(strings[5]).append(i).toString(), defVal));
				}
			}
		}

		boolean hasBonusProps = props.getBoolean(strings[4], false);

		if (hasBonusProps) {
			int bonusSize = props.getInt(strings[0], 0);

			if (bonusSize == bonusButtons.length) {
				for (int i = 0; i < bonusButtons.length; i++) {
					int defVal = ((SwapNumbersBoxButton) bonusButtons[i]).getButtonNumber();
					((SwapNumbersBoxButton) bonusButtons[i]).setSwapNumber(props.getInt(new StringBuffer(strings[3]).append(i).toString(), defVal));
				}
			}
		}
	
		invalidate();
		revalidate();
		repaint();
	}

	/**
	 * Indicates whether or not the last swap matrix can be recalled.
	 * 
	 * @return boolean
	 */
	public boolean canRecallLastSwap() {
		ReadWriteProperties props = UserProperties.get();

		boolean val = props.getBoolean(strings[1], false);

		if (val) 
		{
			int len;
			len = props.getInt(strings[2], 0);
			return len == ticketButtons.length;
		} 
		else 
		{
			val = props.getBoolean(strings[4], false);
		}
		
		if (val) 
		{
			int len;
			len = props.getInt(strings[0], 0);
			val = len == bonusButtons.length;
		}

		return val;
	}

	void attachPopupMenu(JPopupMenu menu) {
		menu.addSeparator();
		menu.add(new RecallSwapAction(this));
	}

	public boolean hasNumbersToSwap() {
		for (int i = 0; i < ticketButtons.length; i++) {
			if (((SwapNumbersBoxButton) ticketButtons[i]).getSwapNumber() != 
					((SwapNumbersBoxButton) ticketButtons[i]).getButtonNumber()) {
				return true;
			}
		}

		if (maskedButtons != null) {
			for (int i = 0; i < maskedButtons.length; i++) 
			{
				if (((SwapNumbersBoxButton) maskedButtons[i]).getSwapNumber() != 
						((SwapNumbersBoxButton) maskedButtons[i]).getButtonNumber()) 
				{
					return true;
				}
			}
		}

		for (int i = 0; i < bonusButtons.length; i++) 
		{
			if (((SwapNumbersBoxButton) bonusButtons[i]).getSwapNumber() != 
					((SwapNumbersBoxButton) bonusButtons[i]).getButtonNumber()) {
				return true;
			}
		}

		return false;
	}

	/** Return the swap matrix.  The returned value could be null. */
	public int[] getMaskedNumbersSwapMatrix() {
		int[] swapMatrix = null;

		if (showMaskedNumbers) {
			swapMatrix = new int[maskedButtons.length];
			
			for (int i = 0; i < swapMatrix.length; i++) {
				swapMatrix[i] = ((SwapNumbersBoxButton) maskedButtons[i]).getSwapNumber();
			}
		}

		return swapMatrix;
	}

	public boolean validateSwap() {
		if (!checkButtonArray(ticketButtons, maskedButtons)) return false;
		if (!checkButtonArray(maskedButtons, ticketButtons)) return false;
		if (!checkButtonArray(bonusButtons, null)) return false;
		return true;
	}

	/**
	 * Checks a particular button array for duplicates
	 * 
	 * @param buttons is the first button array to check
	 * @param lookup another button array to check for duplicates
	 * @return True if the swap is valid, otherwise false
	 */
	protected boolean checkButtonArray(BoxButton[] buttons, BoxButton[] lookup) {
		if (buttons == null) return true;

		for (int i = 0; i < buttons.length; i++) {
			SwapNumbersBoxButton b1 = (SwapNumbersBoxButton) buttons[i];

			if (b1.getSwapNumber() == b1.getButtonNumber()) continue;

			for (int j = 0; j < buttons.length; j++) 
			{
				SwapNumbersBoxButton b2 = (SwapNumbersBoxButton) buttons[j];

				if (i != j
						&& b2.getSwapNumber() == b1.getSwapNumber()
						&& b2.getSwapNumber() != b2.getButtonNumber()) 
				{
					MessageBox.message(Messages.format(strings[6],
							new Integer(b1.getButtonNumber()),
							new Integer(b1.getSwapNumber()),
							new Integer(b2.getButtonNumber()),
							new Integer(b2.getSwapNumber())));

					return false;
				}
			}

			if (lookup != null) 
			{
				for (int k = 0; k < lookup.length; k++) 
				{
					SwapNumbersBoxButton b2 = (SwapNumbersBoxButton) lookup[k];

					if (b2.getSwapNumber() == b1.getSwapNumber()
							&& b2.getSwapNumber() != b2.getButtonNumber()) 
					{
						MessageBox.message(Messages.format(strings[6],
								new Integer(b1.getButtonNumber()),
								new Integer(b1.getSwapNumber()),
								new Integer(b2.getButtonNumber()),
								new Integer(b2.getSwapNumber())));

						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Overrides Panel.getButtonWidth
	 * 
	 * @return (int) (super.getButtonWidth() * 1.75d);
	 */
	protected int getButtonWidth() {
		return (int) (super.getButtonWidth() * 1.75d);
	}

	public void actionPerformed(ActionEvent ae) {
		if (!(ae.getSource() instanceof SwapNumbersBoxButton)) {
			return;
		}

		SwapNumbersBoxButton clicked = (SwapNumbersBoxButton) ae.getSource();

		if (selectedButton == null) 
		{
			selectedButton = clicked;
			selectedButton.setSelected(true);
			fireDataContentChanged();
			return;
		}

		// clicking the selected button again, or a button of the other kind, cancels the selection
		if (clicked.equals(selectedButton) || clicked.isBonusButton != selectedButton.isBonusButton) 
		{
			selectedButton.setSelected(false);
			selectedButton = null;
			clicked.setSelected(false);
			fireDataContentChanged();
			return;
		}

		selectedButton.setSwapNumber(clicked.getButtonNumber());
		selectedButton.setSelected(false);
		selectedButton = null;

		fireDataContentChanged();
	}

	/**
	 * Overrides createButton
	 * 
	 * @return a SwapNumbersBoxButton
	 */
	protected BoxButton createButton(int number, boolean bonusBall, boolean maskedButton) {
		SwapNumbersBoxButton b = new SwapNumbersBoxButton(number, this, bonusBall, maskedButton);
		b.setButtonNumber(number);
		b.setSwapNumber(number);
		b.setFocusPainted(false);

		b.addMouseListener(new MouseListener() 
		{
			public void mouseClicked(MouseEvent me) 
			{
				onMouseClick(me);
			}
			
			public void mouseEntered(MouseEvent me) {}
			public void mouseExited(MouseEvent me) {}
			public void mousePressed(MouseEvent me) {}
			public void mouseReleased(MouseEvent me) {}
		});

		b.setModel(new SwapButtonModel(this));

		return b;
	}

	protected void onMouseClick(MouseEvent e) {
		if (!(e.getSource() instanceof SwapNumbersBoxButton)) {
			return;
		}

		SwapNumbersBoxButton clicked = ((SwapNumbersBoxButton) e.getSource());
		
		if (!SwingUtilities.isRightMouseButton(e)) {
			return;
		}

		clicked.setSwapNumber(clicked.getButtonNumber());
		clicked.repaint();
		
		fireDataContentChanged();
	}

	/**
	 * Returns true if this numbers panel is satisfactory for generating
	 * some tickets.
	 * 
	 * @return hasNumbersToSwap();
	 */
	public boolean isReady() {
		return hasNumbersToSwap();
	}

	private static class RecallSwapAction extends AbstractAction 
	{
		final SwapNumbersPanel owner;
		private static String nameKey;

		public RecallSwapAction(SwapNumbersPanel panel) {
			super((Messages.getString(nameKey)));

			owner = panel;
		}

		/** Decodes a string constant stored in scrambled form. */
		private static String decode(String s) {
			char[] chars = s.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 115;
						break;
					case 1:
						key = 39;
						break;
					case 2:
						key = 57;
						break;
					case 3:
						key = 107;
						break;
					default:
						key = 103;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

		public void actionPerformed(ActionEvent e) {
			owner.recallLastSwap();
		}

		public boolean isEnabled() {
			return owner.canRecallLastSwap();
		}
		
		static
		{
			nameKey = decode("");
		}		
	}
	
	static class SwapButtonModel extends DefaultButtonModel {

		boolean disabled;
		final SwapNumbersPanel owner;

		SwapButtonModel(SwapNumbersPanel panel) {
			owner = panel;
			disabled = false;
		}

		public void setPressed(boolean b) {
			if (disabled) {
				if (owner.selectedButton == null) {
					if (!b)
						Toolkit.getDefaultToolkit().beep();

					return;
				}
			}

			super.setPressed(b);
		}

		/** Return true if this is disabled. */
		public boolean isDisabled() {
			return disabled;
		}

		/** Sets this button state to disabled. */
		public void setDisabled(boolean b) {
			disabled = b;
		}
	}	
}
