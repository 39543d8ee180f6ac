package com.cyleno.filter.position;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;

/**
 * Filters tickets by whether the numbers at selected positions fall within per-position ranges.
 */
class PositionRangeFilter extends AbstractTicketFilter {

	boolean[] selected; // selected positions
	boolean requireAny; // require all (true) or any (false) selected positions to match?
	int[] minValues, maxValues; // min and max values for each selected
								// position
	int numberCount; // cached from Lottery
	int selectedCount; // total number of selected positions

	// set matching count
	private boolean useRange; // filter activated by number of matched
								// positions?
	private int minCount, maxCount; // min and max positions which must match
									// current ticket

	/** Constructor */
	public PositionRangeFilter(boolean[] selected, boolean requireAny,
			int[] minValues, int[] maxValues, boolean useRange, int minCount, int maxCount) {
		this.selected = selected;
		this.requireAny = requireAny;
		this.minValues = minValues;
		this.maxValues = maxValues;
		this.numberCount = Lottery.get().getTicketNumberCount();
		// count number of selected positions
		this.selectedCount = 0;
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				selectedCount++;
			}
		}
		this.useRange = useRange;
		this.minCount = minCount;
		this.maxCount = maxCount;
	}

	/**
	 * Filtering algorithm implementation.
	 * 
	 * Counts selected, unmasked positions whose number lies in the position's range.
	 */
	protected boolean doFilter(Ticket ticket, WorkerController workerController) {
		int matchingPositions = 0;

		// check each selected position
		for (int i = 0; i < numberCount; i++) {
			// masked positions are skipped
			if (ticket.isMaskedAt(i)) {
				continue;
			}

			// get ticket number
			int ticketNumber = ticket.getNumberAt(i);

			// check number range
			if (selected[i]) {
				// Bounds are inclusive; selected, minValues and maxValues need at least
				// numberCount entries.
				if (ticketNumber >= minValues[i] && ticketNumber <= maxValues[i]) {
					matchingPositions++; // selected & in range
				}
			}
		}

		// evaluate by position count
		if (useRange) {
			// When useRange is set only the count decides, inclusive at both ends, and requireAny
			// is ignored.
			if (matchingPositions >= minCount && matchingPositions <= maxCount) {
				return true;
			} else {
				return false;
			}
		}

		// evaluate
		if (requireAny && matchingPositions == selectedCount) {
			return true;
		}
		if (!requireAny && matchingPositions > 0) {
			return true;
		}
		
		// default result:
		return false;
	}

}
