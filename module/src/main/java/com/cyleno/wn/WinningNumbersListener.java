package com.cyleno.wn;

public interface WinningNumbersListener {
	/**
	 * Signify that the winning numbers have been updated, usually in terms of the configuration limited, using the current
number of available
	 * tickets stored in the winning numbers.
	 * @param winningTicketCount the current number of winning tickets available.
	 * @see WinningNumbers#countTickets(WnFilter)
	 * @see WinningNumbers#getLatestTickets()
	 */
void winningNumbersUpdated(long winningTicketCount);
}
