/*
 * Accepts a ticket position when the number there lies within that position's inclusive bounds. It
 * keeps only the two bound arrays given at construction, so prepare and finish have no work.
 */
package com.cyleno.filters.basic.positional.numberrange;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.filtering.api.PositionalTicketFilter;
import com.cyleno.ui.impl.Utilities;

import org.openide.util.Lookup;

class FilterImpl extends PositionalTicketFilter {

	private final int[] minRanges;
	private final int[] maxRanges;

	public FilterImpl(int[] minRanges, int[] maxRanges) {
		// The length check runs only when assertions are enabled.
		assert minRanges.length == maxRanges.length;
		this.minRanges = Utilities.copyArray(minRanges);
		this.maxRanges = Utilities.copyArray(maxRanges);
	}

	public void prepare(TicketConfig tc, Lookup lkp) {
		//no state, do nothing
	}

	public void finish() {
		//no state, do nothing
	}

	/**
	 * With bounds 5 and 10, the numbers 5 and 10 pass while 4 and 11 fail. A position past the
	 * configured arrays returns false instead of throwing.
	 */
	protected boolean acceptPosition(int pos, TicketNumbers t) {
		if (pos >= minRanges.length) {
			//position outside the configured ranges is rejected
			return false;
		}

		int num = t.getNumberAt(pos);
		return num >= minRanges[pos] && num <= maxRanges[pos];
	}
}
