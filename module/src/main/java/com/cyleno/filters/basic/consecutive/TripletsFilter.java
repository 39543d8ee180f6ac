/*
 * Accepts a ticket when the count of selected triplets found as isolated runs of exactly three
 * lies between minCount and maxCount.
 */
package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.ui.impl.Utilities;

import java.io.IOException;

import org.openide.util.Lookup;

class TripletsFilter implements TicketFilter {
	
	private final int[] triplets;
	private final int minCount;
	private final int maxCount;

	public TripletsFilter(int[] triplets, int min, int max) {
		super();
		
		this.triplets = Utilities.copyArray(triplets);
		minCount = min;
		maxCount = max;
	}
	
	public void prepare(TicketConfig config, Lookup lkp) throws IOException {}

	public boolean accept(TicketNumbers t) {
		
		int count = 0;
		int size = t.getMainNumberCount();

		// Each entry is the lowest number of a triplet. For ticket 5,6,7,20,21,22 with triplets
		// {5,20}, both runs count: 5,6,7 is followed by 20, and 20,21,22 ends the ticket and
		// follows 7, so count is 2.
		for (int num : triplets) {
			// Stopping below size - 2 keeps i + 2 in range, and the end tests short-circuit before
			// reading i + 3 or i - 1.
			for (int i = 0; i < size - 2; i++) {
				// the triplet must not be part of a longer run
				if (num == t.getNumberAt(i) &&
					num + 1 == t.getNumberAt(i + 1) &&
					num + 2 == t.getNumberAt(i + 2) &&
					(i == size - 3 || num + 3 != t.getNumberAt(i + 3)) &&
					(i == 0 || num - 1 != t.getNumberAt(i - 1))) {
					// found it
					count++;
					// Returns false at once when the count passes maxCount, since later matches
					// only raise it.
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
