/*
 * Randomizer that, after the parent fills the ticket, draws each bonus from the generator and
 * redraws until it lands on a value not yet marked in randomBuffer.
 */
package com.cyleno.wn;

import com.cyleno.generator.TicketRandomizer;
import com.cyleno.generator.TicketRandomizerImpl;
import com.cyleno.ticket.Ticket;

public class WnTicketRandomizerImpl extends TicketRandomizerImpl {
	public void makeRandom(Ticket ticket) {
		super.makeRandom(ticket);
		for(int i = 0, maxi = ticket.getBonusNumberCount(); i < maxi; i++) {
			int number = (byte) generator.getBonus();
			ticket.setBonusAt(i, (byte) number);
			// A nonzero slot means the value is already taken, so the draw repeats.
			while(randomBuffer[number] != 0) {
				// try again
				number = (byte) generator.getBonus();
				ticket.setBonusAt(i, (byte) number);
			}
			// mark number placed.
			randomBuffer[number]=1;
		}
	}

	public TicketRandomizer newInstance() {
		return new WnTicketRandomizerImpl();
	}

}
