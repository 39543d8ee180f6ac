/*
 * Text field whose contents are read and written as a double.
 */
package com.cyleno.ui.util;

import javax.swing.JTextField;

/**
 * A text field holding a decimal number.
 */
public class FloatNumberTextField extends JTextField {

	public double getValue() {
		try {
			// Surrounding spaces are trimmed before parsing, in both getValue and isValidNumber.
			return Double.parseDouble(getText().trim());
		} catch (NumberFormatException e) {
			// Unparsable text reads as 0; callers use isValidNumber to tell a real 0 from bad
			// input.
			return 0;
		}
	}

	public void setValue(double value) {
		setText(Double.toString(value));
	}

	public boolean isValidNumber() {
		try {
			Double.parseDouble(getText().trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
