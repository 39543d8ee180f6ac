/*
 * Shows a PropertyTableModel and picks an editor and renderer for each cell from the model's
 * getCellTypeAt code. Colour, integer and float cells get their own editor instances, and colour
 * and float cells get their own renderers. Boolean cells use the JTable defaults for a class
 * loaded by name, and the label column, negative codes and unknown codes fall back to JTable's
 * normal choice. The numeric editors check their text when editing stops; on failure they draw a
 * red border and keep the editor open. Float parsing and display share a static DecimalFormat and
 * the default-locale decimal separator, both set up in the static block.
 */
package com.cyleno.wizard.settings;

import com.cyleno.ui.util.ColorEditor;
import com.cyleno.ui.util.ColorRenderer;
import ver4.com.cyleno.wizard.settings.PropertyType;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

class SectionTable extends JTable {

	static DecimalFormat numberFormat;

	static String decimalSeparator;

	/**
	 * Each editor and renderer is a single instance reused for every cell of its type, so state
	 * such as an editor's value carries over from one edit to the next.
	 */
	ColorEditor colorEditor = new ColorEditor();

	ColorRenderer colorRenderer = new ColorRenderer(false);

	IntegerCellEditor integerEditor = new IntegerCellEditor();

	FloatCellEditor floatEditor = new FloatCellEditor();

	FloatCellRenderer floatRenderer = new FloatCellRenderer();

	public TableCellEditor getCellEditor(int row, int column) {

		// The cast requires the model to be a PropertyTableModel; for column 0 the code is -1, so
		// the first branch applies.
		int type = ((PropertyTableModel)getModel()).getCellTypeAt(row, column);
		if (column == 0 || type < 0) {
			return super.getCellEditor(row, column);
		} else if (type == PropertyType.COLOR_TYPE) {
			return colorEditor;
		} else if (type == PropertyType.BOOL_TYPE) {
			// The class is resolved on first use and cached in a static field shared by all
			// tables; ClassNotFoundException is rethrown unchecked because this override cannot
			// declare it.
			if (cachedTypeClass == null)
				try {
					cachedTypeClass = Class.forName(lookupStrings[0]);
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			return super.getDefaultEditor(cachedTypeClass);
		} else if (type == PropertyType.INT_TYPE) {
			return integerEditor;
		} else if (type == PropertyType.FLOAT_TYPE) {
			return floatEditor;
		} else {
			// Type codes not matched above fall back to the column's normal editor.
			return super.getCellEditor(row, column);
		}
	}

	public TableCellRenderer getCellRenderer(int row, int column) {

		int type = ((PropertyTableModel)getModel()).getCellTypeAt(row, column);
		TableCellRenderer renderer = null;
		// INT_TYPE has no renderer of its own here, so integer cells reach the final else branch.
		if (column == 0 || type < 0) {
			renderer = super.getCellRenderer(row, column);
		} else if (type == PropertyType.COLOR_TYPE) {
			renderer = colorRenderer;
		} else if (type == PropertyType.BOOL_TYPE) {
			if (cachedTypeClass == null)
				try {
					cachedTypeClass = Class.forName(lookupStrings[0]);
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			renderer = super.getDefaultRenderer(cachedTypeClass);
		} else if (type == PropertyType.FLOAT_TYPE) {
			renderer = floatRenderer;
		} else {
			renderer = super.getCellRenderer(row, column);
		}

		// Renderers are shared between cells, so the tooltip is set on every call: the label text
		// for column 0, and null elsewhere so a tip from a label cell is not carried over.
		if (renderer instanceof JComponent) {
			String tip = null;
			if (column == 0)
				tip = getModel().getValueAt(row, column).toString();
			((JComponent)renderer).setToolTipText(tip);
		}
		return renderer;
	}

	/**
	 * Keeps the edit result in value, and getCellEditorValue returns it, so the table receives the
	 * parsed object rather than the raw text.
	 */
	private static abstract class NumericCellEditor extends DefaultCellEditor {

		Object value;

		public NumericCellEditor() {
			super(new JTextField());
			// One click starts editing instead of the default double click.
			super.setClickCountToStart(1);
		}

		public boolean stopCellEditing() {

			// Empty text is accepted and stored as "" so a cell can be cleared; the cast holds
			// because the JTextField delegate returns the field's text.
			if ("".equals((String)super.getCellEditorValue())) {
				value = "";
				return super.stopCellEditing();
			}

			boolean ok = parseValue(super.getCellEditorValue());

			// Returning false keeps the editor open; the red border stays until the next
			// getTableCellEditorComponent call resets it to black.
			if (!ok) {
				((JComponent)getComponent()).setBorder(
					BorderFactory.createLineBorder(Color.red));
				return false;
			} else {
				return super.stopCellEditing();
			}
		}
		public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {

			// Seeds value with the cell's current contents, so getCellEditorValue returns the old
			// value until a parse succeeds.
			this.value = value;
			((JComponent)getComponent()).setBorder(
				BorderFactory.createLineBorder(Color.black));
			return super.getTableCellEditorComponent(
				table, value, isSelected, row, column);
		}

		public Object getCellEditorValue() {
			return value;
		}

		/**
		 * Selects all the text when editing starts, so typing replaces the old value.
		 */
		public boolean shouldSelectCell(EventObject anEvent) {

			boolean ret = super.shouldSelectCell(anEvent);
			Component comp = getComponent();
			if (comp instanceof JTextField) {
				JTextField tf = (JTextField)comp;
				tf.setSelectionStart(0);
				tf.setSelectionEnd(tf.getText().length());
			}
			return ret;
		}

		protected abstract boolean parseValue(Object value);

	}

	private static class IntegerCellEditor extends NumericCellEditor {

		/**
		 * Accepts only non-negative whole numbers: "42" becomes Integer 42, while "-3" takes the
		 * same false path as "4.5" through the thrown exception.
		 */
		protected boolean parseValue(Object value) {
			try {
				int integer = Integer.parseInt(value.toString());
				if (integer < 0) {
					throw new NumberFormatException();
				}
				this.value = new Integer(integer);
			} catch (NumberFormatException e) {
				return false;
			}
			return true;
		}
	}

	private static class FloatCellEditor extends NumericCellEditor {

		private static String[] lookupStrings;

		static {
			String[] strings = new String[2];
			char[] chars = "".toCharArray();
			for (int i = 0, l = chars.length; i < l; i++)
				switch (i % 5) {
					case 0: {
							chars[i] = (char)(chars[i] ^ 68);
							break;
						}
					case 1: {
							chars[i] = (char)(chars[i] ^ 82);
							break;
						}
					case 2: {
							chars[i] = (char)(chars[i] ^ 98);
							break;
						}
					case 3: {
							chars[i] = (char)(chars[i] ^ 14);
							break;
						}
					default: {
							chars[i] = (char)(chars[i] ^ 18);
						}
				}
			strings[0] = (new String(chars)).intern();
			chars = "".toCharArray();
			for (int i2 = 0, l2 = chars.length; i2 < l2; i2++)
				switch (i2 % 5) {
					case 0: {
							chars[i2] = (char)(chars[i2] ^ 68);
							break;
						}
					case 1: {
							chars[i2] = (char)(chars[i2] ^ 82);
							break;
						}
					case 2: {
							chars[i2] = (char)(chars[i2] ^ 98);
							break;
						}
					case 3: {
							chars[i2] = (char)(chars[i2] ^ 14);
							break;
						}
					default: {
							chars[i2] = (char)(chars[i2] ^ 18);
						}
				}
			strings[1] = (new String(chars)).intern();
			lookupStrings = strings;	
		}

		protected boolean parseValue(Object value) {
			try {
				String s = value.toString();
				// Both patterns are treated as regular expressions, and every match is replaced
				// with the local decimal separator before parsing.
				s = s.replaceAll(lookupStrings[1], decimalSeparator);
				s = s.replaceAll(lookupStrings[0], decimalSeparator);
				// parse reads from the start of the text and may stop early, so trailing
				// characters are ignored; text with no leading number throws ParseException and
				// the edit is refused.
				float f = numberFormat.parse(s).floatValue();
				this.value = new Float(f);
			} catch (ParseException e) {
				return false;
			}
			return true;
		}

		public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {

			// Overrides the base method so that Float values appear in the editor in
			// numberFormat's form, matching the renderer; other values are passed through
			// unchanged.
			this.value = value;
			((JComponent)getComponent()).setBorder(
				BorderFactory.createLineBorder(Color.black));
			Object v = value;
			if (value instanceof Float)
				v = numberFormat.format(((Float)value).floatValue());
			return super.getTableCellEditorComponent(
				table, v, isSelected, row, column);
		}
	}

	private static class FloatCellRenderer extends DefaultTableCellRenderer {

		private static String[] lookupStrings;

		static {
			String[] strings = new String[2];
			char[] chars = "".toCharArray();
			for (int i = 0, l = chars.length; i < l; i++)
				switch (i % 5) {
					case 0: {
							chars[i] = (char)(chars[i] ^ 104);
							break;
						}
					case 1: {
							chars[i] = (char)(chars[i] ^ 50);
							break;
						}
					case 2: {
							chars[i] = (char)(chars[i] ^ 52);
							break;
						}
					case 3: {
							chars[i] = (char)(chars[i] ^ 113);
							break;
						}
					default: {
							chars[i] = (char)(chars[i] ^ 110);
						}
				}
			strings[0] = (new String(chars)).intern();
			chars = "".toCharArray();
			for (int i2 = 0, l2 = chars.length; i2 < l2; i2++)
				switch (i2 % 5) {
					case 0: {
							chars[i2] = (char)(chars[i2] ^ 104);
							break;
						}
					case 1: {
							chars[i2] = (char)(chars[i2] ^ 50);
							break;
						}
					case 2: {
							chars[i2] = (char)(chars[i2] ^ 52);
							break;
						}
					case 3: {
							chars[i2] = (char)(chars[i2] ^ 113);
							break;
						}
					default: {
							chars[i2] = (char)(chars[i2] ^ 110);
						}
				}
			strings[1] = (new String(chars)).intern();
			lookupStrings = strings;	

		}

		/**
		 * Parses the value and reformats it for display; if parsing fails, the original value is
		 * shown as it is.
		 */
		protected void setValue(Object value) {

			try {
				String s = value.toString();
				s = s.replaceAll(lookupStrings[0], decimalSeparator);
				s = s.replaceAll(lookupStrings[1], decimalSeparator);
				float f = numberFormat.parse(s).floatValue();
				value = numberFormat.format(f);
			} catch (ParseException e) {
			}

			super.setValue(value);
		}
	}

	/**
	 * Shared by both the editor and renderer lookups for boolean cells, and filled on first use.
	 */
	private static Class cachedTypeClass;

	private static String[] lookupStrings;

	static {
		// Builds the two strings the same way as the nested classes, with this class's own five
		// XOR constants applied by index mod 5.
		String[] strings = new String[2];
		char[] chars = "".toCharArray();
		for (int i = 0, l = chars.length; i < l; i++)
			switch (i % 5) {
				case 0: {
						chars[i] = (char)(chars[i] ^ 17);
						break;
					}
				case 1: {
						chars[i] = (char)(chars[i] ^ 36);
						break;
					}
				case 2: {
						chars[i] = (char)(chars[i] ^ 77);
						break;
					}
				case 3: {
						chars[i] = (char)(chars[i] ^ 5);
						break;
					}
				default: {
						chars[i] = (char)(chars[i] ^ 120);
					}
			}
		strings[0] = (new String(chars)).intern();
		chars = "".toCharArray();
		for (int i2 = 0, l2 = chars.length; i2 < l2; i2++)
			switch (i2 % 5) {
				case 0: {
						chars[i2] = (char)(chars[i2] ^ 17);
						break;
					}
				case 1: {
						chars[i2] = (char)(chars[i2] ^ 36);
						break;
					}
				case 2: {
						chars[i2] = (char)(chars[i2] ^ 77);
						break;
					}
				case 3: {
						chars[i2] = (char)(chars[i2] ^ 5);
						break;
					}
				default: {
						chars[i2] = (char)(chars[i2] ^ 120);
					}
			}
		strings[1] = (new String(chars)).intern();
		lookupStrings = strings;	

		// The pattern must be one DecimalFormat accepts, otherwise class initialisation fails with
		// IllegalArgumentException.
		numberFormat = new DecimalFormat(lookupStrings[1]);
		// Read once at class load from the default locale, so a later change of the default locale
		// is not picked up.
		decimalSeparator =
			String.valueOf(new DecimalFormatSymbols().getDecimalSeparator());
	}}
