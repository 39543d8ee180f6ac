package com.cyleno.filter.position;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;

/**
 * Filter for parity info (even/odd).
 */
class PositionParityFilter extends AbstractTicketFilter {

	boolean[] selected; // selected positions
	boolean requireAny; // require all (true) or any (false) selected positions to match?
	boolean[] parityFlags; // positions which require odd values
	int numberCount; // cached from Lottery
	int flaggedCount; // total number of selected odd positions
	int selectedCount; // total number of selected even (unflagged) positions

	// set matching count
	private boolean useRange; // filter activated by number of matched
								// positions?
	private int minCount, maxCount; // min and max positions which must match
									// current ticket

	/** Constructor */
	public PositionParityFilter(boolean[] selected,
			boolean requireAny, boolean[] parityFlags, boolean useRange, int minCount,
			int maxCount) {
		this.selected = selected;
		this.requireAny = requireAny;
		this.parityFlags = parityFlags;
		this.numberCount = Lottery.get().getTicketNumberCount();
		// count number of selected "odd" and "even" positions:
		this.flaggedCount = 0;
		// Splits the selected positions into flagged (odd required) and unflagged (even required)
		// counts. selectedCount starts from its field default of 0.
		for (int i = 0; i < selected.length; i++) {
			if (!selected[i]) {
				continue;
			}
			if (parityFlags[i]) {
				flaggedCount++; // flagged & selected
			} else {
				selectedCount++; // unflagged but selected
			}
		}

		this.useRange = useRange;
		this.minCount = minCount;
		this.maxCount = maxCount;
	}

	/**
	 * Filtering algorithm implementation.
	 */
	protected boolean doFilter(Ticket ticket, WorkerController workerController) {
		int selectedMatches = 0, flaggedMatches = 0, totalMatches = 0;

		// check each selected position
		for (int i = 0; i < numberCount; i++) {
			// masked positions are skipped
			if (ticket.isMaskedAt(i)) {
				continue;
			}

			// get ticket number for the position
			int ticketNumber = ticket.getNumberAt(i);

			// checked selected position?
			if (!selected[i]) {
				continue;
			}

			// Java's % yields -1 for a negative odd number, so only non-negative odd numbers count
			// as odd here. A number of the wrong parity for its position adds nothing.
			if (ticketNumber % 2 == 1) {
				if (parityFlags[i]) // odd position, odd number
				{
					flaggedMatches++;
					totalMatches++;
				}
			} else if (ticketNumber % 2 == 0 && !parityFlags[i]) {
				// even number && even check
				selectedMatches++;
				totalMatches++;
			}
		}

		// evaluate by position count
		if (useRange) {
			// totalMatches adds both parities, and requireAny is ignored when useRange is set.
			if (totalMatches >= minCount && totalMatches <= maxCount) {
				return true;
			} else {
				return false;
			}
		}

		// evaluate
		if (requireAny && (selectedMatches == selectedCount)
				&& (flaggedMatches == flaggedCount)) {
			// The all mode needs every selected position of both kinds to match; with nothing
			// selected it passes every ticket.
			return true;
		}
		if (!requireAny && (selectedMatches > 0 || flaggedMatches > 0)) {
			return true;
		}

		// default result:
		return false;
	}

}
