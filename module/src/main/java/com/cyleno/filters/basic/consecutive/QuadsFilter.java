/*
 * Accepts a ticket when the count of selected quads found as isolated runs of exactly four lies
 * between minCount and maxCount.
 */
package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.ui.impl.Utilities;

import java.io.IOException;

import org.openide.util.Lookup;

class QuadsFilter implements TicketFilter {
	
	private final int[] quads;
	private final int minCount;
	private final int maxCount;

	public QuadsFilter(int[] quads, int min, int max) {
		super();
		
		this.quads = Utilities.copyArray(quads);
		minCount = min;
		maxCount = max;
	}
	
	public void prepare(TicketConfig config, Lookup lkp) throws IOException {}

	public boolean accept(TicketNumbers t) {
		
		int count = 0;
		int size = t.getMainNumberCount();

		// Each entry is the lowest number of a quad. For ticket 1,2,3,4,5,20 with quads {1,2}, 1
		// is rejected because 5 follows its run, and 2 is rejected because 1 precedes it, so count
		// is 0.
		for (int num : quads) {
			// Stopping below size - 3 keeps i + 3 in range, and tickets with fewer than four
			// numbers run no iterations.
			for (int i = 0; i < size - 3; i++) {
				// the quad must not be part of a longer run
				if (num == t.getNumberAt(i) &&
					num + 1 == t.getNumberAt(i + 1) &&
					num + 2 == t.getNumberAt(i + 2) &&
					num + 3 == t.getNumberAt(i + 3) &&
					(i == size - 4 || num + 4 != t.getNumberAt(i + 4)) &&
					(i == 0 || num - 1 != t.getNumberAt(i - 1))) {
					// found it
					count++;
					// Returns false at once when the count passes maxCount, since no later match
					// can lower it.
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
