package com.cyleno.filter.position;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;

class PositionMembershipFilter extends AbstractTicketFilter {

	private boolean[] selected; // selected positions
	private boolean requireAny; // require all (true) or any (false) selected positions to match?
	private boolean[][] allowed; // allowed values for each position
	private int numberCount; // cached from Lottery
	private int selectedCount; // total number of selected positions

	// set matching count
	private boolean useRange; // filter activated by number of matched positions?
	private int minCount, maxCount; // min and max positions which must match current ticket

	/** Constructor */
	public PositionMembershipFilter(boolean[] selected, boolean requireAny, boolean[][] allowed, boolean useRange,
			int minCount, int maxCount) {
		this.selected = selected;
		this.requireAny = requireAny;
		this.allowed = allowed;
		this.numberCount = Lottery.get().getTicketNumberCount();

		// count and total amount of selected positions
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
	 * Loops through each position and checks if the number is among allowed position values.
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
			int number = ticket.getNumberAt(i);

			// check number membership
			if (selected[i]) {
				// The number itself indexes the row, so each row must be longer than the largest
				// possible number; for example, numbers 1 to 49 need 50 entries. allowed needs
				// numberCount rows.
				if (allowed[i][number]) {// is the number allowed for this position?
					matchingPositions++;
				}
			}
		}

		// evaluate by position count
		if (useRange) {
			// Only the inclusive count decides when useRange is set.
			if (matchingPositions >= minCount && matchingPositions <= maxCount) {
				return true;
			} else {
				return false;
			}
		}

		// evaluate
		if (requireAny && matchingPositions == selectedCount) {
			// With no selected positions the all mode passes every ticket. A masked selected
			// position stays in selectedCount, so it keeps the all mode from passing.
			return true;
		}
		if (!requireAny && matchingPositions > 0) {
			return true;
		}
		
		// default result:
		return false;
	}

}
