/*
 * Table model for choosing runs, with one row for each possible run of comboSize consecutive
 * numbers. Column 0 is an editable check box and column 1 shows the run. The constructor ticks
 * rows whose starting number is in the given selection, setValueAt records toggles, and
 * getSelection turns ticked rows back into starting numbers. Row index and starting number always
 * differ by minNumber.
 */
package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;
import com.cyleno.ui.impl.ExtendedTableModel;

import java.util.Arrays;

final class TableModel extends ExtendedTableModel {

	private final int minNumber;
	/**
	 * combos holds the display value for each row and checks holds its tick state, and both arrays
	 * have the same length.
	 */
	private final Comparable [] combos;
	private final boolean [] checks;

	private final PresentationHints COMBO_HINTS = PresentationHints.create();

	public TableModel(int comboSize, TicketConfig config, int [] selection) {
		super();

		assert comboSize > 1;

		minNumber = config.getMinNumber();

		// The number of runs that fit: a range of 49 with comboSize 3 gives 47 rows. A range below
		// comboSize - 1 makes the length negative, and the array creation throws.
		checks = new boolean[config.getNumberRange() - comboSize + 1];
		Arrays.fill(checks, false);

		// A null selection is treated as empty, leaving every row unticked.
		if (null == selection) {
			selection = new int[0];
		}

		for (int num : selection) {
			int index = num - minNumber;
			// Starting numbers that have no matching row are ignored.
			if (index >= 0 && index < checks.length) {
				checks[index] = true;
			}
		}

		combos = new Comparable[checks.length];

		for (int i = 0; i < combos.length; i++) {
			int [] numbers = new int[comboSize];
			for (int j = 0; j < comboSize; j++) {
				// With minNumber 1 and comboSize 3, row 0 holds 1,2,3 and the last of 47 rows
				// holds 47,48,49.
				numbers[j] = i + j + minNumber;
			}
			combos[i] = ValueSupport.array(numbers);
		}

		COMBO_HINTS.setHint("hint_value_type", PresentationHints.VALUE_TYPE_TICKET_NUMBER_ARRAY);

		// The main pool id hint is set only for configs with a single main pool.
		if (config.isSingleMainPool()) {
			COMBO_HINTS.setHint("hint_number_pool_id", "main");
		}
	}

	@Override
	public int getRowCount() {
		return checks.length;
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {

		if (0 == columnIndex) {
			return checks[rowIndex];
		} else {
			return combos[rowIndex];
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return 0 == columnIndex;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

		// Edits to column 1 and non-Boolean values are ignored, and an accepted edit always fires
		// a cell update.
		if (columnIndex == 0 && aValue instanceof Boolean) {
			checks[rowIndex] = (Boolean) aValue;
			fireTableCellUpdated(rowIndex, columnIndex);
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex == 0) {
			return Boolean.class;
		} else {
			return String.class;
		}
	}

	/**
	 * Two passes: the first counts ticks to size the array and the second fills it in ascending
	 * order. Ticks on rows 0 and 4 with minNumber 1 give {1, 5}.
	 */
	int [] getSelection() {

		int selCount = 0;
		for (boolean b : checks) {
			if (b) selCount++;
		}

		int [] res = new int[selCount];
		int index = 0;
		for (int i = 0; i < checks.length; i++) {
			if (checks[i]) {
				res[index++] = i + minNumber;
			}
		}

		return res;
	}

	@Override
	protected PresentationHints getPresentationHints(int columnIndex) {
		if (columnIndex == 1) {
			return COMBO_HINTS;
		}

		return super.getPresentationHints(columnIndex);
	}

	@Override
	protected String getPrototypeValue(int columnIndex) {

		if (1 == columnIndex) {
			// Uses the last row's combo as the prototype, which throws when the table has no rows.
			return combos[combos.length-1].toString();
		}

		return super.getPrototypeValue(columnIndex);
	}
}
