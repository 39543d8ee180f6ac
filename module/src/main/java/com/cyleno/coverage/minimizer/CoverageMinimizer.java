/*
 * Scores a ticket against a table of counts per combination. For each matchSize-subset of the
 * ticket's usable numbers, it joins the subset with every remainingComboSize-subset of the numbers
 * that subset leaves free, ranks the merged combination and reads its count. With update false,
 * ticket.flags becomes the number of such combinations still below matchCount. With update true,
 * those counts are raised and the method returns how many of them reached matchCount.
 */
package com.cyleno.coverage.minimizer;

import com.cyleno.Lottery;
import com.cyleno.exception.ApplicationException;

import java.util.Arrays;

class CoverageMinimizer extends BaseMinimizer {

	int[] ticketPositions;
	int[] restPositions;
	boolean usedNumbers[];
	boolean emptyRestGiven;

	protected int updateCoverage(TicketSignature ticket, boolean update) {
		int coveragePoints = 0;
		if (!update) 
			ticket.flags = 0;
		resetTicketPositions();
		while (advanceTicketPositions(ticket)) {
			Arrays.fill(usedNumbers, false);
			for (int pos = 0; pos < matchSize; pos++) {
				usedNumbers[combinationNumbers[ticket.numbers[ticketPositions[pos]]]] = true;
			}
			if (!nextRestCombination())
				continue;
			while (advanceRestPositions()) {
				fillCompleteCombo(ticket);
				int index = indexMapper.rank(completeCombo);
				// Each counted combination is marked, so one reached from two subsets is counted
				// only once while the marks last.
				if (repeatedCombinations != null && repeatedCombinations[index])
					continue;
				int nCurrent = combinations[index];
				if (nCurrent < matchCount) {
					if (!update) {
						ticket.flags++;
					}
					else {
						combinations[index]++;
						if (combinations[index] == matchCount) {
							coveragePoints++;
						}
					}
					if (repeatedCombinations != null)
						repeatedCombinations[index] = true;
				}
			}
		}
		return coveragePoints;
	}

	private boolean advanceTicketPositions(TicketSignature ticket) {
		return advanceTicketPosition(ticket, matchSize - 1);
	}

	private boolean advanceRestPositions() {
		// without remaining numbers the rest is a single, empty combination
		if (remainingComboSize == 0)
			return emptyRestGiven = !emptyRestGiven;
		return advanceRestPosition(remainingComboSize - 1);
	}

	/**
	 * Odometer step: once pos reaches its last place, the position before it advances and pos
	 * restarts just after it, and numbers with useNumber false are passed over. E.g. ticketSize 6,
	 * matchSize 2, reset to (-1, 5): pos 1 sits at 5, pos 0 moves to 0, pos 1 becomes 1, giving
	 * (0, 1).
	 */
	private boolean advanceTicketPosition(TicketSignature ticket, int pos) {
		if (ticketPositions[pos] == ticketSize - (matchSize - 1 - pos) -1) {
			if (pos > 0) {
				if (advanceTicketPosition(ticket, pos - 1)) {
					ticketPositions[pos] = ticketPositions[pos - 1] + 1;
					if (!useNumber[ticket.numbers[ticketPositions[pos]]])
						return advanceTicketPosition(ticket, pos);
					else
						return true;
				}
				else {
					return false;
				}
			}
			else {
				return false;
			}
		}
		else {
			ticketPositions[pos]++;
			if (!useNumber[ticket.numbers[ticketPositions[pos]]])
				return advanceTicketPosition(ticket, pos);
			else
				return true;
		}
	}

	/**
	 * The same odometer runs over numbers 1..numberCount and skips any number set in usedNumbers.
	 */
	private boolean advanceRestPosition(int pos) {
		if (restPositions[pos] == numberCount - (remainingComboSize - pos - 1)) {
			if (pos > 0) {
				if (advanceRestPosition(pos - 1)) {
					restPositions[pos] = restPositions[pos - 1] + 1;
					if (usedNumbers[restPositions[pos]])
						return advanceRestPosition(pos);
					else
						return true;
				}
				else {
					return false;
				}
			}
			else {
				return false;
			}
		}
		else {
			restPositions[pos]++;
			if (usedNumbers[restPositions[pos]])
				return advanceRestPosition(pos);
			else
				return true;
		}
	}

	/**
	 * Fills the slots with the smallest free numbers in ascending order; a slot left at 0 means
	 * too few free numbers, and false makes updateCoverage skip this subset.
	 */
	private boolean nextRestCombination() {
		if (remainingComboSize == 0)
			return true;
		Arrays.fill(restPositions, 0);
		int curNumber = 0;
		{
		int i = 0;
		while (i < remainingComboSize) {
			for (int number = curNumber + 1; number <= numberCount; number++) {
				if (!usedNumbers[number]) {
					restPositions[i] = number;
					curNumber = number;
					break;
				}
			}

			i++;
		}
		}
		// step the last position back so the first advanceRestPositions() yields the first combination
		if (restPositions[0] != 0 && restPositions[remainingComboSize - 1] != 0) {
			restPositions[remainingComboSize - 1]--;
			return true;
		}
		return false;
	}

	/**
	 * The merged combination is ascending only if both parts are ascending; usedNumbers keeps the
	 * two parts disjoint.
	 */
	private void fillCompleteCombo(TicketSignature ticket) {
		int iRest = 0, iCombo = 0, i = 0;
		while (i < hitSize) {
			if (iRest >= remainingComboSize || (iCombo < matchSize && combinationNumbers[ticket.numbers[ticketPositions[iCombo]]] < restPositions[iRest])) {
				completeCombo[i] = combinationNumbers[ticket.numbers[ticketPositions[iCombo++]]];
			}
			else {
				completeCombo[i] = restPositions[iRest++];
			}

			i++;
		}
	}

	// every position at its last place and the first one before the ticket, so that the first
	// advanceTicketPositions() sets each position and checks it against useNumber
	private void resetTicketPositions() {
		int pos = 0;
		while (pos < matchSize) {
			ticketPositions[pos] = ticketSize - matchSize + pos;

			pos++;
		}
		ticketPositions[0] = -1;
	}

	protected void initialize(int start, int end, int[] numbers, double targetCoverage, int matchCount, int playableHits,	int selectionSize, CoverageMinimizerWorker ticketSource) throws ApplicationException {
		super.initialize(start, end, numbers, targetCoverage, matchCount, playableHits, selectionSize, ticketSource);
		ticketPositions = new int[matchSize];
		restPositions = new int[remainingComboSize];
		// Indexed directly by number, up to getMaxNumber().
		usedNumbers = new boolean[Lottery.get().getMaxNumber() + 1];
	}

}
