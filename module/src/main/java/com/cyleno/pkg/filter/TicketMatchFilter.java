/*
 * Decides whether a candidate ticket is accepted by comparing it with the tickets read from the
 * current package's stream. Each comparison yields a match-kind index, and the hits for each
 * flagged kind are counted. A kind with no upper bound accepts as soon as its minimum is reached.
 * Otherwise the counts are checked against the minimum and maximum bounds after the scan. The
 * stream, the read position, the scratch ticket and the hit counts are instance state that is
 * reused on every doFilter call.
 */
package com.cyleno.pkg.filter;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.stream.SeekableTicketStream;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketMatch;

import java.util.Arrays;

class TicketMatchFilter extends AbstractTicketFilter {

	private TicketStream stream;
	private long position = 0;

	private boolean flags[];
	private int minCounts[];
	private int maxCounts[];

	private int hitCounts[];

	private TicketMatch match;
	private Ticket ticket;
	private int zeroMatchIndex;

	public TicketMatchFilter(boolean[] flags, int[] minCounts, int[] maxCounts) throws ApplicationException {

		this.flags = flags;

		this.minCounts = minCounts;
		this.maxCounts = maxCounts;

		ticket = Lottery.get().createTicket();
		match = Lottery.get().createMatch();
		stream = TicketPackage.get().getTickets();
		zeroMatchIndex = match.getZeroMatchIndex();

		// Missing or mismatched arrays fall back to a minimum of 1 and a maximum of 0 for each
		// kind, and a maximum of 0 means no upper bound.
		if (minCounts == null || minCounts.length != flags.length) {
			this.minCounts = new int[flags.length];
			Arrays.fill(this.minCounts, 1);
		}

		if (maxCounts == null || maxCounts.length != flags.length) {
			this.maxCounts = new int[flags.length];
			Arrays.fill(this.maxCounts, 0);
		}

		// A minimum below 1 is raised to 1, so for example 0 or -3 both become 1.
		for(int i = 0 ; i < this.minCounts.length; i++)
			if(this.minCounts[i] < 1) this.minCounts[i] = 1;

		hitCounts = new int[flags.length];

	}

	@Override
	protected boolean doFilter(Ticket ticket, WorkerController controller) throws ApplicationException {

		boolean atEOF = false;
		boolean zeroMatchesOnly = true;

		Arrays.fill(hitCounts, 0);

		// A seekable stream starts at position+1, so the call made with position 2 starts at 3.
		// Any other stream restarts from the beginning on each call.
		if(stream instanceof SeekableTicketStream) {
			((SeekableTicketStream) stream).seekTo(position + 1);
		} else {
			stream.seekToBegin();
		}

		while (!atEOF) {
			if (!stream.read(this.ticket, controller)) {
				atEOF = true;
				break;
			}

			if (controller.isCancelRequested()) {
				atEOF = true;
				break;
			}

			int matchIndex = match.match(ticket, this.ticket);

			// A negative index means the two tickets fall into no match kind, so that read is
			// skipped.
			if (matchIndex < 0) {
				continue;
			}

			// a match kind without an upper bound accepts the ticket as soon as its minimum is reached
			if (matchIndex != zeroMatchIndex) {

				zeroMatchesOnly = false;

				if (flags[matchIndex]) {

					hitCounts[matchIndex]++;

					// For example, with a minimum of 2 and a maximum of 0, the second hit accepts
					// the ticket at once.
					if (hitCounts[matchIndex] >= minCounts[matchIndex] && maxCounts[matchIndex] < 1) {
						position++;
						return true;
					}
				}
			}
		}

		// The position advances once per call on both exit paths, so the next seekable scan starts
		// one place further.
		position++;

		// A flagged zero-match kind accepts only when no other kind matched during the whole scan.
		boolean conflict = zeroMatchesOnly && flags[zeroMatchIndex];

		for (int i = 0; i < flags.length; i++) {
			if (conflict) break;
			if (flags[i]) {
				// For example, a minimum of 1 with a maximum of 3 accepts 2 hits but rejects 4.
				// Kinds with a maximum of 0 can never pass this check, since every minimum is at
				// least 1.
				if (hitCounts[i] >= minCounts[i] && hitCounts[i] <= maxCounts[i]) {
					conflict = true;
				}
			}
		}

		return conflict;

	}

}
