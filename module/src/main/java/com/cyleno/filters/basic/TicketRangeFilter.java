/*
 * Accepts or rejects a ticket by the differences between numbers inside each run of `neighbors`
 * consecutive positions. prepare must run before accept, because it chooses between the sorted and
 * unsorted checks. In "every" mode each checked run must fall in minDiff..maxDiff; otherwise one
 * matching run is enough.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;

import java.io.IOException;

import org.openide.util.Lookup;

class TicketRangeFilter implements TicketFilter {

	private final boolean every;
	private final int neighbors;
	private final int minDiff;
	private final int maxDiff;

	private boolean numbersAreSorted;

	public TicketRangeFilter(boolean every, int neighbors, int minDiff, int maxDiff) {
		this.every = every;
		this.neighbors = neighbors;
		this.minDiff = minDiff;
		this.maxDiff = maxDiff;
	}

	@Override
	public void prepare(TicketConfig config, Lookup lkp) throws IOException {
		numbersAreSorted = config.numbersAreSorted();
	}

	@Override
	public boolean accept(TicketNumbers t) {
		int size = t.getMainNumberCount();
		if (numbersAreSorted) {
			// Sorted case: only the two ends of a run are compared, because in a sorted ticket
			// they give its span; with neighbors 3 and the numbers 4, 9, 15, the difference is 15
			// - 4 = 11. A run with a masked end is skipped.
			for (int i = 0; i < size - neighbors + 1; i++) {
				if (!t.isMaskedAt(i) && !t.isMaskedAt(i + neighbors - 1)) {
					int num1 = t.getNumberAt(i);
					int num2 = t.getNumberAt(i + neighbors - 1);
					int diff = num2 - num1;
					boolean inRange = diff >= minDiff && diff <= maxDiff;
					if (inRange && !every) {
						return true;
					} else if (!inRange && every) {
						return false;
					}
				}
			}
		} else {
			// Unsorted case: each unmasked later number in the run is compared with the run's
			// first number, and the check stops at the first difference that falls outside the
			// range.
			for (int i = 0; i < size - neighbors + 1; i++) {
				if (!t.isMaskedAt(i)) {
					int num = t.getNumberAt(i);
					boolean inRange = true;
					for (int j = i + 1; inRange && j < i + neighbors; j++) {
						if (!t.isMaskedAt(j)) {
							int diff = t.getNumberAt(j) - num;
							if (diff < minDiff || diff > maxDiff) {
								inRange = false;
							}
						}
					}
					if (inRange && !every) {
						return true;
					} else if (!inRange && every) {
						return false;
					}
				}
			}
		}
		// No run decided the result: in "every" mode nothing failed, so the ticket passes; in
		// "any" mode nothing matched, so it fails. The same applies when the ticket has fewer
		// numbers than `neighbors`.
		return every;
	}

	@Override
	public void finish() {
	}
}
