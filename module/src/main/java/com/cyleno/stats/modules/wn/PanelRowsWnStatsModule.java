/*
 * Computes, for each drawing row, the largest group of winning numbers that land in one panel row
 * after each number is shifted by its panel box offset. update stores that count with setValue and
 * shows the group's numbers as a tooltip. getDataSetValueAt reads the count back for the single
 * default data set, so it relies on update having run for that row.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.stats.BackgroundFilters;
import com.cyleno.ui.panel.PanelBoxOffsets;
import com.cyleno.util.NumberWrapper;
import com.cyleno.util.ReadWriteProperties;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Calculates the largest number of winning numbers which are located
 * in the same panel row.
 */
public class PanelRowsWnStatsModule extends AbstractPredictableWnStatsModule implements DataSetValuesProvider {

	/**
	 * Winning numbers at or above this value are skipped, both as the first number of a group and
	 * as members.
	 */
	int minMask;
	int panelColumnsCount;
	/**
	 * Scratch list reused across update calls and cleared for each first number.
	 */
	ArrayList rowNumbers = new ArrayList();
	PanelBoxOffsets boxOffsets = PanelBoxOffsets.get(false);
	private static String[] strings;

	static {
		strings = new String[] { decode(""), decode(""), decode(""), decode("") };
	}

	// Reverses the XOR encoding of the stored strings.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 122;
				break;
			case 1:
				key = 78;
				break;
			case 2:
				key = 76;
				break;
			case 3:
				key = 48;
				break;
			default:
				key = 47;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public PanelRowsWnStatsModule(ReadWriteProperties props, BackgroundFilters filters) {
		super(props, filters);
		minMask = Lottery.get().getMinMask();
		panelColumnsCount = Lottery.get().getPanelColumnsCount();
	}

	public void update(int[] wn, int[] bn, int rowIndex) {
		int maxCount = 0;
		StringBuffer buf = null;
		// The last number never starts a group, so with fewer than two numbers maxCount stays 0
		// and no tooltip is set.
		for (int i = 0; i < wn.length - 1; i++) {
			if (wn[i] >= minMask) {
				continue;
			}
			rowNumbers.clear();
			rowNumbers.add(new Integer(wn[i]));
			int position = wn[i] + boxOffsets.getOffset(wn[i]);
			int count = 1;
			// index of the panel row, rounded up
			int row = position / panelColumnsCount;
			// With 10 columns, position 23 gives row 3 and an upper bound of 30, while position 20
			// gives row 2 and a bound of 20.
			if (position % panelColumnsCount > 0) {
				row++;
			}
			for (int j = i + 1; j < wn.length; j++) {
				if (wn[j] >= minMask) {
					continue;
				}
				// Only later numbers are tested, each against the last position of the first
				// number's row.
				if (wn[j] + boxOffsets.getOffset(wn[j]) <= row * panelColumnsCount) {
					count++;
					rowNumbers.add(new Integer(wn[j]));
				}
			}
			// The strict comparison keeps the first group on ties, and the tooltip lists that
			// group's numbers joined by commas.
			if (count > maxCount) {
				maxCount = count;
				buf = new StringBuffer(maxCount * 3);
				for (int k = 0; k < rowNumbers.size(); k++) {
					buf.append(rowNumbers.get(k));
					if (k < rowNumbers.size() - 1) {
						buf.append(',');
					}
				}
			}
		}
		setValue(rowIndex, new NumberWrapper(new Integer(maxCount)));
		if (buf != null) {
			setTooltip(rowIndex, buf.toString());
		}
	}

	public String getId() {
		return strings[2];
	}

	public String getFilterId() {
		return strings[1];
	}

	public String getHeaderValue() {
		return Messages.getString(strings[3]);
	}

	public String getRangeTrackingID() {
		return getFilterId() + strings[0];
	}

	public Collection getDataSets() {
		ArrayList dataSets = new ArrayList(1);
		dataSets.add(createDefaultDataSet(this));
		return dataSets;
	}

	/**
	 * The stored count is narrowed to float before widening back to double, and small integer
	 * counts stay exact.
	 */
	public double getDataSetValueAt(int row) {
		NumberWrapper n = (NumberWrapper) getValue(row);
		return (float) n.doubleValue();
	}

	public String formatDataSetValue(int row, double value) {
		return String.valueOf((int) value);
	}

	public String getDataSetName() {
		return getHeaderValue();
	}

}
