/*
 * Shows two sortable tables filled from a MaskedNumbersStatsModule: one row per count from zero to
 * the ticket number count, and one row per mask value from the lottery's minimum to maximum mask.
 * The constructor builds both models at their full size and puts the same localized text in every
 * value cell. construct places the two tables side by side, and doRefresh replaces both data
 * vectors with the module's arrays.
 */
package com.cyleno.stats.modules;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.stats.AbstractStatsDisplayer;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.SortableTable;
import com.cyleno.ui.util.SortableTableModel;
import com.cyleno.util.UtilFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class MaskedNumbersStatsDisplayer extends AbstractStatsDisplayer
{
	private static String[] strings;

	static
	{
		String[] table = new String[7];
		table[0] = decode("");
		table[1] = decode("");
		table[2] = decode("");
		table[3] = decode("");
		table[4] = decode("");
		table[5] = decode("");
		table[6] = decode("");
		strings = table;
	}

	// reverses the XOR scrambling applied to the string table
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 71;
					break;
				case 1:
					key = 67;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 94;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public MaskedNumbersStatsDisplayer(MaskedNumbersStatsModule module)
	{
		super();
		this.module = module;
		id = strings[3];
		displayName = Messages.getString(strings[1]);

		countModel = new SortableTableModel();
		countColumns = new Object[]{
			Messages.getString(strings[2]),
			Messages.getString(strings[4])
		};
		countModel.setColumnIdentifiers(countColumns);

		maskModel = new SortableTableModel();
		maskColumns = new Object[]{
			Messages.getString(strings[5]),
			Messages.getString(strings[4])
		};
		maskModel.setColumnIdentifiers(maskColumns);

		// The rows run from 0 to the ticket number count inclusive, so 6 numbers give 7 rows.
		Object[][] data = new Object[Lottery.get().getTicketNumberCount() + 1][2];
		int rows = Lottery.get().getTicketNumberCount() + 1;
		for (int i = 0; i < rows; i++)
		{
			data[i][0] = String.valueOf(i);
			data[i][1] = Messages.getString(strings[6]);
		}
		countModel.setDataVector(data, countColumns);

		// Rows are offset by the minimum mask: with masks 2 to 5 there are 4 rows, and mask 2 sits
		// at row 0.
		data = new Object[Lottery.get().getMaxMask() - Lottery.get().getMinMask() + 1][2];
		for (int i = Lottery.get().getMinMask(); i <= Lottery.get().getMaxMask(); i++)
		{
			data[i - Lottery.get().getMinMask()][0] = String.valueOf(i);
			data[i - Lottery.get().getMinMask()][1] = Messages.getString(strings[6]);
		}
		maskModel.setDataVector(data, maskColumns);
	}

	private MaskedNumbersStatsModule module;

	/**
	 * The tables are created only in construct and stay null until it runs; the models exist from
	 * the constructor on.
	 */
	SortableTable countTable;
	SortableTableModel countModel;
	Object[] countColumns;
	SortableTable maskTable;
	SortableTableModel maskModel;
	Object[] maskColumns;

	protected void construct(JComponent c)
	{
		c.setLayout(new GridBagLayout());
		countTable = new SortableTable(countModel);
		JScrollPane spane = new JScrollPane(countTable);
		UtilFactory.setScrollPreferredSize(spane, countTable, false);
		// The 5-pixel right inset here and the 5-pixel left inset on the second table leave a
		// 10-pixel gap between the tables.
		c.add(spane, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, InsetsFactory.get(0, 0, 0, 5), 0, 0));
		maskTable = new SortableTable(maskModel);
		spane = new JScrollPane(maskTable);
		UtilFactory.setScrollPreferredSize(spane, maskTable, false);
		c.add(spane, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, InsetsFactory.get(0, 5, 0, 0), 0, 0));
		// The empty label in column 2 takes all spare width and height through its weights, which
		// keeps both tables at the top left.
		c.add(new JLabel(), new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0, 0));
	}

	protected void doRefresh()
	{
		// The number of rows now follows the lengths of the module's arrays, not the sizes the
		// constructor used.
		long[] countData = module.getMaskedNumbersCount();
		long[] maskData = module.getMaskedNumbers();
		Object[][] data = new Object[countData.length][2];
		for (int i = 0; i < countData.length; i++)
		{
			data[i][0] = new Integer(i);
			data[i][1] = new Long(countData[i]);
		}
		countModel.setDataVector(data, countColumns);

		data = new Object[maskData.length][2];
		for (int i = 0; i < maskData.length; i++)
		{
			// Element 0 of the mask array belongs to the minimum mask, so each index is shifted
			// back to its mask value.
			data[i][0] = new Integer(i + Lottery.get().getMinMask());
			data[i][1] = new Long(maskData[i]);
		}
		maskModel.setDataVector(data, maskColumns);
	}

	protected String getHelpId()
	{
		return strings[0];
	}
}
