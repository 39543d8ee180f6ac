/*
 * Chooses tickets greedily until a target share of combinations is covered. initialize must run
 * first: it records the limits and builds the number lookups. Then execute takes tickets,
 * combinations and the index mapper from the ticket source. Each round it has the subclass's
 * updateCoverage recount what every remaining ticket would cover, sorts the list, and commits the
 * ticket that sorts first. It stops on cancel, on a duplicate at the head, when the list empties,
 * or when the target is reached.
 */
package com.cyleno.coverage.minimizer;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.InternalSystemErrorException;
import com.cyleno.util.UtilFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

abstract class BaseMinimizer extends Worker {

	protected ArrayList tickets; // TicketSignature elements
	/**
	 * Ticket indexes of the chosen tickets, in the order they were picked.
	 */
	protected ArrayList resultingIndexes = new ArrayList();
	protected byte[] combinations;
	protected boolean[] repeatedCombinations;
	protected CombinationTable indexMapper;
	private double targetCoverage;
	
	protected byte[] combinationNumbers;
	protected boolean[] useNumber;

	protected int matchCount;
	protected int numberCount;
	protected int hitSize;
	protected int matchSize;
	private CoverageMinimizerWorker ticketSource;
	protected int ticketSize;
	
	protected int[] combo;
	protected int[] completeCombo;
	protected int[] restCombo;
	protected boolean[] usedRemainingNumbers;
	private long stepCount;
	protected int remainingComboSize;
	
	/**
	 * Message key that the constructor looks up for the worker description.
	 */
	private static String descriptionKey;

	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 126;
					break;
				case 1:
					key = 39;
					break;
				case 2:
					key = 11;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 55;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		descriptionKey = new String(chars).intern();
	}

	public BaseMinimizer() {
		super();
		setDescription(Messages.getString(descriptionKey));
		setIgnorePrevWorkerCancelled(false);
	}

	protected void initialize(int start, int end, int[] numbers, double targetCoverage, int matchCount, int playableHits,	int selectionSize, CoverageMinimizerWorker ticketSource) throws ApplicationException {
		this.ticketSource = ticketSource;
		this.targetCoverage = targetCoverage;
		this.matchCount = matchCount;
		this.hitSize = playableHits;
		this.matchSize = selectionSize;

		int minNum = Lottery.get().getMinNumber();
		int maxNum = Lottery.get().getMaxNumber();

		ticketSize = Lottery.get().getTicketNumberCount();
		this.combo = new int[this.matchSize];
		this.restCombo = new int[this.hitSize - this.matchSize];
		this.completeCombo = new int[this.hitSize];
		remainingComboSize = this.hitSize - this.matchSize;

		useNumber = new boolean[maxNum + 1];
		Arrays.fill(useNumber, false);
		// numbers is indexed by lottery number minus minNum, so positions start..end pick which
		// numbers take part, and every value read there must be no greater than maxNum.
		for (int number = start; number <= end; number++) {
			useNumber[numbers[number - minNum]] = true;
		}

		// Maps each chosen number to its 1-based rank among chosen numbers in ascending order, and
		// every other number to -1; with chosen numbers 3, 7 and 9 the ranks are 1, 2 and 3.
		combinationNumbers = new byte[maxNum + 1];
		Arrays.fill(combinationNumbers, (byte) -1);
		{
		int i = 1;
		int num = minNum;
		while (num <= maxNum) {
			
			if (useNumber[num])
				combinationNumbers[num] = (byte) (i++);
			num++;
		}
		}

		// One extra slot gives room for indexes 1 to numberCount, matching the 1-based ranks
		// above.
		usedRemainingNumbers = new boolean[end - start + 1 + 1];
		numberCount = end - start + 1;

		// Progress total is C(numberCount, playableHits); for example 10 numbers and 3 hits give
		// 120 steps.
		stepCount = UtilFactory.calculateCombinations(numberCount, playableHits);
	}

	protected void execute() throws ApplicationException {
		double partialCoverage;
		setStepCount(stepCount);
		long now = System.currentTimeMillis();

		tickets = ticketSource.getTickets();
		combinations = ticketSource.getCombinations();
		indexMapper = ticketSource.getIndexMapper();

		try {
			// The marker array is only needed when a ticket's hits exceed the match size, and
			// running out of memory for it becomes an application error.
			if (hitSize > matchSize)
				repeatedCombinations = new boolean[combinations.length];
		}
		catch (OutOfMemoryError E) {
			throw new InternalSystemErrorException(E);
		}
		
		partialCoverage = 0;
		while (!tickets.isEmpty()) {
			step();
			int size = tickets.size();

			// recount what each remaining ticket would still cover
			for (int i = 0; i < size; i++) {
				if (isCancelRequested())
					break;
				TicketSignature candidate = (TicketSignature) tickets.get(i);
				// Cleared before each candidate so marks left by the previous ticket do not reduce
				// this one's count.
				if (repeatedCombinations != null)
					Arrays.fill(repeatedCombinations, false);
				updateCoverage(candidate, false);
			}
			if (isCancelRequested())
				break;
			
			Collections.sort(tickets);
			TicketSignature ticket = (TicketSignature) tickets.get(0);
			// A duplicate at the head ends the search without choosing it.
			if (ticket.isDuplicate()) 
				break;
			
			if (repeatedCombinations != null)
				Arrays.fill(repeatedCombinations, false);
			// With update true the coverage is committed, and the returned count is added to the
			// running total.
			partialCoverage += updateCoverage(ticket, true);
			resultingIndexes.add(ticket.getTicketIndex());
			tickets.remove(ticket);

			// Compares the covered share against the target; 450 of 500 combinations give 0.9.
			if (partialCoverage / combinations.length >= targetCoverage)
				break;
			if (isCancelRequested())
				break;
		}
		System.out.println(System.currentTimeMillis() - now);
	}


	protected abstract int updateCoverage(TicketSignature ticket, boolean update);

	/**
	 * Merges the ascending combo and restCombo into completeCombo, assuming both are already
	 * sorted; combo {2,5} and restCombo {3} give {2,3,5}, and on equal values the restCombo
	 * element goes first.
	 */
	protected void mergeArrays() {
		int iCombo = 0, iRest = 0, i = 0;
		while (i < hitSize) {
			if (iRest >= remainingComboSize || (iCombo < matchSize && combo[iCombo] < restCombo[iRest])) {
				completeCombo[i] = combo[iCombo++];
			}
			else {
				completeCombo[i] = restCombo[iRest++];
			}

			i++;
		}
	}

}
