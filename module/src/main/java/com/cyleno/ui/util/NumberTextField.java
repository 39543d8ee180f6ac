/*
 * A text field for whole numbers. Unless TransparentPanel.legacyMode is set, an input verifier
 * refuses to let focus leave while the text does not parse as a long. The int and long accessors
 * convert through one DecimalFormat with pattern "0" that reads integers only.
 */
package com.cyleno.ui.util;

import java.awt.Toolkit;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class NumberTextField extends JTextField {
	private static class DigitsVerifier extends InputVerifier {

		/**
		 * Returning false keeps focus in the field. Text such as "12a" or "" fails Long.parseLong,
		 * beeps and is rejected, while "-5" passes. In legacy mode the result only tells whether
		 * the component is a text component.
		 */
		public boolean verify(JComponent input) {
			boolean retValue = (input instanceof JTextComponent);
			if (!TransparentPanel.legacyMode) {
				retValue = true;
				if (input instanceof JTextComponent) {
					JTextComponent tc = (JTextComponent) input;
					String value = tc.getText();
					try {
						Long.parseLong(value);
						retValue = true;
					} catch (NumberFormatException nfe) {
						Toolkit.getDefaultToolkit().beep();
						retValue = false;
					}
				}
			}
			return retValue;
		}
	}

	private NumberFormat format;

	public NumberTextField() {
		super();
		format = new DecimalFormat("0");
		// Parsing stops at the decimal point, so "12.7" reads as 12.
		format.setParseIntegerOnly(true);
		this.setInputVerifier(new DigitsVerifier());
	}

	/**
	 * Parsing reads a leading number and ignores trailing text, so "42abc" gives 42. Text that
	 * cannot be parsed from its start gives 0, and values beyond int range are narrowed by
	 * intValue.
	 */
	public int getIntValue() {
		try {
			return format.parse(getText()).intValue();
		} catch (java.text.ParseException e) {
		}
		return 0;
	}

	public void setIntValue(int n) {
		setText(format.format(n));
	}

	public long getLongValue() {
		try {
			return format.parse(getText()).longValue();
		} catch (java.text.ParseException e) {
		}
		return 0L;
	}

	public void setLongValue(long n) {
		setText(format.format(n));
	}
}
