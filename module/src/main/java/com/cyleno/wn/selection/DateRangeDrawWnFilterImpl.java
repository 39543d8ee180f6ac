/*
 * Narrows the draw-day selection of the parent filter to draws dated from dateFrom to dateTo,
 * where a null bound sets no limit on that side.
 */
package com.cyleno.wn.selection;

import com.cyleno.wn.WnFilter;
import java.util.Date;
import ver4.com.cyleno.wn.calendar.WnDate;

/**
 * Selects the draws of the selected draw days from one date to another (both included).
 */
public class DateRangeDrawWnFilterImpl extends DrawWnFilterImpl {

	private Date dateFrom;
	private Date dateTo;

	public DateRangeDrawWnFilterImpl() {
	}

	protected DateRangeDrawWnFilterImpl(DateRangeDrawWnFilterImpl src) {
		super(src);
		dateFrom = src.dateFrom;
		dateTo = src.dateTo;
	}

	public WnFilter copy() {
		return new DateRangeDrawWnFilterImpl(this);
	}

	public Date getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(Date dateFrom) {
		this.dateFrom = dateFrom;
	}

	public Date getDateTo() {
		return dateTo;
	}

	public void setDateTo(Date dateTo) {
		this.dateTo = dateTo;
	}

	protected boolean doFilter(WnDate wnDate, int index) {
		Date date = wnDate.asDate();
		// Both bounds are inclusive, because !before and !after are both true for an equal date.
		// The comparison uses the full Date values from asDate, so any time of day they carry
		// counts too.
		return super.doFilter(wnDate, index) && (null == dateFrom || !date.before(dateFrom))
				&& (null == dateTo || !date.after(dateTo));
	}
}
