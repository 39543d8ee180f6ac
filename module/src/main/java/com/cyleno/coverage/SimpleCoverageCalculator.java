/*
 * Counts how many distinct n-plets (pairs, triples or quadruples) of a number range occur across
 * all tickets of the current package, and compares that with the number of n-plets the range
 * allows. The constructor fixes the n-plet size, the number mapping and the lottery limits.
 * calcualteCoverage then runs a CoverageWorker under a progress dialog. The worker streams each
 * ticket, has calculateNplets turn it into numeric keys, and adds each unseen key to the shared
 * seenTuples map while raising coveredNpletCount. The counts are read afterwards through the
 * getters.
 */
package com.cyleno.coverage;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.InternalSystemErrorException;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.Ticket;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.util.UtilFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class SimpleCoverageCalculator calculates n-plet coverage of a ticket
 * package.
 * <p>
 * Supported n-plet sizes are 2 to 4.
 */
public class SimpleCoverageCalculator
{
	/**
	 * Picks which collector calculateNplets runs; the constructor limits it to 2, 3 or 4.
	 */
	int tupleSize;
	int rangeStart;
	int rangeEnd;
	/**
	 * Indexed by raw ticket number; a negative entry marks a number that is outside the studied
	 * range and is dropped.
	 */
	int[] numberMap;
	/**
	 * Only key presence matters, since each key is stored as its own value; the worker clears it
	 * when it finishes and sets it to null on OutOfMemoryError.
	 */
	Map seenTuples;
	/**
	 * Number of possible n-plets in the range, which is the target that lets the worker stop
	 * early.
	 */
	long totalNpletCount;
	long coveredNpletCount;

	int ticketNumberCount;
	/**
	 * Ticket numbers at or above this value are skipped by every collector before the numberMap
	 * lookup.
	 */
	int minMask;
	int maxNumber;

	/**
	 * Resolved once when the class loads and used only for the tuple-size error message.
	 */
	private static String errorMessageKey = decode( "" ); //$NON-NLS-1$

	// Reverses the XOR encoding of the stored message key
	private static String decode( String encoded )
	{
		// XORs each character with one of five fixed values, chosen by its position modulo 5, so
		// the same call always yields the same interned string.
		char[] chars = encoded.toCharArray();
		for( int index = 0; index < chars.length; index++ )
		{
			int key;
			switch( index % 5 )
			{
				case 0:
					key = 26;
					break;
				case 1:
					key = 57;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 35;
					break;
			}
			chars[index] = (char)( chars[index] ^ key );
		}
		return new String( chars ).intern();
	}

	public SimpleCoverageCalculator( int tupleSize, int rangeStart, int rangeEnd, int[] numbers )
	{
		this.coveredNpletCount = 0;

		// Rejects sizes outside 2 to 4 before any state is built, because calculateNplets has no
		// collector for other sizes.
		if( tupleSize < 2 || tupleSize > 4 )
			throw new IllegalArgumentException(
				Messages.format( errorMessageKey, new Integer( tupleSize ) ) );

		this.tupleSize = tupleSize;
		this.rangeStart = rangeStart;
		this.rangeEnd = rangeEnd;
		this.numberMap = UtilFactory.invertNumberSwap( numbers, rangeStart, rangeEnd );
		// Counts over the inclusive range size; for a range from 1 to 49 the first argument is 49.
		this.totalNpletCount =
			UtilFactory.calculateCombinations( rangeEnd - rangeStart + 1, tupleSize );

		// Lottery limits are copied once, so the collectors' inner loops read plain fields.
		Lottery lottery = Lottery.get();
		minMask = lottery.getMinMask();
		maxNumber = lottery.getMaxNumber();
		ticketNumberCount = lottery.getTicketNumberCount();

		seenTuples = new HashMap();
	}

	/**
	 * Calculate the n-plets for a given ticket. The calculated n-plets
	 * are put into the passed collection. The calculated n-plets are not sorted.
	 * Neither are they checked for duplicates. Numbers not below the lottery's
	 * min mask, or mapped to a negative value, are left out.
	 * @param calculatedNplets collection to take the calculated n-plets
	 * @param ticket the source ticket. It's not changed.
	 */
	protected void calculateNplets( List calculatedNplets, Ticket ticket )
	{
		switch( tupleSize )
		{
			case 4:
				collectQuadruples( calculatedNplets, ticket );
				break;

			case 3:
				collectTriples( calculatedNplets, ticket );
				break;

			case 2:
				collectPairs( calculatedNplets, ticket );
				break;
		}
	}

	/**
	 * Encodes each pair as a base-maxNumber number, for example mapped numbers 3 and 7 with
	 * maxNumber 50 give 3 + 7 * 50 = 353.
	 */
	private void collectPairs( List calculatedNplets, Ticket ticket )
	{
		// Stops one short of the end so a second index always remains; secondIndex starts after
		// firstIndex, so no position pairs with itself.
		for( int firstIndex = 0; firstIndex < ticketNumberCount - 1; firstIndex++ )
		{
			int firstNumber = ticket.getNumberAt( firstIndex );
			if( firstNumber >= minMask )
				continue;
			firstNumber = numberMap[firstNumber];
			if( firstNumber < 0 )
				continue;

			for( int secondIndex = firstIndex + 1; secondIndex < ticketNumberCount; secondIndex++ )
			{
				int secondNumber = ticket.getNumberAt( secondIndex );
				if( secondNumber >= minMask )
					continue;
				secondNumber = numberMap[secondNumber];
				if( secondNumber < 0 )
					continue;

				calculatedNplets.add(
					new Long( firstNumber + secondNumber * maxNumber ) );
			}
		}
	}

	/**
	 * Same encoding with a third digit: mapped 3, 7 and 2 with maxNumber 50 give 3 + 350 + 2 *
	 * 2500 = 5353.
	 */
	private void collectTriples( List calculatedNplets, Ticket ticket )
	{
		for( int firstIndex = 0; firstIndex < ticketNumberCount - 2; firstIndex++ )
		{
			int firstNumber = ticket.getNumberAt( firstIndex );
			if( firstNumber >= minMask )
				continue;
			firstNumber = numberMap[firstNumber];
			if( firstNumber < 0 )
				continue;

			for( int secondIndex = firstIndex + 1; secondIndex < ticketNumberCount - 1; secondIndex++ )
			{
				int secondNumber = ticket.getNumberAt( secondIndex );
				if( secondNumber >= minMask )
					continue;
				secondNumber = numberMap[secondNumber];
				if ( secondNumber < 0 )
					continue;

				for( int thirdIndex = secondIndex + 1; thirdIndex < ticketNumberCount; thirdIndex++ )
				{
					int thirdNumber = ticket.getNumberAt( thirdIndex );
					if( thirdNumber >= minMask )
						continue;
					thirdNumber = numberMap[thirdNumber];
					if( thirdNumber < 0 )
						continue;

					calculatedNplets.add(
						new Long(
							firstNumber +
							secondNumber * maxNumber +
							thirdNumber * maxNumber * maxNumber ) );
				}
			}
		}
	}

	/**
	 * Four nested loops, each bounded so that later positions still fit; the fourth digit is
	 * weighted by maxNumber cubed.
	 */
	private void collectQuadruples( List calculatedNplets, Ticket ticket )
	{
		for( int firstIndex = 0; firstIndex < ticketNumberCount - 3; firstIndex++ )
		{
			int firstNumber = ticket.getNumberAt( firstIndex );
			if( firstNumber >= minMask )
				continue;
			firstNumber = numberMap[firstNumber];
			if( firstNumber < 0 )
				continue;

			for( int secondIndex = firstIndex + 1; secondIndex < ticketNumberCount - 2; secondIndex++ )
			{
				int secondNumber = ticket.getNumberAt( secondIndex );
				if( secondNumber >= minMask )
					continue;
				secondNumber = numberMap[secondNumber];
				if ( secondNumber < 0 )
					continue;

				for( int thirdIndex = secondIndex + 1; thirdIndex < ticketNumberCount - 1; thirdIndex++ )
				{
					int thirdNumber = ticket.getNumberAt( thirdIndex );
					if( thirdNumber >= minMask )
						continue;
					thirdNumber = numberMap[thirdNumber];
					if ( thirdNumber < 0 )
						continue;

					for( int fourthIndex = thirdIndex + 1; fourthIndex < ticketNumberCount; fourthIndex++ )
					{
						int fourthNumber = ticket.getNumberAt( fourthIndex );
						if( fourthNumber >= minMask )
							continue;
						fourthNumber = numberMap[fourthNumber];
						if( fourthNumber < 0 )
							continue;

						calculatedNplets.add(
							new Long(
								firstNumber +
								secondNumber * maxNumber +
								thirdNumber * maxNumber * maxNumber +
								fourthNumber * maxNumber * maxNumber * maxNumber ) );
					}
				}
			}
		}
	}

	/**
	 * Calculate the n-plet coverage for all the tickets in the package.
	 * @return false if the calculation was interrupted; true otherwise
	 */
	public boolean calcualteCoverage()
		throws ApplicationException
	{
		// Runs the worker while the dialog shows progress.
		ProgressDlg dlg = new ProgressDlg();
		Worker worker = new CoverageWorker( this );
		dlg.start( worker );

		// A cancelled run reports false, and its counts are then partial.
		return !worker.isInterrupted();
	}

	/**
	 * @return number of covered n-plets. The value is only meaningful after
	 *         calcualteCoverage has been run.
	 */
	public long getCoveredNpletsCount()
	{
		return coveredNpletCount;
	}

	/**
	 * @return number of total n-plets possible for current parameters
	 */
	public long getTotalNpletCount()
	{
		return totalNpletCount;
	}

	private static class CoverageWorker extends Worker
	{
		final SimpleCoverageCalculator calculator;

		private CoverageWorker( SimpleCoverageCalculator calculator )
		{
			this.calculator = calculator;
		}

		protected void execute()
			throws ApplicationException
		{
			// One progress step per ticket, matching the step() call per read.
			setStepCount( TicketPackage.get().getTicketCount() );
			// A single Ticket instance is refilled by each read instead of allocating one per
			// ticket.
			Ticket ticket = Lottery.get().createTicket();
			TicketStream ticketStream = TicketPackage.get().getTickets();
			// Presized to the largest number of n-plets one ticket can yield, which is
			// ticketNumberCount choose tupleSize.
			List calculatedNpletsList = new ArrayList( (int)UtilFactory.calculateCombinations( calculator.ticketNumberCount, calculator.tupleSize ) );
			while( ticketStream.read( ticket, this ) )
			{
				step();
				// The list is reused, so old keys must go before the next ticket's keys are added.
				calculatedNpletsList.clear();
				try
				{
					calculator.calculateNplets( calculatedNpletsList, ticket );
					{for (int c=0, cp=calculatedNpletsList.size();c < cp;c++){
						Object key  = calculatedNpletsList.get( c );
						Object value = calculator.seenTuples.get( key );
						// Duplicate keys within or across tickets count only once.
						if( value == null )
						{
							calculator.coveredNpletCount++;
							calculator.seenTuples.put( key, key );
						}
					}}
				}
				catch( OutOfMemoryError error )
				{
					// Dropping the map before the collection request frees its memory so the
					// wrapped error can be raised and handled.
					calculator.seenTuples = null;
					System.gc();
					throw new InternalSystemErrorException( error );
				}

				// Checked after the ticket is fully counted, so a cancelled run never leaves a
				// ticket half-processed.
				if( isCancelRequested() )
				{
					ticketStream.close();
					calculator.seenTuples.clear();
					return;
				}

				// all n-plets covered, no need to read further tickets
				if( calculator.coveredNpletCount >= calculator.totalNpletCount )
				{
					ticketStream.close();
					calculator.seenTuples.clear();
					return;
				}
			}

			// Normal end of the stream: closes it and empties the map, keeping only the counters.
			ticketStream.close();
			calculator.seenTuples.clear();
		}
	}
}
