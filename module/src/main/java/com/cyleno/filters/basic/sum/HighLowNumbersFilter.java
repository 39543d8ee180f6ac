/*
 * Accepts a ticket when the sum of its unmasked main numbers that fall in the chosen half, low or
 * high, lies within minSum..maxSum; prepare must run first, because it sets the boundary between
 * the halves from the configuration.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;

import java.io.IOException;

import org.openide.util.Lookup;

class HighLowNumbersFilter implements TicketFilter {
	private final int minSum;
	private final int maxSum;
	private final boolean low;
	
	private int maxLow;
	
	public HighLowNumbersFilter (int minSum, int maxSum, boolean low) {
		this.minSum = minSum;
		this.maxSum = maxSum;
		this.low = low;
	}

	public void prepare(TicketConfig config, Lookup lkp) throws IOException {
	    maxLow = config.getMaxNumber() / 2;
	}

	public boolean accept(TicketNumbers t) throws IOException {
		int sum = 0;
		int size = t.getMainNumberCount ();
		
		// calculate sum of low or high numbers according to parameters, and stop
		// early if sum grows too high:
		for (int i = 0; i < size && sum <= maxSum; i++) {
			if (t.isMaskedAt(i))
				continue;
			
			int num = t.getNumberAt(i);
			// With a maximum number of 49, maxLow is 24: low mode adds 1..24 and high mode adds
			// 25..49.
			if (low && num <= maxLow || !low && num > maxLow)
				sum += t.getNumberAt(i);
		}
			
		return sum >= minSum && sum <= maxSum;
	}

	public void finish() {
		// no-op
	}

}
