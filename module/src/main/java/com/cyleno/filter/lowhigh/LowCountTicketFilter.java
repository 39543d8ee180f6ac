package com.cyleno.filter.lowhigh;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;

/**
 * LowCountTicketFilter accepts tickets that have the specified number of
 * numbers lower than or equal to the middle number of the lottery.
 *
 */
class LowCountTicketFilter extends AbstractTicketFilter {
	
	/**
	 * The low number count.
	 */
	int lowCount = 0;

	/**
	 * Number count of a ticket.
	 */
	int ticketCount;
	
	/**
	 * Middle number of the lottery.
	 */
	int midNumber;
	
	/**
	 * Create a new LowCountTicketFilter.
	 * 
	 * @param lowCount The low count used by the filter.
	 */
	public LowCountTicketFilter(int lowCount) {
		this.lowCount = lowCount;
		ticketCount = Lottery.get().getTicketNumberCount();
		midNumber = Lottery.get().getMaxNumber() / 2;
	}
	
	/**
	 * Test if a ticket should be filtered.
	 * 
	 * @param ticket The ticket to test.
	 * @param worker The WorkerController for task synchronization.
	 * @return Boolean true if the ticket matches and should be included.
	 */
	protected boolean doFilter(Ticket ticket, WorkerController worker) {
		int loops = 0;
		int count = 0;
		boolean skip = LowHighFilterParameters.toggle;
		if (!skip) {
			while (loops < ticketCount)
			{
				int number = ticket.getNumberAt(loops);
                boolean lowNumber = number <= midNumber;
                if (lowNumber)
					count++;
				loops++;
			}
            return count == lowCount;
		}
		// with the flag set the first number is read before the bound check
		do {
			int number = ticket.getNumberAt(loops);
			boolean lowNumber = number <= midNumber;
			if (lowNumber)
				count++;
			loops++;
		} while (loops < ticketCount);
        return (count & 1) != 0;
	}

}
