/*
 * Fills a ticket's numbers by drawing from the shared RandomGenerator and redrawing any number
 * already marked in randomBuffer, so the numbers on one ticket are distinct. The buffer is reset
 * at the start of each makeRandom call, and the Powerball subclass reuses this pass before drawing
 * bonus numbers. Both fields are set at construction, so Lottery.get() must already describe the
 * current lottery when an instance is created.
 */
package com.cyleno.generator;

import com.cyleno.Lottery;
import com.cyleno.exception.ApplicationException;
import com.cyleno.ticket.Ticket;
import com.cyleno.util.RandomGenerator;

import java.util.Arrays;

public class TicketRandomizerImpl implements TicketRandomizer
{
	public void makeRandom( Ticket ticket )
	{
		int f = TicketGeneratorFactory.modeFlag;

		Arrays.fill( randomBuffer, (byte)0 );

		// with the mode flag set the loop does not end
		for ( int i = 0, L = ticket.getTicketNumberCount(); ( f != 0 ) || ( i < L ); )
		{
			int number = generator.getNumber();

			// Slot i is rewritten on each redraw, so the ticket number count must not exceed the
			// number of distinct drawable values.
			ticket.setNumberAt( i, number );

			// make sure we don't produce duplicates
			while ( randomBuffer[number] != 0 )
			{
				number = generator.getNumber();
				ticket.setNumberAt( i, number );
			}

			randomBuffer[number] = 1;
			if ( f == 0 )
			{
				++i;
			}
		}
	}

	public TicketRandomizer newInstance()
	{
		return new TicketRandomizerImpl();
	}

	public void initialize() throws ApplicationException {}

	protected RandomGenerator generator = RandomGenerator.get();

	/**
	 * Indexed by drawn number; the size maxNumber + minNumber leaves room for index maxNumber
	 * whenever minNumber is at least 1.
	 */
	protected byte[] randomBuffer = new byte[Lottery.get().getMaxNumber() + Lottery.get().getMinNumber()];
}
