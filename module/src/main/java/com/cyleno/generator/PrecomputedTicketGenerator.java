/*
 * Hands out tickets whose main numbers come from a precomputed table held by the parent class, and
 * adds freshly drawn, distinct bonus numbers to each one. setBonusRange must run before read,
 * because it allocates the table that marks bonus numbers already drawn.
 */
package com.cyleno.generator;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.ticket.Ticket;

import java.util.Arrays;

class PrecomputedTicketGenerator extends OverlapLimitedGenerator {
	
	protected boolean[] usedBonusNumbers;

	protected int bonusNumberCount = Lottery.get().getBonusNumberCount();
	
	/**
	 * Declared after bonusNumberCount because field initializers run in textual order; placed
	 * earlier, this array would get length zero.
	 */
	protected int[] bonuses = new int[bonusNumberCount];

	
	protected int minBonus;
	
	protected int maxBonus;

	
	public PrecomputedTicketGenerator() {
	}


	public void setBonusRange(int minBonus, int maxBonus) {
		this.minBonus = minBonus;
		this.maxBonus = maxBonus;

		// Indexed by the bonus number itself, so range 1..10 gives length 11 with index 0 unused.
		usedBonusNumbers = new boolean[maxBonus + 1];
	}

	/**
	 * Copies the next precomputed ticket and draws distinct random bonus numbers for it.
	 */
	public boolean read(Ticket ticket, WorkerController controller)
			throws ApplicationException {

		if(++currentIndex > ticketCount) return false;

		if (generateTicket(controller)) {
			
			for (int i = 0; i < ticketNumberCount; i++) {
				// currentIndex was already incremented, so the first ticket reads table row 0.
				ticket.setNumberAt(i, tickets[(int) (currentIndex - 1)][i]);
			}
			
			Arrays.fill(usedBonusNumbers, false);

			for(int i=0; i < bonusNumberCount; i++) {
				
				int number;

				// draw again until an unused bonus number comes up
				for(number = rnd.getNumber(maxBonus - minBonus + 1) + minBonus;
					usedBonusNumbers[number];
					number = rnd.getNumber(maxBonus - minBonus + 1) + minBonus);

				bonuses[i] = number;				
				usedBonusNumbers[number] = true;				
			}
			
			if(sortTickets) Arrays.sort(bonuses);
			
			for(int i=0; i < bonusNumberCount; i++) 
				ticket.setBonusAt(i, bonuses[i]); 
			
			return true;			
		}
		
		return false;
	}

	public TicketGenerator newInstance() {
		return new PrecomputedTicketGenerator();
	}

}
