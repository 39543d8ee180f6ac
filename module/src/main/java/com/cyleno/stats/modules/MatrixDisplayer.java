/*
 * Shows the module's pairCounts table as a sortable grid labelled by lottery numbers, where row
 * and column i stand for number i plus the lottery's minimum number. In the filtered variant,
 * isShown leaves out any pair with a number outside the module's number range when that range is
 * in use, and any pair whose sum falls outside its sum range when that is in use. construct must
 * run before doRefresh, which rebuilds the whole grid model on each call.
 */
package com.cyleno.stats.modules;

import com.cyleno.stats.AbstractStatsDisplayer;
import com.cyleno.ui.grid.SortableGridTable;
import com.cyleno.ui.grid.SortableGridTableModel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JList;

import com.cyleno.util.UtilFactory;

/**
 * The number matrix: how often each two numbers came together. The filtered matrix leaves empty the pairs
 * outside the module's number range and, when it is used, its sum range.
 */
public class MatrixDisplayer extends AbstractStatsDisplayer {

	private final NumberMatrixStatsModule module;
	private final boolean filtered;
	private SortableGridTable grid;

	public MatrixDisplayer(NumberMatrixStatsModule module, boolean filtered) {
		this.module = module;
		this.filtered = filtered;
		id = module.getId() + (filtered ? "Filtered" : "Matrix");
		displayName = module.getDisplayName();
	}

	protected void construct(JComponent parent) {
		parent.setLayout(new BorderLayout());
		grid = new SortableGridTable();
		parent.add(grid.getScrollPane());
	}

	protected void doRefresh() {
		// Refresh is skipped until the grid exists and the module has pair counts.
		if (grid == null || module.pairCounts == null)
			return;
		int size = module.pairCounts.length;
		int min = minNumber();
		SortableGridTableModel model = new SortableGridTableModel(size, size);
		for (int i = 0; i < size; i++) {
			model.setRowLabel(i, Integer.valueOf(i + min));
			model.setColumnLabel(i, Integer.valueOf(i + min));
			for (int j = 0; j < size; j++)
				if (i != j && (!filtered || isShown(i + min, j + min)))
					model.setDataAt(i, j, Long.valueOf(module.pairCounts[i][j]));
		}
		grid.setModel(model);
	}

	private int minNumber() {
		return com.cyleno.Lottery.get().getMinNumber();
	}

	private boolean isShown(int first, int second) {
		if (module.getUseNumberRange() && !(module.isNumberAllowed(first) && module.isNumberAllowed(second)))
			return false;
		return !module.getUseSumRange() || (first + second >= module.getMinSum() && first + second <= module.getMaxSum());
	}

	protected String getHelpId() {
		return null;
	}

	public boolean isPrintable() {
		return true;
	}

	public void print(Component owner) {
		printTable(grid, false, grid.getRowHeader());
	}

	public boolean isExportable() {
		return true;
	}

	public void export(Component owner) {
		UtilFactory.exportTable(grid, (JList) grid.getRowHeader());
	}
}
