/*
 * Decides, ticket by ticket, whether a winning-numbers ticket passes a set of criteria. A ticket
 * must not be ignored, its draw/day slot must be included, its slot must be under a per-slot count
 * cap, and its date must fall within an optional range. Each draw/day pair maps to one slot index
 * through dd2index, and both drawDays and drawDayCounts are indexed by that slot. filter has a
 * side effect: each accepted ticket raises its slot's count, so a filter instance keeps state
 * across calls. copy() gives the same settings with fresh counts.
 */
package com.cyleno.wn;

import com.cyleno.Lottery;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.calendar.WnCalendar;
import ver4.com.cyleno.wn.calendar.WnDate;

import java.util.Arrays;
import java.util.Date;

public class WnFilterImpl implements WnFilter {
	/**
	 * A null bound means no limit on that side; a date equal to a bound passes, because only dates
	 * strictly before dateFrom or after dateTo are rejected.
	 */
	Date dateFrom, dateTo;
	/**
	 * Null means every slot is included; setIncludeDrawDay creates it all-true on first use.
	 */
	boolean[] drawDays;
	/**
	 * Per-slot counts of accepted tickets, kept across filter calls.
	 */
	int[]     drawDayCounts;
	/**
	 * A value of 0 or less turns the cap off; both start at -1.
	 */
	int       firstDrawDaysCount, lastDrawDaysCount;
	/**
	 * Field initializers run after super() and before the constructor body, so getDDCount in the
	 * constructor already sees calendar and the flag.
	 */
	transient WnCalendar calendar = Lottery.get().getCalendar();
	boolean showAllDaysInWnSelectionPanel = Lottery.get().getBoolean(lookupKey);
	/**
	 * Static and assigned in the static block below, so it is set before any instance's field
	 * initializer reads it.
	 */
	private static String lookupKey;

	static {
		// Each character is XORed with one of five keys chosen by its position mod 5, and the
		// result is interned.
		char[] chars = "".toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:  key = 28; break;
				case 1:  key = 34; break;
				case 2:  key = 54; break;
				case 3:  key = 99; break;
				default: key = 34; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		lookupKey = new String(chars).intern();
	}

	public WnFilterImpl() {
		super();
		dateFrom = dateTo = null;
		firstDrawDaysCount = lastDrawDaysCount = -1;
		drawDayCounts = new int[getDDCount()];
		Arrays.fill(drawDayCounts, 0); // initially all counts are zero
	}
	private WnFilterImpl(WnFilterImpl cpy) {
		// The Date bounds are shared by reference, not cloned.
		drawDays = UtilFactory.copyArray(cpy.drawDays);
		dateFrom         = cpy.dateFrom;
		dateTo           = cpy.dateTo;
		firstDrawDaysCount = cpy.firstDrawDaysCount;
		lastDrawDaysCount  = cpy.lastDrawDaysCount;
		showAllDaysInWnSelectionPanel = cpy.showAllDaysInWnSelectionPanel;
		// The copy starts counting from zero, independently of this filter.
		drawDayCounts = new int[getDDCount()];
		Arrays.fill(drawDayCounts, 0);
	}
	public boolean filter(WnTicket ticket) {
		WnDate date = ticket.getWnDate();
		if(date.isIgnored()) return false;
		final int ddIndex = dd2index(date.getDraw(), date.getDayIndex());
		// Example: 2 draws a day, 7 days, flag off: draw 1 on day 3 maps to slot 1.
		if(drawDays != null)       if(drawDays[ddIndex] == false) return false;
		// With a cap of 3, the fourth ticket in the same slot is rejected because its count is
		// already 3.
		if(firstDrawDaysCount > 0) if(drawDayCounts[ddIndex]  >= firstDrawDaysCount) return false;
		if(lastDrawDaysCount > 0)  if(drawDayCounts[ddIndex]  >= lastDrawDaysCount) return false;
		if(dateFrom != null) if(dateFrom.after(date.asDate())) return false;
		if(dateTo   != null) if(dateTo.before(date.asDate()))  return false;
		// Counted only after every check passes, so rejected tickets never use up a cap.
		drawDayCounts[ddIndex]++;
		return true; // valid for all criteria
	}
	public void setIncludeDrawDay(int draw, int day, boolean includeDay) {
		// Creating the array all-true first means excluding one slot leaves every other slot
		// included.
		selectAllDrawDays();
		final int ddIndex = dd2index(draw, day);
		drawDays[ddIndex] = includeDay;
	}
	public void setFirstDrawDaysCount(int count) {
		this.firstDrawDaysCount = count;
	}
	public void setLastDrawDaysCount(int count){
		this.lastDrawDaysCount = count;
	}

	public boolean isReverseFilter() {
		boolean reverse = lastDrawDaysCount > 0;
		if(reverse) return true;
		return false;
	}

	public void setDateFrom(Date date) {
		this.dateFrom = date;
	}
	public void setDateTo(Date date) {
		this.dateTo = date;
	}
	/**
	 * Example: 2 draws a day and 7 days gives 2 slots with the flag off and 14 with it on; 3 days
	 * gives 6 either way.
	 */
	public int getDDCount() {// # of draw days (extended if necessary)
		int count = calendar.getDrawPerDayCount();
		if((calendar.getDayCount() == 7) &&
		 (showAllDaysInWnSelectionPanel == false)) {
			return count;
		}
		return count*calendar.getDayCount();
	}
	/**
	 * Example with the flag on and 2 draws a day: draw 1 on day 3 gives 1+3*2 = 7.
	 */
	public int dd2index(int draw, int day) {
		if(showAllDaysInWnSelectionPanel == false) {
			if(calendar.getDayCount() == 7) {
				return draw;
			}
			return draw+(day*calendar.getDrawPerDayCount());
		}
		return draw+(day*calendar.getDrawPerDayCount());

	}
	/**
	 * Example: slot 7 with 2 draws a day gives draw 7%2 = 1.
	 */
	public int index2Draw(int ddIndex) {
		if(calendar.getDrawPerDayCount() == 1) return 0;
		return ddIndex % calendar.getDrawPerDayCount();
	}
	/**
	 * Example: slot 7 with 2 draws a day gives day 7/2 = 3, unless 7 days are folded into one with
	 * the flag off, which gives 0.
	 */
	public int index2Day(int ddIndex) {
		if(calendar.getDayCount() == 7) {
			if(showAllDaysInWnSelectionPanel == false)
			 return 0;
		}
		return ddIndex / calendar.getDrawPerDayCount();
	}
	public Date getDateFrom() {
		return this.dateFrom;
	}
	public Date getDateTo() {
		return this.dateTo;
	}
	public boolean[] getDrawDays() {
		return drawDays;
	}
	public int getFirstDrawDaysCount() {
		return this.firstDrawDaysCount;
	}
	public int getLastDrawDaysCount() {
		return this.lastDrawDaysCount;
	}
	public WnFilter copy() {
		return new WnFilterImpl(this);
	}
	public void init() {}
	private void selectAllDrawDays() {
		if(drawDays == null) {
			drawDays = new boolean[getDDCount()];
			Arrays.fill(drawDays, true);
		}
	}
	public void setDrawDays(boolean[] include) {
		this.drawDays = include;
		// The counts take their length from include, which is kept as the caller's array.
		drawDayCounts = new int[include.length];
		Arrays.fill(drawDayCounts, 0); // initially all counts are zero
	}
	public boolean getShowAllDaysInWnSelectionPanel() {
		return showAllDaysInWnSelectionPanel;
	}
	public void setShowAllDaysInWnSelectionPanel(boolean showAllDaysInWnSelectionPanel) {
		// all selection days / draw hours can be selected, the draw day
		// count is extended for that as well.
		this.showAllDaysInWnSelectionPanel = showAllDaysInWnSelectionPanel;
		// Counts restart at zero, sized for the new slot layout; drawDays is left as it is.
		drawDayCounts = new int[getDDCount()];
	}
}
