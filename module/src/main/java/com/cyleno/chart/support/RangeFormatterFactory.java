/*
 * Converts between the text in a JFormattedTextField and a number shifted by a fixed offset:
 * parsing subtracts the offset and formatting adds it back.
 */
package com.cyleno.chart.support;

import java.text.ParseException;

import javax.swing.JFormattedTextField;

class RangeFormatterFactory extends JFormattedTextField.AbstractFormatterFactory
{
	private final long offset;

	public RangeFormatterFactory(long offset)
	{
		this.offset = offset;
	}

	@Override
	public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf)
	{
		return new Formatter();
	}

	private class Formatter extends JFormattedTextField.AbstractFormatter
	{
		@Override
		public Object stringToValue(String text) throws java.text.ParseException
		{
			String s = (null == text) ? "" : text;
			s = s.trim();

			//strip a leading '+' sign
			if (s.startsWith("+"))
				s = s.substring(1, s.length());

			try
			{
				// With offset 10, "+12" becomes 12 minus 10, giving 2.0; text that is not a number
				// is reported as a ParseException at position 0.
				return Double.parseDouble(s) - offset;
			}
			catch (NumberFormatException nfE)
			{
				throw new ParseException(s, 0);
			}

		}// stringToValue()

		@Override
		public String valueToString(Object value) throws java.text.ParseException
		{
			if (value instanceof Number)
			{
				// The value is cut to a long before the offset is added, so 2.7 with offset 10
				// shows as "12".
				return String.valueOf(((Number) value).longValue() + offset);
			}
			else
			{
				throw new java.text.ParseException(value.toString(), 0);
			}

		}// valueToString()

	}// Formatter

}// RangeFormatterFactory
