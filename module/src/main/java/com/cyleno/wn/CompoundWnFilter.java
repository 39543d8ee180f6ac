/*
 * Combines filters so a ticket passes only when every contained filter accepts it, checked in
 * array order and stopping at the first rejection; the compound is a reverse filter if any member
 * is one.
 */
package com.cyleno.wn;

public class CompoundWnFilter implements WnFilter {
	WnFilter[] filters;

	public CompoundWnFilter(WnFilter filter1, WnFilter filter2) {
		filters = new WnFilter[2];
		filters[0] = filter1;
		filters[1] = filter2;
	}
	private CompoundWnFilter(CompoundWnFilter filter) {
		if(filter.filters!=null) {
			filters = new WnFilter[filter.filters.length];
			// The copy gets its own array but holds the same member filter objects, so their state
			// stays shared.
			System.arraycopy(filter.filters,0,filters,0,filters.length);
		} else {
			filters = null;
		}
	}
	public boolean filter(WnTicket ticket) {
		for(int i = 0; i < filters.length; i++) {
			if(!filters[i].filter(ticket)) {
				return false;
			}
		}
		return true;
	}
	public boolean isReverseFilter() {
		for(int i = 0; i < filters.length; i++) {
			if(filters[i].isReverseFilter()) {
				return true;
			}
		}
		return false;
	}
	public WnFilter copy() {
		return new CompoundWnFilter(this);
	}
	/**
	 * Initialize each contained filter.
	 */
	public void init() {
		for(int i = 0; i < filters.length; i++) {
			filters[i].init();
		}
	}
}
