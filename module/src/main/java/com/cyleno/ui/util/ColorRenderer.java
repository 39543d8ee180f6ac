/*
 * Renders a Color cell as an opaque label filled with that color. When bordered, it is framed in
 * the table's selection or normal background. Its tooltip joins a localized prefix with the red,
 * green and blue values, separated by a decoded string.
 */
package com.cyleno.ui.util;

import com.cyleno.Messages;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class ColorRenderer extends JLabel implements TableCellRenderer 
{
	private static String[] resourceKeys;

	static
	{
		String[] keys = new String[] {"", ""};
		// Character i is XORed with key[i%5], the same scheme as the other decoders.
		int[] key = {102, 82, 48, 53, 103};
		for (int j=0;j<keys.length;j++)
		{
			char[] c = keys[j].toCharArray();
			for (int i=0;i<c.length;i++)
				c[i] = (char)(c[i] ^ key[i%5]);
			keys[j] = new String(c).intern();
		}

		resourceKeys = keys;
	}


	/**
	 * Each border is built on first use and then reused, so later changes to the table's colors
	 * are not picked up.
	 */
	Border plainBorder = null;
	Border selectedBorder = null;
	
  boolean bordered = true;

  public ColorRenderer(boolean bordered)
  {
    this.bordered = bordered;
    setOpaque(true); // in order to paint the background of the label
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) 
  {
    Color newColor = (Color)value;

    setBackground(newColor);

    if (bordered)
    {

      if (isSelected) 
      {
      	// The matte border is 2 px at top and bottom and 5 px at the sides.
      	if (selectedBorder==null) selectedBorder = BorderFactory.createMatteBorder(2,5,2,5, table.getSelectionBackground());

      	setBorder(selectedBorder);
      } 
      else 
      {
      	if (plainBorder==null) plainBorder = BorderFactory.createMatteBorder(2,5,2,5, table.getBackground());

	      setBorder(plainBorder);
      }
    }

    // For a color of (255,128,0) the tooltip is the prefix, then 255, separator, 128, separator,
    // 0.
    StringBuffer sb = new StringBuffer();
     sb.append(Messages.getString(resourceKeys[0]));
     sb.append(newColor.getRed());
     sb.append(resourceKeys[1]);
     sb.append(newColor.getGreen());
     sb.append(resourceKeys[1]);
     sb.append(newColor.getBlue());

    setToolTipText(sb.toString());
    
    return this;
  }
}
