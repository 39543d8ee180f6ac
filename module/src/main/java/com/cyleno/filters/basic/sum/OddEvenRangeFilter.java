/*
 * Filters tickets by the parity and range of the sum of their unmasked main numbers. prepare and
 * finish do nothing, so accept holds all the logic and uses only the three values fixed at
 * construction.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;

import java.io.IOException;

import org.openide.util.Lookup;

class OddEvenRangeFilter implements TicketFilter {
	private final int minSum;
	private final int maxSum;
    private final boolean odd;
	
    public OddEvenRangeFilter(int minSum, int maxSum, boolean odd) {
        this.minSum = minSum;
        this.maxSum = maxSum;
        this.odd = odd;
    }
	
	@Override
	public void prepare(TicketConfig config, Lookup lookup) throws IOException {
	}

	@Override
	public boolean accept(TicketNumbers ticket) throws IOException {
		int sum = 0;
		int size = ticket.getMainNumberCount();
		// Summing stops once the running sum exceeds maxSum; that partial sum then fails the final
		// range check.
		for (int i = 0; i < size && sum <= maxSum; i++) {
			if (!ticket.isMaskedAt(i)) {
				sum += ticket.getNumberAt(i);
			}
		}
		// Parity is tested first. With odd set, numbers 3, 5 and 9 sum to 17 and pass on to the
		// range check, while 3, 5 and 8 sum to 16 and are rejected.
		if (odd && (sum % 2 == 0)) {
            return false;
        } else if (!odd && (sum % 2 != 0)) {
            return false;
        }
        return (sum >= minSum && sum <= maxSum);
	}

	@Override
	public void finish() {
	}
}
