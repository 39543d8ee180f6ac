/*
 * Presents a simulation Results object as a nine-column table with one row per level, from zero up
 * to the results' depth, showing the latest sum and per-level statistics. The showDiffs flag
 * switches the latest column to the latest difference, and the median, average, min and max
 * columns to their distance from the latest sum. setShowDiffs fires column update events so
 * attached tables redraw. When the results' count is zero, every statistic column returns
 * ValueSupport.NA, while the level and latest columns still show values.
 */
package com.cyleno.history.ui.simulation;

import com.cyleno.history.ui.Utils;
import com.cyleno.ui.api.ValueSupport;
import com.cyleno.ui.impl.ExtendedTableModel;

import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;

import org.openide.util.NbBundle;

class TableModel extends ExtendedTableModel {
	
	private final Results results;
	/**
	 * getValueAt, getColumnName and the fixed count in getColumnCount all depend on these indices,
	 * so adding a column means changing all three.
	 */
	private static final int COL_LEVEL = 0;
	private static final int COL_LATEST_SUM = 1;
	private static final int COL_TREND = 2;
	private static final int COL_MEDIAN = 3;
	private static final int COL_AVG = 4;
	private static final int COL_STDDEV = 5;
	private static final int COL_MIN = 6;
	private static final int COL_MAX = 7;
	private static final int COL_RANGE = 8;
	
	/**
	 * False shows absolute values; the owning component flips it from the sums/differences
	 * toggles.
	 */
	private boolean showDiffs = false;
	
	public TableModel (Results results) {
		this.results = results;
	}
	
	public boolean isColumnResizable (int columnIndex) {
		return true;
	}
	
	@Override
	public int getRowCount() {
		// The row index doubles as the level number shown in the level column.
		return results.getDepth();
	}

	@Override
	public int getColumnCount() {
		return 9;
	}

	@Override
	public Object getValueAt (int rowIndex, int columnIndex) {
		switch (columnIndex) {
		
		case COL_LEVEL:
			return rowIndex;
			
		case COL_LATEST_SUM:
			if (showDiffs) {
				return Utils.formatDifference(results.getLatestDiff(rowIndex));
			} else {
				return results.getLatestSum(rowIndex);
			}
			
		case COL_TREND:
			if (results.getCount() == 0) return ValueSupport.NA;
			return results.getTrend(rowIndex);
			
		case COL_MEDIAN: 
			if (results.getCount() == 0) return ValueSupport.NA;
			// Rounds half up by adding 0.5 and truncating, so for non-negative medians 12.5 gives
			// 13 and 12.4 gives 12.
			int median = (int)(results.getMedian(rowIndex)+0.5D);
			if (showDiffs) {
				// The difference uses the rounded median, so a median of 13 against a latest sum
				// of 10 is formatted as 3.
				return Utils.formatDifference(median - results.getLatestSum(rowIndex));
			} else {
				return median;
			}
			
		case COL_AVG:
			if (results.getCount() == 0) return ValueSupport.NA;
			int avg = (int)(results.getAvg(rowIndex)+0.5D);
			if (showDiffs) {
				return Utils.formatDifference(avg - results.getLatestSum(rowIndex));
			} else {
				return avg;
			}
			
		case COL_STDDEV: 
			if (results.getCount() == 0) return ValueSupport.NA;
			return ValueSupport.decimal(results.getStdDev(rowIndex));
			
		case COL_MIN:
			if (results.getCount() == 0) return ValueSupport.NA;
			if (showDiffs) {
				return Utils.formatDifference(results.getMin(rowIndex) - results.getLatestSum(rowIndex));
			} else {
				return results.getMin(rowIndex);
			}
			
		case COL_MAX:
			if (results.getCount() == 0) return ValueSupport.NA;
			if (showDiffs) {
				return Utils.formatDifference(results.getMax(rowIndex) - results.getLatestSum(rowIndex));
			} else {
				return results.getMax(rowIndex);
			}
			
		case COL_RANGE: 
			if (results.getCount() == 0) return ValueSupport.NA;
			// The range stays absolute in both modes because it does not depend on showDiffs.
			return results.getMax(rowIndex) - results.getMin(rowIndex);
			
		default:
			// An unknown column gives NA when there is no data, otherwise null.
			if (results.getCount() == 0) return ValueSupport.NA;
			return null;
		}
	}
	
	@Override
	public String getColumnName (int column) {
		switch (column) {
		case COL_LEVEL: return NbBundle.getMessage(TableModel.class, "Col_LEVEL");
		case COL_LATEST_SUM: return NbBundle.getMessage(TableModel.class, "Col_LATEST");
		case COL_TREND: return NbBundle.getMessage(TableModel.class, "Col_TREND");
		case COL_MEDIAN: return NbBundle.getMessage(TableModel.class, "Col_MEDIAN");
		case COL_AVG: return NbBundle.getMessage(TableModel.class, "Col_AVG");
		case COL_STDDEV: return NbBundle.getMessage(TableModel.class, "Col_STDDEV");
		case COL_MIN: return NbBundle.getMessage(TableModel.class, "Col_MIN");
		case COL_MAX: return NbBundle.getMessage(TableModel.class, "Col_MAX");
		case COL_RANGE: return NbBundle.getMessage(TableModel.class, "Col_RANGE");
		}
		return super.getColumnName(column);
	}
	
	@Override
	public int getHorizontalTextAlignment (int columnIndex) {
		if (columnIndex == COL_LEVEL) return SwingConstants.LEFT;
		return SwingConstants.RIGHT;
	}
	
	@Override
	protected String getPrototypeValue(int columnIndex) {
		if (columnIndex == COL_TREND) {
			// The trend column's prototype text comes from a sample increase trend instead of the
			// default prototype.
			return TrendValue.createIncrease(0.5D).toString();	
		}
		return super.getPrototypeValue(columnIndex);
	}
	
	void setShowDiffs (final boolean showDiffs) {
		// Returns early when the mode is unchanged, so no events are fired needlessly.
		if (this.showDiffs == showDiffs) return;
		this.showDiffs = showDiffs;
		// One update event per affected column; trend, standard deviation and range are not
		// refreshed because their values ignore the flag.
		fireTableChanged(
			new TableModelEvent(this, 0, getRowCount(), COL_LATEST_SUM, TableModelEvent.UPDATE)
		);
		fireTableChanged(
			new TableModelEvent(this, 0, getRowCount(), COL_MIN, TableModelEvent.UPDATE)
		);
		fireTableChanged(
			new TableModelEvent(this, 0, getRowCount(), COL_MAX, TableModelEvent.UPDATE)
		);
		fireTableChanged(
			new TableModelEvent(this, 0, getRowCount(), COL_AVG, TableModelEvent.UPDATE)
		);
		fireTableChanged(
			new TableModelEvent(this, 0, getRowCount(), COL_MEDIAN, TableModelEvent.UPDATE)
		);
	}
	
}
