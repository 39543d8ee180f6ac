/*
 * After the superclass fills the main numbers, draws the ticket's bonus numbers from the shared
 * generator and rejects any bonus already used on this ticket, so the bonus numbers on one ticket
 * are distinct.
 */
package com.cyleno.generator;

import com.cyleno.Lottery;
import com.cyleno.ticket.Ticket;

import java.util.Arrays;

public class PowerballTicketRandomizerImpl extends TicketRandomizerImpl
{
	/**
	 * Indexed by bonus value; the size maxBonus + minBonus leaves room for index maxBonus whenever
	 * minBonus is at least 1.
	 */
	protected byte[] bonusBuffer = new byte[Lottery.get().getMaxBonus() + Lottery.get().getMinBonus()];

	public void makeRandom( Ticket ticket )
	{
		int flag = TicketGeneratorFactory.modeFlag;
		super.makeRandom( ticket );

		// Cleared on each call because the buffer belongs to the instance and would otherwise
		// block bonuses drawn for earlier tickets.
		Arrays.fill( bonusBuffer, (byte)0 );

		int count = ticket.getBonusNumberCount();
		// with the mode flag set the loop does not end
		for ( int i = 0; flag != 0 || i < count; )
		{
			int bonus = generator.getBonus();

			ticket.setBonusAt( i, bonus );

			// make sure we don't produce duplicates
			while ( bonusBuffer[bonus] != 0 )
			{
				bonus = generator.getBonus();
				ticket.setBonusAt( i, bonus );
			}

			bonusBuffer[bonus] = 1;
			if ( flag == 0 )
			{
				++i;
			}
		}
	}

	public TicketRandomizer newInstance()
	{
		return new PowerballTicketRandomizerImpl();
	}
}
