/*
 * Accepts a ticket when it has min to max unmasked numbers whose tens or units digit differs by
 * exactly one from a digit of the latest draw. Each number is compared either with the draw number
 * at the same position or with every draw number. prepare stores the last draw of the list, and
 * accept returns false while no draw has been stored.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.WnTicketFilter;

import java.io.IOException;
import java.util.List;

import org.openide.util.Lookup;

class AdjacentDigitsFilter extends WnTicketFilter {

	private final boolean firstDigits;
	private final int min;
	private final int max;
	private final boolean matchPositions;

	private Draw latestDraw;

	public AdjacentDigitsFilter(DrawFilter drawFilter, boolean firstDigits, int min, int max, boolean matchPositions) {
		super(drawFilter);

		this.firstDigits = firstDigits;
		this.min = min;
		this.max = max;
		this.matchPositions = matchPositions;
	}

	@Override
	protected void prepare (TicketConfig config, Lookup context, List<Draw> draws) throws IOException {
		if (!draws.isEmpty ()) {
			latestDraw = draws.get (draws.size () - 1);
		}
	}

	public boolean accept(TicketNumbers t) throws IOException {
		if (null == latestDraw) {
			return false;
		}

		int count = 0;

		int drawNumberCount = latestDraw.getMainNumberCount();
		int ticketNumberCount = t.getMainNumberCount();

		if (matchPositions) {
			for (int i = 0; i < ticketNumberCount && i < drawNumberCount; i++) {
				if (!t.isMaskedAt(i)) {
					// n / 10 gives the tens digit and n % 10 the units digit; ticket 12 against
					// draw 23 compares 1 with 2, or 2 with 3, which are adjacent either way.
					int digit1 = firstDigits ? (t.getNumberAt(i) / 10) : (t.getNumberAt(i) % 10);
					int digit2 = firstDigits ? (latestDraw.getNumberAt(i) / 10) : (latestDraw.getNumberAt(i) % 10);

					if (Math.abs(digit1 - digit2) == 1) {
						++count;

						// Stops as soon as the count passes max, since further matches cannot
						// bring it back into range.
						if (count > max) {
							return false;
						}
					}
				}
			}
		} else {
			for (int i = 0; i < ticketNumberCount; i++) {
				if (!t.isMaskedAt(i)) {
					int digit1 = firstDigits ? (t.getNumberAt(i) / 10) : (t.getNumberAt(i) % 10);

					for (int j = 0; j < drawNumberCount; j++) {
						int digit2 = firstDigits ? (latestDraw.getNumberAt(j) / 10) : (latestDraw.getNumberAt(j) % 10);

						if (Math.abs(digit1 - digit2) == 1) {
							++count;

							if (count > max) {
								return false;
							}

							// Each ticket number counts at most once, at its first adjacent draw
							// number.
							break;
						}
					}
				}
			}
		}

		return count >= min;
	}

}
