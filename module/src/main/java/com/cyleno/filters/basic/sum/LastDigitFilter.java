package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;

import org.openide.util.Lookup;

/**
 * Accepts a ticket when the last digit of the sum of its unmasked main numbers is selected.
 */
class LastDigitFilter implements TicketFilter {
	private final boolean[] digits;
	
	public LastDigitFilter (boolean[] digits) {
		// Copied so later changes to the caller's array do not alter this filter.
		this.digits = new boolean[digits.length];
		System.arraycopy(digits, 0, this.digits, 0, digits.length);
	}

	public void prepare(TicketConfig config, Lookup lkp) {
		// no-op
	}

	public boolean accept(TicketNumbers t) {
		// calculate sum of ticket numbers:
		int sum = 0;
		int size = t.getMainNumberCount ();
		for (int i = 0; i < size; i++) {
			if (t.isMaskedAt(i))
				continue;
			sum += t.getNumberAt(i);
		}
		
		// accept if the last digit of the sum is selected:
		int lastDigit = sum % 10;
		// E.g. a sum of 137 looks up digits[7].
		return digits [lastDigit];
	}

	public void finish() {
		// no-op
	}

}
