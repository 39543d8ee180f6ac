package com.cyleno.wn.selection;

import com.cyleno.wn.WnFilter;
import ver4.com.cyleno.wn.calendar.WnDate;

/**
 * Selects the draws of the selected draw days except the latest ones.
 */
public class AllButLatestDrawWnFilterImpl extends LatestDrawWnFilterImpl {

	public AllButLatestDrawWnFilterImpl() {
	}

	protected AllButLatestDrawWnFilterImpl(AllButLatestDrawWnFilterImpl src) {
		super(src);
	}

	public WnFilter copy() {
		return new AllButLatestDrawWnFilterImpl(this);
	}

	protected boolean doFilter(WnDate wnDate, int index) {
		return drawDays[index] && !super.doFilter(wnDate, index);
	}
}
