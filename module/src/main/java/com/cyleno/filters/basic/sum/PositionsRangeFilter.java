/*
 * Accepts a ticket when the sum of its unmasked main numbers at the selected positions lies
 * between minSum and maxSum, inclusive; prepare and finish do nothing.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;

import java.io.IOException;

import org.openide.util.Lookup;

class PositionsRangeFilter implements TicketFilter {
	private final int minSum;
	private final int maxSum;
    private boolean[] positions;
	
    public PositionsRangeFilter(int minSum, int maxSum, boolean[] positions) {
        this.minSum = minSum;
        this.maxSum = maxSum;
        this.positions = positions;
    }
	
	@Override
	public void prepare(TicketConfig config, Lookup lookup) throws IOException {
	}

	@Override
	public boolean accept(TicketNumbers ticket) throws IOException {
		int sum = 0;
		int size = ticket.getMainNumberCount();
        // The loop stops at the shorter of the ticket's main-number count and the mask length, so
        // positions beyond the mask are never summed. With mask {true, false, true} and numbers 4,
        // 7 and 9, the sum is 13.
        for (int pos = 0; pos < size && pos < positions.length; pos++) {
			if (!ticket.isMaskedAt(pos) && positions[pos]) {
                int num = ticket.getNumberAt(pos);
                sum+= num;
			}
		}
        return (sum >= minSum && sum <= maxSum);
	}

	@Override
	public void finish() {
	}
}
