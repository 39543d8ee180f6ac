/*
 * Accepts a ticket when the number of selected pairs that appear as isolated runs of exactly two
 * lies between minCount and maxCount.
 */
package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.ui.impl.Utilities;

import java.io.IOException;

import org.openide.util.Lookup;

class PairsFilter implements TicketFilter {
	
	private final int [] pairs;
	private final int minCount;
	private final int maxCount;

	public PairsFilter(int [] pairs, int min, int max) {
		super();
		
		this.pairs = Utilities.copyArray(pairs);
		minCount = min;
		maxCount = max;
	}
	
	public void prepare(TicketConfig config, Lookup lkp) throws IOException {}

	public boolean accept(TicketNumbers t) {
		int count = 0;

		int size = t.getMainNumberCount();

		// Each entry in pairs is the lower number of a pair, and it is tested at every adjacent
		// position. For ticket 3,4,7,8,9 with pairs {3,7}, 3,4 counts because 7 follows it, while
		// 7,8 is skipped because 9 follows it, so count is 1.
		for (int p : pairs) {
			// The i == size - 2 and i == 0 tests short-circuit, so the neighbour checks never read
			// outside the ticket.
			for (int i = 0; i < size - 1; i++) {
				// the pair must not be part of a longer run
				if (p == t.getNumberAt(i) && 
					p + 1 == t.getNumberAt(i + 1) &&
					(i == size - 2 || p + 2 != t.getNumberAt(i + 2)) &&
					(i == 0 || p - 1 != t.getNumberAt(i - 1))) {
					// found it
					count++;
					// Rejecting as soon as max is exceeded skips the rest of the scan.
					if (count > maxCount) {
						// too many
						return false;
					}
				}
			}
		}
		
		return count >= minCount;
	}

	public void finish() {}
}
