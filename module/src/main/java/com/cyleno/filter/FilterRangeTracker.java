package com.cyleno.filter;

import java.util.HashMap;

/**
 * The value range last marked for each filter value id (by the old chart), that filter panels offer
 * as their limits.
 */
public class FilterRangeTracker {

	private static final FilterRangeTracker theInstance = new FilterRangeTracker();

	private final HashMap minRanges = new HashMap();
	private final HashMap maxRanges = new HashMap();

	public static FilterRangeTracker getDefault() {
		return theInstance;
	}

	public synchronized void setRange(String id, double min, double max) {
		minRanges.put(id, Double.valueOf(min));
		maxRanges.put(id, Double.valueOf(max));
	}

	public synchronized void clear(String id) {
		minRanges.remove(id);
		maxRanges.remove(id);
	}

	public synchronized boolean isMinRangeSet(String id) {
		return minRanges.containsKey(id);
	}

	public synchronized boolean isMaxRangeSet(String id) {
		return maxRanges.containsKey(id);
	}

	public synchronized double getMinRange(String id) {
		return ((Double)minRanges.get(id)).doubleValue();
	}

	public synchronized double getMaxRange(String id) {
		return ((Double)maxRanges.get(id)).doubleValue();
	}
}
