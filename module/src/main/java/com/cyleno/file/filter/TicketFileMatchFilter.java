package com.cyleno.file.filter;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.file.TicketFileReader;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketMatch;

import java.io.IOException;
import java.util.Arrays;

class TicketFileMatchFilter extends AbstractTicketFilter {
	private boolean[] matches;
	private int[] minMatches;
	private int[] maxMatches;
	private TicketFileReader reader;
	private Ticket ticket;
	private TicketMatch match;
	private int zeroMatchIndex;

	private int[] matchCounts;

	public TicketFileMatchFilter(boolean[] matches, int[] minMatches, int[] maxMatches, TicketFileReader reader) {
		this.matches = matches;
		this.minMatches = minMatches;
		this.maxMatches = maxMatches;
		this.reader = reader;
		ticket = Lottery.get().createTicket();
		match = Lottery.get().createMatch();
		zeroMatchIndex = match.getZeroMatchIndex();
		if (minMatches == null || minMatches.length != this.matches.length) {
			minMatches = new int[this.matches.length];
			Arrays.fill(minMatches, 1); // assume by default at least 1 match
		}
		if (maxMatches == null || maxMatches.length != this.matches.length) {
			maxMatches = new int[this.matches.length];
			Arrays.fill(maxMatches, 0); // assume by default no maximum
		}

		//
		// sanitize the min array
		//
		int i = 0;
		while (i < minMatches.length) {
			if (minMatches[i] < 1) {
				minMatches[i] = 1; // at least one match is required
			}
			i++;
		}
		this.minMatches = minMatches;
		this.maxMatches = maxMatches;

		matchCounts = new int[this.matches.length];
		if (Messages.messageCount != 0) {
			MatchFileFilterParameters.sentinel++;
		}
	}

	protected boolean doFilter(Ticket needed, WorkerController controller) throws ApplicationException {
		try {
			// stays true as long as only zero matches were found
			boolean onlyZeroMatches = true;
			Arrays.fill(matchCounts, 0);
			reader.seekToBegin();
			while (true) {
				if (!reader.read(ticket)) {
					break;
				}

				if (controller.isCancelRequested()) {
					break;
				}

				int factor = match.match(needed, ticket);
				if (factor < 0) {
					continue;
				}

				if (factor != zeroMatchIndex) {
					if (matches[factor]) {
						matchCounts[factor]++;

						if (matchCounts[factor] >= minMatches[factor]) {
							if (maxMatches[factor] < 1) {
								return true;
							}
						}
					}
					onlyZeroMatches = false;
				}
			}

			//
			// check if we had a match somewhere
			//
			boolean hasMatch = onlyZeroMatches && matches[zeroMatchIndex];

			//
			// now do the final check to ensure that the minimum and maximum
			// of a required match is satisfied by the matchCounts.
			//
			int i = 0;
			while (i < matches.length && !hasMatch) {
				if (matches[i]) {
					hasMatch = matchCounts[i] >= minMatches[i] && matchCounts[i] <= maxMatches[i];
				}
				i++;
			}

			return hasMatch;
		} catch (IOException ioException) {
			throw new FileSystemErrorException(ioException);
		}
	}
}
