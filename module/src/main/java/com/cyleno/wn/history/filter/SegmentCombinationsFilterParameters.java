/*
 * Holds the settings of the segment combinations filter and turns them into a SegmentFilter. In
 * doGetFilter, the draws picked by wnFilter are summarised through SummaryWnHistory. The latest
 * draw history of that summary goes to SegmentFilter together with the segment flags, column, pass
 * range, segment bounds and used columns. validate guards that step, format builds the summary
 * text, and the copy constructor backs copy().
 */
package com.cyleno.wn.history.filter;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.AbstractFilterParameters;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.history.DrawWnHistory;
import com.cyleno.wn.history.SegmentIndex;
import com.cyleno.wn.history.SummaryWnHistory;
import com.cyleno.wn.selection.DrawWnFilterImpl;

import java.util.Arrays;
import java.util.List;

public class SegmentCombinationsFilterParameters extends AbstractFilterParameters {

	/**
	 * Chooses which stored winning-number draws feed the history. It starts as a fresh
	 * DrawWnFilterImpl and may be set to null, which makes validate fail.
	 */
	WnFilter wnFilter = new DrawWnFilterImpl();

	/**
	 * When true, minToPass and maxToPass bound the passing count, and validate rejects a min above
	 * the max.
	 */
	boolean atLeastXtoYMustPass = false;

	int minToPass;
	int maxToPass;

	/**
	 * Holds one flag per segment index of SegmentIndex. It is null until set, and while null,
	 * validate fails and format returns null.
	 */
	boolean[] segmentCombinations;
	
	int columnIndex;
	
  boolean[] colsToUse;
  
	/**
	 * Both segment bounds start at -1 until set and go unchanged to SegmentFilter.
	 */
	int segment1EndsAt = -1;
	
	int segment2EndsAt = -1;

	private static String[] strings = { decode(""), decode(""), decode("") };

	// reverses the XOR masking of the stored string literals
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 77;
				break;
			case 1:
				key = 35;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 124;
				break;
			default:
				key = 6;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public SegmentCombinationsFilterParameters() {
		// Creates one entry per history column, all enabled by default.
		colsToUse = new boolean[SummaryWnHistory.getHistoryCount()];
		Arrays.fill(colsToUse, true);
	}
	
	SegmentCombinationsFilterParameters(SegmentCombinationsFilterParameters parameters) {
		super(parameters);
		// When the source filter is null, this copy keeps the DrawWnFilterImpl from the field
		// initializer instead of null.
		if (parameters.wnFilter != null) {
			this.wnFilter = parameters.wnFilter.copy();
		}

		this.atLeastXtoYMustPass = parameters.atLeastXtoYMustPass;
		this.minToPass = parameters.minToPass;
		this.maxToPass = parameters.maxToPass;
		this.segmentCombinations = UtilFactory.copyArray(parameters.segmentCombinations);
		this.columnIndex = parameters.columnIndex;
		segment1EndsAt = parameters.segment1EndsAt;
		segment2EndsAt = parameters.segment2EndsAt;
		colsToUse = UtilFactory.copyArray(parameters.colsToUse);
	}

	protected TicketFilter doGetFilter() {
		// The query receives a copy, so the stored filter object itself is not passed on.
		List wnTickets = Lottery.get().getWinningNumbers().getTickets(wnFilter.copy());
		DrawWnHistory initialHistory = new SummaryWnHistory(wnTickets).getLatestDrawHistory();
		TicketFilter filter = new SegmentFilter(initialHistory, segmentCombinations, columnIndex, atLeastXtoYMustPass,
		    minToPass, maxToPass, segment1EndsAt, segment2EndsAt, colsToUse);

		return filter;
	}
	
	public boolean validate() {
		if (segmentCombinations == null) {
			return false;
		}
		
		// Checks run cheapest first, and the winning-number count is queried only after a
		// combination is selected and the range is consistent. For example, with the range
		// enabled, min 3 and max 2 returns false before any count.
		if (wnFilter != null) {
			boolean anySelected = false;
			for (int i = 0; i < segmentCombinations.length; i++) {
				anySelected = anySelected || segmentCombinations[i];
			}
			
			if (anySelected) {
				if (atLeastXtoYMustPass) {
					if (minToPass > maxToPass) {
						return false;
					}
				}
				
				long wnCount = Lottery.get().getWinningNumbers().countTickets(wnFilter.copy());
				// The parameters are valid only when at least one stored draw matches the filter.
				return wnCount > 0;
			}
			
			return false;
		}
		
		return false;
	}
	
	public AbstractFilterPanel createCustomizerPanel() {
		return new SegmentCombinationsFilterPanel();
	}

	public FilterParameters copy() {
		return new SegmentCombinationsFilterParameters(this);
	}

	public String format() {
		if (segmentCombinations == null) {
			return null;
		}
		
		SegmentIndex segmentIndex = SegmentIndex.getDefault();
		StringBuffer buf = new StringBuffer(3);
		boolean commaRequired = false;
		// Selected segment labels are joined by commas. Flags {true, false, true} give the labels
		// of segments 0 and 2 separated by one comma.
		for (int i = 0; i < segmentCombinations.length; i++) {
			if (segmentCombinations[i]) {
				if (commaRequired) {
					buf.append(',');
				}
				
				buf.append(segmentIndex.getSegment(i));
				commaRequired = true;
			}
		}
		
		// A negative columnIndex uses the message under strings[2]. Otherwise the message under
		// strings[0] is followed by the negated index, so 3 appears as -3.
		if (columnIndex < 0) {
			buf.append(' ');
			buf.append(Messages.getString(strings[2]));
		} else {
			buf.append(' ');
			buf.append(Messages.getString(strings[0]));
			buf.append(' ');
			buf.append(-columnIndex);
		}
		
		buf.append(' ');
		WinningNumbers winningNumbers = Lottery.get().getWinningNumbers();
		// The count uses the stored filter directly, and its total fills the strings[1] message.
		Long total = new Long(winningNumbers.countTickets(wnFilter));
		buf.append(Messages.format(strings[1], total));
		
		return buf.toString();
	}

	public WnFilter getWnFilter() {
		if (wnFilter != null) {
			return this.wnFilter.copy();
		}
		
		return null;
	}
	
	public void setWnFilter(WnFilter wnFilter) {
		if (wnFilter != null) {
			this.wnFilter = wnFilter.copy();
		} else {
			this.wnFilter = null;
		}
	}

	protected FilterNature createNature() {
		return new SegmentCombinationsFilterModule.Nature();
	}

	public boolean isAtLeastXtoYMustPass() {
		return atLeastXtoYMustPass;
	}

	public void setAtLeastXtoYMustPass(boolean atLeastXtoYMustPass) {
		this.atLeastXtoYMustPass = atLeastXtoYMustPass;
	}

	public int getMaxToPass() {
		return maxToPass;
	}

	public void setMaxToPass(int maxToPass) {
		this.maxToPass = maxToPass;
	}

	public int getMinToPass() {
		return minToPass;
	}

	public void setMinToPass(int minToPass) {
		this.minToPass = minToPass;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public boolean[] getSegmentCombinations() {
		// Returns the stored array itself, so changes made by the caller reach these parameters.
		return segmentCombinations;
	}

	public void setSegmentCombinations(boolean[] segmentCombinations) {
		this.segmentCombinations = UtilFactory.copyArray(segmentCombinations);
	}

	public int getSegment1EndsAt() {
		return segment1EndsAt;
	}

	public void setSegment1EndsAt(int segment1EndsAt) {
		this.segment1EndsAt = segment1EndsAt;
	}

	public int getSegment2EndsAt() {
		return segment2EndsAt;
	}

	public void setSegment2EndsAt(int segment2EndsAt) {
		this.segment2EndsAt = segment2EndsAt;
	}

	public boolean[] getColsToUse() {
		return UtilFactory.copyArray(colsToUse);
	}

	public void setColsToUse(boolean[] colsToUse) {
		this.colsToUse = UtilFactory.copyArray(colsToUse);
	}
	
}
