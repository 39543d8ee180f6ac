/*
 * Extends the random generator so each ticket also gets distinct random bonus numbers, in both
 * getRandomTicket and fillNumbers. Both methods draw by rejection against a table of used values,
 * so setBonusRange must run before either one to allocate that table. Each range must also hold at
 * least as many values as numbers drawn from it, or the loops never end.
 */
package com.cyleno.generator;

import com.cyleno.Lottery;
import com.cyleno.ticket.Ticket;

import java.util.Arrays;

/**
 * Random ticket generator that also draws
 * distinct random bonus numbers.
 */
class RandomTicketGenerator2 extends RandomTicketGenerator {

	protected boolean[] usedBonusNumbers;

	protected int bonusNumberCount = Lottery.get().getBonusNumberCount();

	protected int minBonus;
	
	protected int maxBonus;
	
	
	public RandomTicketGenerator2() {
	}


	protected Ticket getRandomTicket() {

		Ticket currentTicket = Lottery.get().createTicket();

		Arrays.fill(usedNumbers, false);

		int numberCount = currentTicket.getTicketNumberCount();

		for(int i=0; i < numberCount; i++) {

			if(masked[i]) {
				 currentTicket.maskNumberAt(i);
				 continue;
			}

			int num = 0;

			do {
				int randomNum = rnd.getNumber(maxNumber - minNumber + 1) + minNumber;
				// continue jumps to the while(true) test, so a used number triggers another draw.
				if(usedNumbers[randomNum]) continue;

				currentTicket.setNumberAt(i, randomNum);
				num = randomNum;
				break;

			} while(true);

			usedNumbers[num] = true;
		}

		Arrays.fill(usedBonusNumbers, false);

		// The bonus count comes from the ticket here, while fillNumbers uses the count cached at
		// construction.
		int bonusCount = currentTicket.getBonusNumberCount();
		
		for(int i=0; i < bonusCount; i++) {

			int number = 0;

			do {
				int randomNum = rnd.getNumber(maxBonus - minBonus + 1) + minBonus;
				if(usedBonusNumbers[randomNum]) continue;

				currentTicket.setBonusAt(i, randomNum);
				number = randomNum;
				break;

			} while(true);

			usedBonusNumbers[number] = true;
		}
		
		currentTicket.sort();
			
		
		return currentTicket;
	}

	public TicketGenerator newInstance() {
		return new RandomTicketGenerator2();
	}

	public void setBonusRange(int minBonus, int maxBonus) {
		this.minBonus = minBonus;
		this.maxBonus = maxBonus;

		usedBonusNumbers = new boolean[maxBonus+1];
	}


    protected void fillNumbers(Ticket ticket) {

        // The parent fills the main numbers. Only bonus numbers are added here, and nothing is
        // sorted afterwards.
        super.fillNumbers(ticket);
        
		Arrays.fill(usedBonusNumbers, false);
		
		for(int i=0; i < bonusNumberCount; i++) {

			int number;

			// draw again until an unused bonus number comes up
			for (number = rnd.getNumber(maxBonus - minBonus + 1) + minBonus;
				 usedBonusNumbers[number];
				 number = rnd.getNumber(maxBonus - minBonus + 1) + minBonus);

			ticket.setBonusAt(i, number);
			usedBonusNumbers[number] = true;
		}
    }

}
