/*
 * Holds the ticket-range parameters: a mode flag, the run length and the allowed difference range.
 * The parameters get their defaults from the ticket configuration in initialize. They can be
 * described, validated, edited through the customizer and turned into filters. The customizer
 * writes them back through set.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class TicketRangeSettings extends FilterSettings {

	private boolean every;
	private int neighbors;
	private int minDiff;
	private int maxDiff;

	public TicketRangeSettings() {
		super(
				NbBundle.getMessage(TicketRangeSettings.class, "LBL_TicketRangeProvider"),
				new HelpCtx("com.cyleno.filters.basic.TicketRangeProvider"));
	}

	@Override
	protected void initialize(TicketConfig config) {
		// Defaults: every run of 2 neighbors with a difference from 1 up to the full span, which
		// is 48 for numbers 1 to 49.
		every = true;
		neighbors = 2;
		minDiff = 1;
		maxDiff = config.getMaxNumber() - config.getMinNumber();
	}

	@Override
	public String describe() {
		StringBuilder res = new StringBuilder();
		res.append(NbBundle.getMessage(TicketRangeSettings.class, "Descr_TicketRange",
				every
						? NbBundle.getMessage(TicketRangeSettings.class, "LBL_EVERY")
						: NbBundle.getMessage(TicketRangeSettings.class, "LBL_ANY"), neighbors, minDiff, maxDiff));
		return res.toString();
	}

	@Override
	public void validate(FilterValidationResult fvr) {
		validate(fvr, minDiff, maxDiff);
	}

	/**
	 * Shared with the customizer; only min greater than max is an error, so equal bounds are
	 * allowed.
	 */
	static void validate(FilterValidationResult fvr, int minDiff, int maxDiff) {
		if (minDiff > maxDiff) {
			fvr.addError(NbBundle.getMessage(TicketRangeSettings.class, "Err_MinDiff>Max"));
		}
	}

	@Override
	public FilterCustomizer createCustomizer() {
		return new TicketRangeCustomizer(this);
	}

	@Override
	public TicketFilter[] createFilters(int filterCount) {
		// Each slot gets its own filter built from the stored values, not from any open
		// customizer.
		TicketFilter[] res = new TicketFilter[filterCount];
		for (int i = 0; i < res.length; i++) {
			res[i] = new TicketRangeFilter(every, neighbors, minDiff, maxDiff);
		}
		return res;
	}

	/**
	 * Stores the values without checking them; callers are expected to validate first.
	 */
	void set(boolean every, int neighbors, int min, int max) {
		this.every = every;
		this.neighbors = neighbors;
		this.maxDiff = max;
		this.minDiff = min;
	}

	boolean isEvery() {
		return every;
	}

	int getMaxDiff() {
		return maxDiff;
	}

	int getMinDiff() {
		return minDiff;
	}

	int getNeighbors() {
		return neighbors;
	}
}
