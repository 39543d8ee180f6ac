/*
 * Each read fills the caller's ticket afresh and sorts it. Nothing is stored between reads, so two
 * tickets may come out identical. setMask and setNumberRange must precede read, since fillNumbers
 * uses both masked and usedNumbers.
 */
package com.cyleno.generator;

import com.cyleno.WorkerController;
import com.cyleno.ticket.Ticket;
import com.cyleno.util.RandomGenerator;
import java.util.Arrays;

/**
 * Makes ticketCount tickets of distinct random numbers in the number range; masked positions stay
 * masked.
 */
class RandomTicketGenerator implements TicketGenerator {

	protected boolean[] masked;
	protected boolean[] usedNumbers;
	protected RandomGenerator rnd = RandomGenerator.get();
	protected int minNumber;
	protected int maxNumber;
	protected long ticketCount;
	protected long position;

	public void setMask(boolean[] mask) {
		masked = mask;
	}

	public void setNumberRange(int min, int max) {
		minNumber = min;
		maxNumber = max;
		// Sized max + 1 so that numbers index it directly; the slots below min stay unused.
		usedNumbers = new boolean[max + 1];
	}

	public void setBonusRange(int min, int max) {
	}

	public void setTicketCount(long count) {
		ticketCount = count;
	}

	public void setMaxOverlap(int maxOverlap) {
	}

	public void setStepSize(int stepSize) {
	}

	public TicketGenerator newInstance() {
		return new RandomTicketGenerator();
	}

	public void initialize() {
	}

	public boolean read(Ticket ticket, WorkerController controller) {
		// position is advanced before the check, so after a failed read past the end getPosition
		// reports ticketCount + 1.
		if (++position > ticketCount) {
			return false;
		}
		fillNumbers(ticket);
		ticket.sort();
		return true;
	}

	protected void fillNumbers(Ticket ticket) {
		// Cleared for each ticket, so numbers are distinct only within one ticket.
		Arrays.fill(usedNumbers, false);
		for (int i = 0; i < ticket.getTicketNumberCount(); i++) {
			if (masked[i]) {
				ticket.maskNumberAt(i);
				continue;
			}
			int number;
			do {
				number = rnd.getNumber(maxNumber - minNumber + 1) + minNumber;
			} while (usedNumbers[number]);
			usedNumbers[number] = true;
			ticket.setNumberAt(i, number);
		}
	}

	public long getCount() {
		return ticketCount;
	}

	public long getPosition() {
		return position;
	}

	public void seekToBegin() {
		position = 0;
	}

	public void close() {
	}
}
