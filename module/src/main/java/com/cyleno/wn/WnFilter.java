package com.cyleno.wn;

public interface WnFilter {
	public boolean filter(WnTicket wnTicket);
	public boolean isReverseFilter();
	public WnFilter copy();
	/**
	 * Initialize the filter, if necessary. Not all filters use this method.
	 */
	public void init();
}
