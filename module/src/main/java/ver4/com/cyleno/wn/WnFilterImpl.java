/*
 * Filters winning-number tickets by draw/day slot, date range and a cap on accepted tickets per
 * slot. dd2index maps each slot to an index in dd (allowed slots) and in drawCounts (tickets
 * accepted so far). The layout depends on whether the calendar is weekly and on the show-all-days
 * flag. filter raises drawCounts on each acceptance, so its answers depend on the order tickets
 * are passed in. copy gives an instance with the same settings and zeroed counts.
 */
package ver4.com.cyleno.wn;

import java.util.Arrays;
import java.util.Date;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.util.UtilFactory;
import ver4.com.cyleno.wn.calendar.WnCalendar;
import ver4.com.cyleno.wn.calendar.WnDate;

public class WnFilterImpl implements WnFilter {

	/**
	 * A null dd allows every slot; -1 or 0 in either count field turns that cap off.
	 */
	boolean dd[];
	Date dateFrom;
	Date dateTo;
	int firstDrawDaysCount;
	int lastDrawDaysCount;
	
	/**
	 * Accepted tickets per draw/day slot; reset only on construction, copy, setDrawDays or
	 * setShowAllDaysInWnSelectionPanel.
	 */
	int[] drawCounts;

	boolean showAllDaysInWnSelectionPanel;
	
	transient WnCalendar calendar;

	public WnFilterImpl() {
		calendar = Lottery.get().getCalendar();
		showAllDaysInWnSelectionPanel = Lottery.get().getBoolean("wn.selection.panel.show_all_days");

		dd = null;
		dateFrom = null;
		dateTo = null;
		firstDrawDaysCount = -1;
		lastDrawDaysCount = -1;
		
		drawCounts = new int[getDDCount()];
		Arrays.fill(drawCounts, 0);	
	}

	/**
	 * The show-all-days flag is copied from src, so the copied draw days keep their layout.
	 */
	private WnFilterImpl(WnFilterImpl src) {
		this.calendar = Lottery.get().getCalendar();
		this.showAllDaysInWnSelectionPanel = src.showAllDaysInWnSelectionPanel;

		this.dd = UtilFactory.copyArray(src.dd);
		this.dateFrom = src.dateFrom;
		this.dateTo = src.dateTo;
		this.firstDrawDaysCount = src.firstDrawDaysCount;
		this.lastDrawDaysCount = src.lastDrawDaysCount;
		
		drawCounts = new int[getDDCount()];
		Arrays.fill(drawCounts, 0);
	}

	/**
	 * The count rises only after every test has passed, so rejected tickets never use up a slot's
	 * cap.
	 */
	public boolean filter(WnTicket wnTicket) {

		WnDate wnDate = wnTicket.getWnDate();
		if (wnDate.isIgnored()) {
			return false;
		}

		int ddIndex = dd2index(wnDate.getDraw(), wnDate.getDayIndex());
		if (null != dd) {
			if (!dd[ddIndex]) {
				return false;
			}
		}
		
		// With a cap of 3, the fourth ticket accepted in the same slot finds drawCounts at 3 and
		// is rejected.
		if( firstDrawDaysCount > 0) {
			if( firstDrawDaysCount <= drawCounts[ddIndex] ) {
				return false;
			}
		}

		if( lastDrawDaysCount > 0 ) {
			if( lastDrawDaysCount <= drawCounts[ddIndex] ) {
				return false;
			}
		}

		if (null != dateFrom) {
			if (dateFrom.after(wnDate.asDate())) {
				return false;
			}
		}

		if (null != dateTo) {
			if (dateTo.before(wnDate.asDate())) {
				return false;
			}
		}
		
		drawCounts[ddIndex]++;

		return true;
	}

	/**
	 * Creates dd with all slots allowed on first use, so setting one slot to false leaves the
	 * others open.
	 */
	public void setIncludeDrawDay(int draw, int day, boolean val) {
		initDD();

		dd[dd2index(draw, day)] = val;
	}

	public void setFirstDrawDaysCount(int i) {
		this.firstDrawDaysCount = i;
	}

	public void setLastDrawDaysCount(int i) {
		this.lastDrawDaysCount = i;
	}

	/**
	 * Any positive last-draw cap makes the filter reverse, which makes
	 * WinningNumbersImpl.getTickets feed tickets from the end of the date order.
	 */
	public boolean isReverseFilter() {
		return lastDrawDaysCount > 0 ;
	}
	
	public void setDateFrom(Date date) {
		dateFrom = date;
	}

	public void setDateTo(Date date) {
		dateTo = date;
	}

	// one entry per draw for weekly calendars; one per draw and day when the
	// calendar is not weekly or all days are shown
	public int getDDCount() {
		// With 2 draws per day on a 7-day calendar this gives 2, or 14 when all days are shown.
		int count = calendar.getDrawPerDayCount();
		if( calendar.getDayCount() != 7 || showAllDaysInWnSelectionPanel ) {
			count *= calendar.getDayCount();
		} 
		return count;
	}

	/**
	 * With all days shown and 2 draws per day, day 3 and draw 1 give 2*3+1 = 7. index2Draw(7) = 1
	 * and index2Day(7) = 3 map it back.
	 */
	public int dd2index(int draw, int day) {
		if (!showAllDaysInWnSelectionPanel && calendar.getDayCount() == 7 ) {
			return draw;
		}
		return calendar.getDrawPerDayCount() * day + draw;
	}

	public int index2Draw(int index) {
		if( calendar.getDrawPerDayCount() == 1 ) {
			return 0;
		}
		return index % calendar.getDrawPerDayCount();
	}

	public int index2Day(int index) {
		if( calendar.getDayCount() == 7 && !showAllDaysInWnSelectionPanel) {
			return 0;
		}
		return index / calendar.getDrawPerDayCount();
	}

	public Date getDateFrom() {
		return dateFrom;
	}

	public Date getDateTo() {
		return dateTo;
	}

	public boolean[] getDrawDays() {
		return dd;
	}

	public int getFirstDrawDaysCount() {
		return firstDrawDaysCount;
	}

	public int getLastDrawDaysCount() {
		return lastDrawDaysCount;
	}
	
	public WnFilter copy() {
		return new WnFilterImpl(this);
	}

	/**
	 * Takes the given array as it is and sizes the counts to its length.
	 */
	public void setDrawDays(boolean[] dd) {
		this.dd = dd;
		this.drawCounts = new int[dd.length];
		Arrays.fill(this.drawCounts, 0);
	}

	public boolean getShowAllDaysInWnSelectionPanel() {
		return showAllDaysInWnSelectionPanel;
	}

	public void setShowAllDaysInWnSelectionPanel(boolean showAllDaysInWnSelectionPanel) {
		this.showAllDaysInWnSelectionPanel = showAllDaysInWnSelectionPanel;
		drawCounts = new int[getDDCount()];
	}

	public void init() {
		return;
	}

	private void initDD() {
		if (null == dd) {
			dd = new boolean[getDDCount()];
			Arrays.fill(dd, true);
		}
	}
}
