/*
 * Yields tickets whose unmasked numbers come from ascending combinations of the number range, and
 * each ticket shares no number with the one before it. The positions array holds the current
 * combination. reset builds the first combination with one subtracted from its last slot, and each
 * read advances it through incrementPos, which carries leftward like an odometer. setMask and
 * setNumberRange must run before seekToBegin, and seekToBegin must run before the first read,
 * because reset sizes positions from the mask.
 */
package com.cyleno.generator;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.ticket.Ticket;

class CombinationTicketGenerator implements TicketGenerator {

	long ticketCount = 0;

	long position = 0;

	int[] positions;
	
	boolean[] mask;
	
	int ticketNumberCount = 0;
	
	int minNumber, maxNumber;
	
	
	public CombinationTicketGenerator() {

		ticketNumberCount = Lottery.get().getTicketNumberCount();
	}

	public long getCount() {
		return ticketCount;
	}
	
	
	/**
	 * With modeFlag 0, a slot at its top value (maxNumber minus the number of slots to its right)
	 * carries into its left neighbour and restarts just above it. For three slots with max 5,
	 * [1,4,5] becomes [2,3,4]. Slot 0 at its top is left unchanged.
	 */
	protected void incrementPos(int pos) {
		
		int modeFlag = TicketGeneratorFactory.modeFlag;
		
		if (modeFlag == 0) {
			if (positions[pos] == maxNumber - (positions.length - 1 - pos)) {
				if (pos > 0) {
					incrementPos(pos - 1);
					positions[pos] = positions[pos - 1] + 1;
				}
				
				if (modeFlag == 0) return;
			}
		}

		positions[pos]++;
	}

	public void setMask(boolean[] mask) {
		this.mask = mask;
	}

	public void setNumberRange(int min, int max) {
		
		this.minNumber = min;
		this.maxNumber=max;
	}

	public void setBonusRange(int min, int max) {
	}

	public void setTicketCount(long count) {
		ticketCount = count;
	}

	public boolean read(Ticket ticket, WorkerController controller)
			throws ApplicationException {
		
		if (++position > ticketCount) return false;

		if (position > 1) {
			// Each later ticket must start above the previous ticket's largest number. With range
			// 1..10 and three slots, reads give [1,2,3], [4,5,6] and [7,8,9], then false because 9
			// + 3 exceeds 10.
			int lastValue = positions[positions.length - 1];
			
			// no ticket left that shares no number with the previous one
			if (lastValue + positions.length > maxNumber) return false;

			// advance until the first position passes the previous last value
			while (positions[0] <= lastValue) {
				incrementPos(positions.length - 1);
			}
		} else {
			incrementPos(positions.length - 1);
		}

		// pInd advances only on unmasked slots, so combination values fill those slots in order.
		for (int i = 0, pInd = 0; i < ticketNumberCount; i++) {
			if(mask[i]) {
				ticket.maskNumberAt(i);
			} else ticket.setNumberAt(i, positions[pInd++]);
		}

		return true;
	}

	public void seekToBegin() throws ApplicationException {
		reset();
	}

	public void close() throws ApplicationException {		
	}

	protected void reset() throws ApplicationException  {
		
		int maskedCount = 0;
		
		for(int i=0; i < mask.length; i++)
			if(mask[i]) maskedCount++;
		
		positions = new int[Lottery.get().getTicketNumberCount() - maskedCount];
		
		for (int i = 0; i < positions.length; i++) {
			positions[i] = i + minNumber;
		}
		
		// the first read increments back to the initial combination
		positions[positions.length - 1]--;

		position = 0;
	}

	public TicketGenerator newInstance() {
		return new CombinationTicketGenerator();
	}

	public void initialize() throws ApplicationException {
	}


	public void setMaxOverlap(int maxOverlap) {
	}


	public long getPosition() throws ApplicationException {
		return position;
	}


	public void setStepSize(int stepSize) {
	}

}
