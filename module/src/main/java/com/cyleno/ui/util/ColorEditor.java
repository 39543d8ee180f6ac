/*
 * Edits a Color cell through a ColorPicker button. The table passes in the current color, and the
 * picker's colorChanged callback stores the new color and ends editing, after which the table
 * reads it through getCellEditorValue.
 */
package com.cyleno.ui.util;

import com.cyleno.Messages;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ColorEditor extends AbstractCellEditor implements TableCellEditor ,ColorPickerListener
{
	Color color;
	ColorPicker picker = new ColorPicker(Messages.getString(resourceKey));

	public ColorEditor()
	{
		picker.addListener(this);
	}

	public Object getCellEditorValue()
	{
		return color;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,	int row, int column)
	{
		color = (Color)value;
		picker.setColor(color);
		return picker;
	}

	private static String resourceKey;
	protected static final String EDIT;

	static
	{
		// decode the resource key and the EDIT text
		String[] keys = new String[] {"", ""};
		// Same cyclic XOR decoding, with character i XORed with key[i%5].
		int[] key = {91, 10, 58, 93, 2};
		for (int j=0;j<keys.length;j++)
		{
			char[] c = keys[j].toCharArray();
			for (int i=0;i<c.length;i++)
				c[i] = (char)(c[i] ^ key[i%5]);
			keys[j] = new String(c).intern();
		}

		resourceKey = keys[0];
		EDIT = keys[1];
	}

	public void colorChanged(ColorPicker picker, Color color)
	{
		this.color = color;
		// Ending editing as soon as a color is confirmed commits it without another click.
		fireEditingStopped();
	}
}
