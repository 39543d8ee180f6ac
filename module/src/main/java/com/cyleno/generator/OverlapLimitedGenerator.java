/*
 * Produces one ticket per read. generateTicket draws up to ATTEMPTS random candidates of distinct
 * numbers from minNumber..maxNumber and keeps the first that shares at most maxOverlap numbers
 * with each earlier ticket. Kept tickets accumulate in the tickets array, which seekToBegin
 * allocates, so setMask, setNumberRange and seekToBegin must precede read.
 */
package com.cyleno.generator;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.ticket.Ticket;
import com.cyleno.util.RandomGenerator;
import java.util.Arrays;

/**
 * Makes ticketCount random tickets of which no two share more than maxOverlap numbers; each ticket is
 * drawn when read, against the ones before it.
 */
class OverlapLimitedGenerator implements TicketGenerator {

	/** random tickets tried for one ticket before the generator gives up */
	private static final int ATTEMPTS = 10000;

	protected int ticketNumberCount = Lottery.get().getTicketNumberCount();
	protected RandomGenerator rnd = RandomGenerator.get();
	protected boolean sortTickets = true;
	protected long ticketCount;
	protected long currentIndex;
	protected int[][] tickets;
	protected boolean[] masked;
	protected int minNumber;
	protected int maxNumber;
	protected int maxOverlap;

	public void setMask(boolean[] mask) {
		masked = mask;
	}

	public void setNumberRange(int min, int max) {
		minNumber = min;
		maxNumber = max;
	}

	public void setBonusRange(int min, int max) {
	}

	public void setTicketCount(long count) {
		ticketCount = count;
	}

	public void setMaxOverlap(int maxOverlap) {
		this.maxOverlap = maxOverlap;
	}

	public void setStepSize(int stepSize) {
	}

	public TicketGenerator newInstance() {
		return new OverlapLimitedGenerator();
	}

	public void initialize() {
	}

	public boolean read(Ticket ticket, WorkerController controller) throws ApplicationException {
		// currentIndex is advanced first, so it counts from 1 and ticket k is stored at
		// tickets[k-1]. Past ticketCount, or when no candidate fits, read returns false.
		if (++currentIndex > ticketCount || !generateTicket(controller)) {
			return false;
		}
		for (int i = 0; i < ticketNumberCount; i++) {
			if (masked[i]) {
				ticket.maskNumberAt(i);
			} else {
				ticket.setNumberAt(i, tickets[(int)(currentIndex - 1)][i]);
			}
		}
		return true;
	}

	/**
	 * Draws ticket currentIndex; false when none fits the overlap limit or the job is cancelled.
	 */
	protected boolean generateTicket(WorkerController controller) {
		int index = (int)(currentIndex - 1);
		// Indexed by number value, so it needs maxNumber + 1 slots. After a candidate is built it
		// marks that candidate's numbers, and fits reads those marks.
		boolean[] used = new boolean[maxNumber + 1];
		for (int attempt = 0; attempt < ATTEMPTS && !controller.isCancelRequested(); attempt++) {
			int[] candidate = new int[ticketNumberCount];
			Arrays.fill(used, false);
			for (int i = 0; i < candidate.length; i++) {
				// Redraws until a number not yet in the candidate turns up, so the range must hold
				// at least ticketNumberCount numbers for this loop to finish.
				do {
					candidate[i] = rnd.getNumber(maxNumber - minNumber + 1) + minNumber;
				} while (used[candidate[i]]);
				used[candidate[i]] = true;
			}
			if (sortTickets) {
				Arrays.sort(candidate);
			}
			if (fits(candidate, used, index)) {
				tickets[index] = candidate;
				return true;
			}
		}
		return false;
	}

	private boolean fits(int[] candidate, boolean[] used, int count) {
		// Counts, for each earlier ticket, how many of its numbers the candidate also holds. For
		// example, candidate 1,2,3 against 2,3,4 shares 2, which is rejected when maxOverlap is 1.
		for (int t = 0; t < count; t++) {
			int shared = 0;
			for (int i = 0; i < ticketNumberCount; i++) {
				if (used[tickets[t][i]]) {
					shared++;
				}
			}
			if (shared > maxOverlap) {
				return false;
			}
		}
		return true;
	}

	public long getCount() {
		return ticketCount;
	}

	public long getPosition() {
		return currentIndex;
	}

	public void seekToBegin() {
		currentIndex = 0;
		tickets = new int[(int)ticketCount][];
	}

	public void close() {
	}
}
