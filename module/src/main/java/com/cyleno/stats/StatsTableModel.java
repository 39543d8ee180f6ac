/*
 * Presents a HitAndSkipStats object as a sortable Swing table, with one row per stats entry and
 * one column per statistic. The constructor reads the default filter once. When empty rows are
 * hidden, it builds a row map that skips entries with no hits, and it takes the filter's column
 * map for column order and visibility. Every lookup passes through translateColumn for columns and
 * getRealRowIndex for rows. Sorting reorders row indexes with a comparator chosen per column,
 * which reads the numeric value behind the shown cell.
 */
package com.cyleno.stats;

import ver4.com.cyleno.FeatureManager;
import com.cyleno.Messages;
import com.cyleno.ui.util.SortableTableModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Model used to display stats in a table-based format.
 * 
 */
public class StatsTableModel extends SortableTableModel {
	protected HitAndSkipStats stats;
	protected HitAndSkipStatsFormat format;
	
	/**
	 * Model column ids run from 0 to 13. The filter's column map and translateColumn turn view
	 * columns into these ids, and the switch statements below dispatch on them.
	 */
	protected static final int COL_COMBO = 0;
	protected static final int COL_OCCURRENCE = COL_COMBO + 1;
	protected static final int COL_PERCENTAGE = COL_OCCURRENCE + 1;
	protected static final int COL_LATEST = COL_PERCENTAGE + 1;
	protected static final int COL_LATEST_REPEATS = COL_LATEST + 1;
	protected static final int COL_MIN_SKIP = COL_LATEST_REPEATS + 1;
	protected static final int COL_MAX_SKIP = COL_MIN_SKIP + 1;
	protected static final int COL_AVG_SKIP = COL_MAX_SKIP + 1;
	protected static final int COL_PERIOD = COL_AVG_SKIP + 1;
	protected static final int COL_DUE = COL_PERIOD + 1;
	protected static final int COL_RANK = COL_DUE + 1;	
	protected static final int COL_STRENGTH = COL_RANK + 1;
	protected static final int COL_MEDIAN_SKIP = COL_STRENGTH + 1;
	protected static final int COL_LATEST_REPEATS_PERCENTAGE = COL_MEDIAN_SKIP + 1;

	/**
	 * Null when empty rows are shown. Otherwise it lists, in ascending order, the stats rows with
	 * at least one hit, and its length is the row count.
	 */
	private int[] visibleRows;
	/**
	 * Maps each view column to a model column id; null means the identity order.
	 */
	protected int[] columnMap;
	

	public StatsTableModel(HitAndSkipStats stats, HitAndSkipStatsFormat format) {
		this.stats = stats;
		this.format = format;
		
		// In this class the filter is read only here, so a setting changed later reaches the table
		// only through a new model.
		HitAndSkipStatsFilter filter = HitAndSkipStatsFilter.getDefault();
		
		// We build the visibleRows array if we need to hide empty rows.
		// We map every row in the original stats object to a row in our
		// table model. 
		if (!filter.getShowEmptyTableRows()) {
			// The list used to store visible row indexes
			ArrayList visible = new ArrayList(stats.size());
			// For four rows with hit totals 2, 0, 5, 0, this keeps rows 0 and 2, so visibleRows is
			// {0, 2} and the table shows two rows.
			for (int i = 0; i < stats.size(); i++) {
				long total = stats.getTotalHits(i);
				if (total > 0) {
					visible.add(new Integer(i));
				}
			}
			visibleRows = new int[visible.size()];
			for (int i = 0; i < visibleRows.length; i++) {
				visibleRows[i] = ((Integer) visible.get(i)).intValue();
			}
		}
		
		// We store column visibility/order information from the app filter
		columnMap = filter.getColumnMap();
	}

	/**
	 * Boxes the natural-order row indexes so Arrays.sort can apply the row Comparator. It then
	 * writes the sorted order back into the same array and tells listeners that all data changed.
	 * For example, rows {0, 2, 5} with total hits 3, 7, 1, sorted ascending on occurrences, become
	 * {5, 0, 2}.
	 */
	public void sortByColumn(int col, boolean ascending) {
		int[] originalIndexes = getNaturalOrderIndexes();
		Comparator comparator = getComparator(col, ascending);
		Integer[] objectIndexes = new Integer[originalIndexes.length];
		for (int i = 0; i < originalIndexes.length; i++) {
			objectIndexes[i] = new Integer(originalIndexes[i]);			
		}
		Arrays.sort(objectIndexes, comparator);
		for (int i = 0; i < originalIndexes.length; i++) {
			originalIndexes[i] = objectIndexes[i].intValue();
		}
		fireTableDataChanged();		
	}

	static Class comboColumnClass;
	static Class dataColumnClass;

	/**
	 * The combo column and all data columns each have one class. Each is loaded by name on first
	 * use and cached in a static field shared by every instance. A missing class is rethrown as
	 * NoClassDefFoundError.
	 */
	public Class getColumnClass(int columnIndex) {
		int newIndex = translateColumn(columnIndex);
		if (newIndex == 0) {
			Class target = comboColumnClass;
			if (target == null) {
				try {
					target = Class.forName(lookupStrings[14]);
				} catch (ClassNotFoundException cnfe) {
					throw new NoClassDefFoundError(cnfe.getMessage());
				}
			}
			Class result = target;			
			comboColumnClass = target;
			return result;
		} else {
			Class target = dataColumnClass;
			if (target == null) {
				try {
					target = Class.forName(lookupStrings[15]);
				} catch (ClassNotFoundException cnfe) {
					throw new NoClassDefFoundError(cnfe.getMessage());
				}
			}
			Class result = target;			
			dataColumnClass = target;
			return result;
		}
	}

	public String getColumnName(int index) {
		// We translate the column if the user has rearranged
		// the columns using the filter object.
		int col = translateColumn(index);
		// Column 0 takes its name from the format; every other id goes through columnIndex2Name.
		switch (col) {
		case COL_COMBO:
			return format.getComboName();
		default:
			return columnIndex2Name(col);
		}		
	}

	/**
	 * Maps a model column id to its header text, mostly through Messages; the two percentage
	 * columns return their text as it is. COL_COMBO has no case here, so it throws
	 * IllegalArgumentException, like any unknown id.
	 */
	public static String columnIndex2Name(int col) {
		switch (col) {
		case COL_OCCURRENCE:
			return Messages.getString(lookupStrings[13]);
		case COL_PERCENTAGE:
			return lookupStrings[9];
		case COL_LATEST:
			return Messages.getString(lookupStrings[12]);
		case COL_LATEST_REPEATS:
			return Messages.getString(lookupStrings[6]);
		case COL_MIN_SKIP:
			return Messages.getString(lookupStrings[7]);
		case COL_MAX_SKIP:
			return Messages.getString(lookupStrings[5]);
		case COL_AVG_SKIP:
			return Messages.getString(lookupStrings[1]);
		case COL_MEDIAN_SKIP:
			return Messages.getString(lookupStrings[2]);
		case COL_PERIOD:
			return Messages.getString(lookupStrings[11]);
		case COL_DUE:
			return Messages.getString(lookupStrings[10]);
		case COL_RANK:
			return Messages.getString(lookupStrings[4]);
		case COL_STRENGTH:
			return Messages.getString(lookupStrings[3]);
		case COL_LATEST_REPEATS_PERCENTAGE:
			return lookupStrings[8];
		default: 
			throw new IllegalArgumentException(lookupStrings[0] + col);
		}
	}

    public int getColumnCount() {
    	// Without a column map there are 14 ids (0 to 13). A public release shows 13, which leaves
    	// out id 13, COL_LATEST_REPEATS_PERCENTAGE. With a map, the map's length decides.
    	return columnMap == null ? (FeatureManager.isPublicRelease() ? 13 : 14) : 
    		columnMap.length;
    }

    public int getRowCount() {
    	// Zero when there are no stats. With empty rows hidden, only the rows kept in visibleRows
    	// count.
    	return visibleRows == null ? (stats == null ? 0 : stats.size()) : visibleRows.length;
    }

    public Object getValueAt(int row, int col) {
		// Both view indexes are mapped first, so the switch and the stats calls work on model ids
		// and real stats rows. An unknown column id yields null.
		int realCol = translateColumn(col);		
		row = getRealRowIndex(row);
		switch (realCol) {
		case COL_COMBO:
			return format.formatCombo(row, stats);
		case COL_OCCURRENCE:
			// Totals are boxed as Long; every other cell passes on whatever the stats object
			// returns.
			return new Long(stats.getTotalHits(row));
		case COL_PERCENTAGE:
			return stats.getTotalHitsPercentage(row);
		case COL_LATEST:
			return stats.getLatest(row);
		case COL_LATEST_REPEATS:
			return stats.getLatestRepeats(row);
		case COL_MIN_SKIP:
			return stats.getLatestMin(row);
		case COL_MAX_SKIP:
			return stats.getLatestMax(row);
		case COL_AVG_SKIP:
			return stats.getLatestAvg(row);
		case COL_MEDIAN_SKIP:
			return stats.getLatestMedian(row);
		case COL_PERIOD:
			return stats.getPeriod(row);
		case COL_DUE:
			return stats.getDue(row);
		case COL_RANK:
			return stats.getRank(row);
		case COL_STRENGTH:
			return stats.getStrength(row);
		case COL_LATEST_REPEATS_PERCENTAGE:
			return stats.getLatestRepeatsPercentage(row);
		default:
			return null;
		}
    }
    
    /**
     * @see SortableTableModel
     */
    public int[] getNaturalOrderIndexes() {
    	int[] result = super.getNaturalOrderIndexes();
    	// visibleRow mapping is used also during sorting
    	if (visibleRows != null) {
    		// Overwrites the start of the superclass array with the visible stats rows, so the
    		// indexes that sorting permutes are stats rows, not view positions.
    		System.arraycopy(visibleRows, 0, result, 0, result.length);
    	}
		return result;
    }
    
    /**
     * Gets the real row index in this table model.
     *  
     * @param displayRowIndex	The index as seen by the JTable using this model
     * @return	The actual index of the row in this model
     */
    public int getRealRowIndex(int displayRowIndex) {
		// When sorted, indexes maps each displayed row to its model row;
		// otherwise visibleRows does, if empty rows are hidden
    	int[] map = indexes != null ? indexes : visibleRows;
		return map == null ? displayRowIndex : map[displayRowIndex];
    }

    protected int translateColumn(int col) {
    	// Any column past the end of the map, or any column when there is no map, passes through
    	// unchanged. For example, with map {0, 3, 1}, view column 1 is COL_LATEST and view column
    	// 5 stays 5.
    	if (columnMap != null && col < columnMap.length) {
    		return columnMap[col];
    	} else {
    		return col;
    	}
    }
	
	/**
	 * Picks the comparator by model column id. The percentage column sorts by total hits, like
	 * occurrences, and the combo column or any unknown id falls back to row order.
	 */
	protected Comparator getComparator(int columnIndex, boolean ascending) {
		int col = translateColumn(columnIndex);
		switch (col) {
			case COL_OCCURRENCE:
			case COL_PERCENTAGE:
				return new OccurrenceComparator(ascending);
			case COL_LATEST:
				return new LatestComparator(ascending);
			case COL_LATEST_REPEATS:
				return new LatestRepeatsComparator(ascending);
			case COL_LATEST_REPEATS_PERCENTAGE:
				return new LatestRepeatsPercentageComparator(ascending);
			case COL_MIN_SKIP:
				return new MinSkipComparator(ascending);
			case COL_MAX_SKIP:
				return new MaxSkipComparator(ascending);
			case COL_AVG_SKIP:
				return new AvgSkipComparator(ascending);
			case COL_PERIOD:
				return new PeriodComparator(ascending);
			case COL_DUE:
				return new DueComparator(ascending);
			case COL_RANK:
				return new RankComparator(ascending);
			case COL_STRENGTH:
				return new StrengthComparator(ascending);
			case COL_MEDIAN_SKIP:
				return new MedianSkipComparator(ascending);
			default:
				return new IndexComparator(ascending);
		}		
	}

	/**
	 * Sorts by total hits, using the difference of the two totals, negated for descending. For
	 * example, totals 7 and 3 give 4, so ascending puts the second row first.
	 */
	private class OccurrenceComparator implements Comparator {
		private boolean ascending;

		OccurrenceComparator(boolean ascending) {
			this.ascending = ascending;
		}
		
		public int compare(Object o1, Object o2) {
			int row0 = ((Integer) o1).intValue();
			int row1 = ((Integer) o2).intValue();
			long d = stats.getTotalHits(row0) 
						- stats.getTotalHits(row1);
			return (ascending ? 1 : -1) * (int) d;					
		}		
	}

	/**
	 * Uses the same difference scheme as OccurrenceComparator, applied to the numeric latest value
	 * rather than the displayed one.
	 */
	private class LatestComparator implements Comparator {
		private boolean ascending;

		LatestComparator(boolean ascending) {
			this.ascending = ascending;
		}
		
		public int compare(Object o1, Object o2) {
			int row0 = ((Integer) o1).intValue();
			int row1 = ((Integer) o2).intValue();
			long d = stats.getLatestValue(row0) 
						- stats.getLatestValue(row1);
			return (ascending ? 1 : -1) * (int) d;			
		}
		
	}

	private class LatestRepeatsComparator implements Comparator {
		private boolean ascending;

		LatestRepeatsComparator(boolean ascending) {
			this.ascending = ascending;
		}
		
		public int compare(Object o1, Object o2) {
			int row0 = ((Integer) o1).intValue();
			int row1 = ((Integer) o2).intValue();
 			long d = stats.getLatestRepeatsValue(row0) 
						- stats.getLatestRepeatsValue(row1);
			return (ascending ? 1 : -1) * (int) d;			
		}
		
	}

	/**
	 * Compares doubles by test instead of subtraction: less-than gives -1 when ascending,
	 * greater-than gives 1, and equality gives 0. A NaN on either side fails every test and
	 * compares as equal.
	 */
	private class LatestRepeatsPercentageComparator implements Comparator {
		private boolean ascending;

		LatestRepeatsPercentageComparator(boolean ascending) {
			this.ascending = ascending;
		}
		
		public int compare(Object o1, Object o2) {
			int row0 = ((Integer) o1).intValue();
			int row1 = ((Integer) o2).intValue();
			double d0 = stats.getLatestRepeatsPercentageValue(row0);
 			double d1 = stats.getLatestRepeatsPercentageValue(row1);
			double d = d0 < d1 ? -1 : (d0 == d1 ? 0 : 1);
			if (d < 0) {
				return ascending ? -1 : 1;
			} else {
				d0 = stats.getLatestRepeatsPercentageValue(row0);
	 			d1 = stats.getLatestRepeatsPercentageValue(row1);
	 			d = d0 > d1 ? 1 : (d0 == d1 ? 0 : -1);
	 			if (d > 0) {
	 				return ascending ? 1 : -1;
	 			} else {
	 				return 0;
	 			}
			}					
		}
		
	}

	private class MinSkipComparator implements Comparator {
		private boolean ascending;

		MinSkipComparator(boolean ascending) {
			this.ascending = ascending;
		}
		
		public int compare(Object o1, Object o2) {
			int row0 = ((Integer) o1).intValue();
			int row1 = ((Integer) o2).intValue();
 			long d = stats.getLatestMinValue(row0) 
						- stats.getLatestMinValue(row1);
			return (ascending ? 1 : -1) * (int) d;			
		}		
	}

	private class MaxSkipComparator implements Comparator {
		private boolean ascending;

		MaxSkipComparator(boolean ascending) {
			this.ascending = ascending;
		}
		
		public int compare(Object o1, Object o2) {
			int row0 = ((Integer) o1).intValue();
			int row1 = ((Integer) o2).intValue();
 			long d = stats.getLatestMaxValue(row0) 
						- stats.getLatestMaxValue(row1);
			return (ascending ? 1 : -1) * (int) d;			
		}		
	}

	/**
	 * Average and median skips are compared by their plain int difference, with no long step.
	 */
	private class AvgSkipComparator implements Comparator {
		private boolean ascending;

		AvgSkipComparator(boolean ascending) {
			this.ascending = ascending;
		}
		
		public int compare(Object o1, Object o2) {
			int row0 = ((Integer) o1).intValue();
			int row1 = ((Integer) o2).intValue();
 			int d = stats.getLatestAvgValue(row0) 
						- stats.getLatestAvgValue(row1);
			return (ascending ? 1 : -1) * d;			
		}		
	}

	private class MedianSkipComparator implements Comparator {
		private boolean ascending;

		MedianSkipComparator(boolean ascending) {
			this.ascending = ascending;
		}
		
		public int compare(Object o1, Object o2) {
			int row0 = ((Integer) o1).intValue();
			int row1 = ((Integer) o2).intValue();
 			int d = stats.getLatestMedianValue(row0) 
						- stats.getLatestMedianValue(row1);
			return (ascending ? 1 : -1) * d;			
		}		
	}

	/**
	 * Uses the same three-way double test as LatestRepeatsPercentageComparator, applied to the
	 * period value.
	 */
	private class PeriodComparator implements Comparator {
		private boolean ascending;

		PeriodComparator(boolean ascending) {
			this.ascending = ascending;
		}
		
		public int compare(Object o1, Object o2) {
			int row0 = ((Integer) o1).intValue();
			int row1 = ((Integer) o2).intValue();
			double d0 = stats.getPeriodValue(row0);
 			double d1 = stats.getPeriodValue(row1);
			double d = d0 < d1 ? -1 : (d0 == d1 ? 0 : 1);
			if (d < 0) {
				return ascending ? -1 : 1;
			} else {
				d0 = stats.getPeriodValue(row0);
	 			d1 = stats.getPeriodValue(row1);
	 			d = d0 > d1 ? 1 : (d0 == d1 ? 0 : -1);
	 			if (d > 0) {
	 				return ascending ? 1 : -1;
	 			} else {
	 				return 0;
	 			}
			}					
		}
	}

	/**
	 * Uses the same three-way test, but both branches reuse the two values read once at the top.
	 */
	private class DueComparator implements Comparator {
		private boolean ascending;

		DueComparator(boolean ascending) {
			this.ascending = ascending;
		}
		
		public int compare(Object o1, Object o2) {
			int row0 = ((Integer) o1).intValue();
			int row1 = ((Integer) o2).intValue();
			double d0 = stats.getDueValue(row0);
 			double d1 = stats.getDueValue(row1);
			double d = d0 < d1 ? -1 : (d0 == d1 ? 0 : 1);
			if (d < 0) {
				return ascending ? -1 : 1;
			} else {
	 			d = d0 > d1 ? 1 : (d0 == d1 ? 0 : -1);
	 			if (d > 0) {
	 				return ascending ? 1 : -1;
	 			} else {
	 				return 0;
	 			}
			}					
		}
	}

	private class RankComparator implements Comparator {
		private boolean ascending;

		RankComparator(boolean ascending) {
			this.ascending = ascending;
		}
		
		public int compare(Object o1, Object o2) {
			int row0 = ((Integer) o1).intValue();
			int row1 = ((Integer) o2).intValue();
			double d0 = stats.getRankValue(row0);
 			double d1 = stats.getRankValue(row1);
			double d = d0 < d1 ? -1 : (d0 == d1 ? 0 : 1);
			if (d < 0) {
				return ascending ? -1 : 1;
			} else {
	 			d = d0 > d1 ? 1 : (d0 == d1 ? 0 : -1);
	 			if (d > 0) {
	 				return ascending ? 1 : -1;
	 			} else {
	 				return 0;
	 			}
			}					
		}
	}
	
	private class StrengthComparator implements Comparator {
		private boolean ascending;

		StrengthComparator(boolean ascending) {
			this.ascending = ascending;
		}
		
		public int compare(Object o1, Object o2) {
			int row0 = ((Integer) o1).intValue();
			int row1 = ((Integer) o2).intValue();
			double d0 = stats.getStrengthValue(row0);
 			double d1 = stats.getStrengthValue(row1);
			double d = d0 < d1 ? -1 : (d0 == d1 ? 0 : 1);
			if (d < 0) {
				return ascending ? -1 : 1;
			} else {
	 			d = d0 > d1 ? 1 : (d0 == d1 ? 0 : -1);
	 			if (d > 0) {
	 				return ascending ? 1 : -1;
	 			} else {
	 				return 0;
	 			}
			}					
		}
	}
	
	/**
	 * Orders by the stats row index itself, which restores the natural order when ascending and
	 * reverses it when descending.
	 */
	private class IndexComparator implements Comparator {
		private boolean ascending;

		IndexComparator(boolean ascending) {
			this.ascending = ascending;
		}
		
		public int compare(Object o1, Object o2) {
			int row0 = ((Integer) o1).intValue();
			int row1 = ((Integer) o2).intValue();			
			return (ascending ? 1 : -1) * (row0 - row1);				
		}		
	}
	/**
	 * Filled once by the static initializer. Column headers, the error-message prefix and both
	 * column class names are read from it by fixed index.
	 */
	private static String[] lookupStrings;

	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		String[] decoded = new String[16];
		// Makes one pass per element of the array literal. Since decoded has a fixed size of 16,
		// the literal must not hold more entries.
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		lookupStrings = decoded;
	}

	// XOR-decodes an obfuscated string literal with a repeating 5-char key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 81;
				break;
			case 1:
				key = 94;
				break;
			case 2:
				key = 93;
				break;
			case 3:
				key = 115;
				break;
			default:
				key = 118;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interned, so equal results are the same String instance.
		return new String(chars).intern();
	}

} // EOF
