/*
 * A two-column table that shows a list of items, each with a check box in the first column and the
 * item itself in the second. The nested model reads the item list and a parallel boolean array
 * straight from the owning table, so rows are looked up by the same index in both. setListData
 * allocates a fresh all-false array sized to the list. Each mutator changes the array or the list
 * and then fires a full data-changed event so the view redraws.
 */
package com.cyleno.ui.util;

import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

public class CheckListbox extends JTable
{
	/**
	 * Created before the constructor body runs, so setListData can install it from the
	 * constructor.
	 */
	ListTableModel model = new ListTableModel(this);							
	List listData;
	/**
	 * One flag per list row, indexed like listData; replacing the list resets every flag to false.
	 */
	boolean[] checkMarks;
	/**
	 * Cached by the first getColumnClass call and shared by every instance.
	 */
	static Class boolClass;
	static Class valueClass;

	static class ListTableModel extends AbstractTableModel
	{
		final CheckListbox owner;
		private static String[] columnClassNames;

		static
		{
			// decode the column class names
			String[] names = new String[] {"", ""};
			// Character i of each name is XORed with key[i%5], so the sixth character reuses the
			// first entry.
			int[] key = {40, 41, 117, 82, 8};
			for (int j=0;j<names.length;j++)
			{
				char[] c = names[j].toCharArray();
				for (int i=0;i<c.length;i++)
					c[i] = (char)(c[i] ^ key[i%5]);
				names[j] = new String(c).intern();
			}

			columnClassNames = names;
		}

		ListTableModel(CheckListbox owner)
		{
			this.owner = owner;
		}

		public int getColumnCount() { return 2; }

		/**
		 * Reports zero rows while listData is null.
		 */
		public int getRowCount() { return (owner.listData == null) ? 0 : owner.listData.size(); }

		public Object getValueAt(int row, int column)
		{
			if (column==0)
			{
				return new Boolean(owner.checkMarks[row]);
			}
			else
			{
				return owner.listData.get(row);
			}
		}

		/**
		 * Resolves each column's class from the decoded names with Class.forName on first use and
		 * caches it; a lookup failure is rethrown as NoClassDefFoundError.
		 */
		public Class getColumnClass(int i) 
		{
			if (i==0)
			{
				if (boolClass!=null) return boolClass;

				try
				{
					boolClass = Class.forName(columnClassNames[1]);
				}
				catch (ClassNotFoundException ex)
				{
					throw new NoClassDefFoundError(ex.getMessage());
				}

				return boolClass;
			}
			else
			{
				if (valueClass!=null) return valueClass;

				try
				{
					valueClass = Class.forName(columnClassNames[0]);
				}
				catch (ClassNotFoundException ex)
				{
					throw new NoClassDefFoundError(ex.getMessage());
				}

				return valueClass;
			}
		}

		/**
		 * Only the check column is editable, so setValueAt acts only on column 0.
		 */
		public boolean isCellEditable(int row, int column)
		{
			return column==0;
		}

		public void setValueAt(Object value, int row, int column)
		{
			if (column==0)
			{
				// The value must be a Boolean, or this cast throws ClassCastException.
				owner.checkMarks[row] = ((Boolean)value).booleanValue();
				this.fireTableDataChanged();
			}
		}
	}


	/**
	 * setListData must run first, because the columns tuned below exist only once the model is
	 * set. Column 0 is fixed to a square of the row height, for example 16 px rows give a 16 px
	 * column.
	 */
	public CheckListbox(List listData)
	{
		setListData(listData);
		setTableHeader(null);
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		TableColumnModel tcm = getColumnModel();
		tcm.getColumn(0).setWidth(getRowHeight());
		tcm.getColumn(0).setMinWidth(getRowHeight());
		tcm.getColumn(0).setMaxWidth(getRowHeight());
		tcm.getColumn(0).setPreferredWidth(getRowHeight());
		tcm.getColumn(0).setResizable(false);
		tcm.getColumn(1).setResizable(false);
		tcm.getColumn(1).setPreferredWidth(150);
	}

	public Object getSelectedValue()
	{
		int row = getSelectedRow();
		if (row<0) return null;

		return listData.get(row);
	}

	public List getListData() { return listData ; }

	public void setListData(List listData)
	{
		this.listData = listData;
		// The list must be non-null, since its size sets the flag array's length.
		checkMarks = new boolean[listData.size()];
		setModel(model);
	}

	public boolean[] getCheckMarks() { return checkMarks; }

	/**
	 * Rows are read by index from this array, so it needs at least as many entries as listData.
	 */
	public void setCheckMarks(boolean[] checkMarks)
	{
		this.checkMarks = checkMarks;
		model.fireTableDataChanged();
	}

	public boolean getCheckMarkAt(int i)
	{
		return checkMarks[i];
	}

	public void setCheckMarkAt(int i, boolean v)
	{
		checkMarks[i]=v;
		model.fireTableDataChanged();		
	}

	public void clearAll()
	{
		for (int i=0;i<checkMarks.length;i++)
			checkMarks[i] =false;

		model.fireTableDataChanged();		
	}

	public void moveSelectedItemUp()
	{
		moveSelectedItem(-1);
	}

	public void moveSelectedItemDown()
	{
		moveSelectedItem(1);
	}

	/**
	 * Swaps the selected row with the row diff away, moving item and flag together. It does
	 * nothing with no selection or an out-of-range target: row 0 with diff -1 stops at the second
	 * check.
	 */
	private void moveSelectedItem(int diff)
	{
		int row = getSelectedRow();
		if (row<0) return;
		if (row+diff<0) return;
		if (row+diff>=listData.size()) return;

		Object tmpData = listData.get(row);
		listData.set(row,listData.get(row+diff));
		listData.set(row+diff,tmpData);

		boolean tmpCheck = checkMarks[row];
		checkMarks[row] = checkMarks[row+diff];
		checkMarks[row+diff] = tmpCheck;

		model.fireTableDataChanged();		
		// A full data-changed event clears the table selection, so the moved row is selected
		// again, letting repeated moves follow the same item.
		this.getSelectionModel().setSelectionInterval(row+diff,row+diff);
	}
}
