/*
 * Reads every ticket of the current ticket package, masks the numbers that fall outside the min to
 * max range, and stores each ticket's remaining numbers, taken after sorting the ticket, as its
 * own byte array. It also builds a CombinationRanker and a zero-filled byte array with one slot
 * for each combination of comboSize numbers from the range. Callers read these through the getters
 * once execute has run. An allocation failure is rethrown as InternalSystemErrorException.
 */
package com.cyleno.coverage.minimizer2;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.InternalSystemErrorException;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.Ticket;
import com.cyleno.util.UtilFactory;

class MinimizerWorker extends Worker
{
	private static final String DESCRIPTION_KEY = "";

	private CombinationRanker indexMapper;
	private byte[][] tickets;
	private byte[] combinations;
	private int[] invertedNumbers;
	private int minNumber, maxNumber;
	private int rangeSize;
	private int drawSize, comboSize;

	public MinimizerWorker(int drawSize, int comboSize, int[] numbers, int min, int max)
	{
		this.setDescription(Messages.getString(DESCRIPTION_KEY));
		this.setIgnorePrevWorkerCancelled(false);

		// Count of numbers in the inclusive range, for example 49 when min is 1 and max is 49.
		this.rangeSize = max - min + 1;
		this.drawSize = drawSize;
		this.comboSize = comboSize;
		this.minNumber = min;
		this.maxNumber = max;
		this.invertedNumbers = UtilFactory.invertNumberSwap(numbers, min, max);
	}

	protected void execute() throws ApplicationException
	{
		this.setStepCount(TicketPackage.get().getTicketCount());

		try
		{
			this.indexMapper = new CombinationRanker(comboSize, rangeSize);
			this.tickets = new byte[(int) TicketPackage.get().getTicketCount()][];

			// Java arrays are indexed by int, so a count above Integer.MAX_VALUE is reported as
			// out of memory; with rangeSize 49 and comboSize 3 the array holds 18424 bytes.
			long numberPartialCount = UtilFactory.calculateCombinations(rangeSize, comboSize);
			if (numberPartialCount > Integer.MAX_VALUE)
				throw new OutOfMemoryError();
			this.combinations = new byte[(int) numberPartialCount];
		}
		catch (OutOfMemoryError e)
		{
			throw new InternalSystemErrorException(e);
		}

		TicketStream ticketStream = TicketPackage.get().getTickets();
		Ticket ticket = Lottery.get().createTicket();
		int ticketIndex = 0;
		Lottery.get().getMinNumber();

		while (ticketStream.read(ticket, this))
		{
			// mask the numbers outside the range and keep the remaining ones in the ticket's compressed form
			try
			{
				int candidateNumbers = 0;
				for (int i = 0; i < ticket.getTicketNumberCount(); i++)
				{
					if (ticket.isMaskedAt(i)) continue;

					int curNumber = ticket.getNumberAt(i);

					if (curNumber < this.minNumber || curNumber > this.maxNumber)
					{
						ticket.maskNumberAt(i);
					}
					else
					{
						ticket.setNumberAt(i, curNumber);
						candidateNumbers++;
					}
				}

				ticket.sort();

				// Sized by the number of unmasked in-range numbers counted above.
				this.tickets[ticketIndex] = new byte[candidateNumbers];

				for (int i = 0, j = 0; i < ticket.getTicketNumberCount(); i++)
				{
					// The byte cast keeps only the low 8 bits, so numbers above 127 are stored as
					// negative bytes.
					if (!ticket.isMaskedAt(i)) this.tickets[ticketIndex][j++] = (byte) ticket.getNumberAt(i);
				}

				ticketIndex++;
			}
			catch (OutOfMemoryError e)
			{
				// The large arrays are released before throwing so their memory can be reclaimed.
				this.tickets = null;
				this.combinations = null;
				System.gc();
				throw new InternalSystemErrorException(e);
			}

			step();
			// On cancel the loop stops early, and entries after the last filled ticket stay null.
			if (this.isCancelRequested()) break;
		}

		ticketStream.close();
	}

	public CombinationRanker getIndexMapper()
	{
		return this.indexMapper;
	}

	public byte[][] getTickets()
	{
		return this.tickets;
	}

	public byte[] getCombinations()
	{
		return this.combinations;
	}
}
