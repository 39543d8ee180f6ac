/*
 * Builds a ticket filter from per-segment count limits applied to a difference-history table of
 * past winning numbers. Draws selected by wnFilter are summarised into a history, and the diff
 * history at historyIndex becomes a GridTableModel. Each segment's row range and min/max bounds
 * then become one TableNumberFilter, and these are combined in a CompoundTicketFilter. The segment
 * arrays, minInTicket and maxInTicket are read by the same index, so they need matching lengths
 * before doGetFilter, validate or format run.
 */
package com.cyleno.wn.history.ui;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.AbstractFilterParameters;
import com.cyleno.filter.CompoundTicketFilter;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.grid.GridTableModel;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.history.SummaryWnHistory;
import com.cyleno.wn.selection.DrawWnFilterImpl;

import java.util.List;

public class SegmentsFilterParameters extends AbstractFilterParameters {
	/**
	 * Selects which past draws feed the history; the accessors store and hand out copy() results
	 * rather than the caller's instance.
	 */
	private WnFilter wnFilter = new DrawWnFilterImpl();
	private int historyIndex;
	private int[] segmentStart;
	private int[] segmentEnd;
	private int[] minInTicket;
	private int[] maxInTicket;
	/**
	 * When true, doGetFilter ignores the stored segment bounds and splits the table rows evenly
	 * instead.
	 */
	private boolean autoUpdateSegments;
	private static String[] strings;

	static {
		strings = new String[] {
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode("")
		};
	}

	// XOR-decodes an entry of the encoded string table
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys, chosen by its position modulo five, and
		// the result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 66;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 112;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 70;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public SegmentsFilterParameters() {}
	/**
	 * Used by copy(). If the source has no wnFilter, this instance keeps its default
	 * DrawWnFilterImpl rather than becoming null.
	 */
	SegmentsFilterParameters(SegmentsFilterParameters parameters) {
		super(parameters);
		
		if (parameters.wnFilter != null) {
			wnFilter = parameters.wnFilter.copy();
		}
		this.historyIndex = parameters.historyIndex;
		this.segmentStart = UtilFactory.copyArray(parameters.segmentStart);
		this.segmentEnd = UtilFactory.copyArray(parameters.segmentEnd);
		this.minInTicket = UtilFactory.copyArray(parameters.minInTicket);
		this.maxInTicket = UtilFactory.copyArray(parameters.maxInTicket);
		this.autoUpdateSegments = parameters.autoUpdateSegments;
	}
	
	protected TicketFilter doGetFilter() {
		return buildFilter(isAutoUpdateSegments());
	}

	/**
	 * Builds with the stored segment bounds, whatever the auto-update flag says.
	 */
	TicketFilter buildFilter() {
		return buildFilter(false);
	}
	/**
	 * Returns null when historyIndex is outside the available history count or when no draw
	 * matches wnFilter.
	 */
	private TicketFilter buildFilter(boolean autoUpdate) {
		if (historyIndex >= 0 && historyIndex < SummaryWnHistory.getHistoryCount()) {
			List tickets = Lottery.get().getWinningNumbers().getTickets(wnFilter.copy());
			if (tickets.isEmpty()) return null;
			
			GridTableModel model = DiffHistoryPanel.buildTableModel(new SummaryWnHistory(tickets).getLatestDrawHistory()
					.getDiffHistory(historyIndex));
			
			int start[] = UtilFactory.copyArray(this.segmentStart);
			int end[] = UtilFactory.copyArray(this.segmentEnd);
			if (autoUpdate) {
				// split the table rows into equally sized segments
				int l = model.getRowCount() / start.length;
				if (l == 0) l = 1;
				for (int i = 0; i < start.length; i++) {
					start[i] = l * i + 1;
					end[i] = l * (i + 1);
				}
			}
				
			CompoundTicketFilter result = new CompoundTicketFilter(true);
			// The last segment's end is widened to Integer.MAX_VALUE, so in the example every row
			// from 7 onward falls in it. Segments whose filter reports empty are left out of the
			// compound filter.
			for (int i = 0; i < segmentStart.length; i++) {
				TableNumberFilter filter = new TableNumberFilter(
						minInTicket[i], maxInTicket[i], 
						start[i], i == segmentStart.length - 1 ? Integer.MAX_VALUE : end[i], model);
				if (!filter.isEmpty()) {
					result.addFilter(filter);
				}
			}
			return result;
		}
		return null;
	}
	public boolean validate() {
		if (historyIndex < 0 || historyIndex >= SummaryWnHistory.getHistoryCount()) {
			return false;
		}
		// Only null arrays are rejected; their lengths are not compared here.
		if (segmentStart == null) return false;
		if (segmentEnd == null) return false;
		if (minInTicket == null) return false;
		if (maxInTicket == null) return false;
		
		Lottery cfg = Lottery.get();
		WinningNumbers wns = cfg.getWinningNumbers();
		long count = wns.countTickets(wnFilter.copy());
		return count > 0;
	}
	public AbstractFilterPanel createCustomizerPanel() {
		return new SegmentsFilterPanel();
	}

	public FilterParameters copy() {
		return new SegmentsFilterParameters(this);
	}
	public String format() {
		StringBuffer result = new StringBuffer();
		
		result.append(Messages.getString(strings[2]));
		// The history index is appended negated.
		result.append(-historyIndex);
		result.append(strings[1]);
		for (int i = 0; segmentStart != null && i < segmentStart.length; i++) {
			result.append(Messages.getString(strings[0]));
			result.append(i + 1);
			result.append(strings[1]);
			result.append(minInTicket[i]);
			result.append('-'); 
			result.append(maxInTicket[i]);
			// The separator goes only between segments, not after the last one.
			if (i < segmentStart.length - 1) {
				result.append(strings[4]);
			}
		}
		
		WinningNumbers wns = Lottery.get().getWinningNumbers();
		// Counts with the stored filter itself, whereas validate and buildFilter pass a copy.
		Long count = new Long(wns.countTickets(wnFilter));
		result.append(Messages.format(strings[3], count));
		
		return result.toString();
	}

	public WnFilter getWnFilter() {
		return wnFilter != null ? wnFilter.copy() : null;
	}
	public void setWnFilter(WnFilter wnFilter) {
		this.wnFilter = wnFilter != null ? wnFilter.copy() : null;
	}
	protected FilterNature createNature() {
		return new SegmentsFilterModule.SegmentsFilterNature();
	}
	public int getHistoryIndex() {
		return historyIndex;
	}
	public void setHistoryIndex(int historyIndex) {
		this.historyIndex = historyIndex;
	}
	public int[] getMaxInTicket() {
		return maxInTicket;
	}
	/**
	 * The array setters keep the given reference, so later changes the caller makes to the array
	 * show through here.
	 */
	public void setMaxInTicket(int[] maxInTicket) {
		this.maxInTicket = maxInTicket;
	}
	public int[] getMinInTicket() {
		return minInTicket;
	}
	public void setMinInTicket(int[] minInTicket) {
		this.minInTicket = minInTicket;
	}
	public int[] getSegmentStart() {
		return segmentStart;
	}
	public void setSegmentStart(int[] segmentStart) {
		this.segmentStart = segmentStart;
	}
	public int[] getSegmentEnd() {
		return segmentEnd;
	}
	public void setSegmentEnd(int[] segmentEnd) {
		this.segmentEnd = segmentEnd;
	}

	public boolean isAutoUpdateSegments() {
		return autoUpdateSegments;
	}

	public void setAutoUpdateSegments(boolean autoUpdateSegments) {
		this.autoUpdateSegments = autoUpdateSegments;
	}
}
