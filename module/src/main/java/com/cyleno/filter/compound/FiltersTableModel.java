package com.cyleno.filter.compound;

import javax.swing.table.AbstractTableModel;

/**
 * A table model for displaying filters compatible with specified kind.
 */
public class FiltersTableModel extends AbstractTableModel
		implements
			CompoundFilterGroup.Listener {
	/**
	 * Filter group.
	 */
	private CompoundFilterGroup filterGroup;
	/**
	 * The type of filters contained in table.
	 */
	private int filterKind;

	/**
	 * Constructor.
	 * 
	 * @param filterKind
	 *            the type of filters contained in table.
	 */
	public FiltersTableModel(int filterKind) {
		filterGroup = CompoundFilterGroup.get();
		filterGroup.addListener(this);
		this.filterKind = filterKind;
	}

	/**
	 * @see com.cyleno.filter.compound.CompoundFilterGroup.Listener.filtersChanged
	 */
	public void filtersChanged() {
		fireTableDataChanged();
	}

	/**
	 * Table has only 1 column.
	 */
	public int getColumnCount() {
		return 1;
	}

	/**
	 * The number of applicable rows.
	 */
	public int getRowCount() {
		return filterGroup.getApplicableFilters(filterKind).size();
	}

	/**
	 * Return specified filter from applicable filters list.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		return filterGroup.getApplicableFilters(filterKind)
				.get(rowIndex);
	}
}
