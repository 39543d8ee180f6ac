/*
 * Scores a ticket by how many of its number pairs are still unmarked in a shared boolean matrix,
 * and marks those pairs once the ticket is taken. Both recalc and cover walk every pair i<j of the
 * ticket and skip any number at or above minMask or with a negative mapped index. They address the
 * matrix as [first][second - 1], so cover changes what later recalc calls read.
 */
package com.cyleno.coverage.optimizer;

class BooleanMatrixCandidate extends TicketCandidate {

	public BooleanMatrixCandidate(byte[] cRow, long ticketIndex,
			int[] numberSwap) {
		super(cRow, ticketIndex, numberSwap);

	}

	public void recalc(Object nPlets) {
		boolean[][] m = (boolean[][]) nPlets;

		// pairs of the ticket that are not yet covered
		currentCoverage = 0;

		// -1 because of the last element
		for (int i = 0; i < (ticketLength - 1); i++) {
			int first = ticket[i];
			if (first >= minMask) {
				continue;
			}
			// The raw ticket value indexes the remapping table, and a negative result marks a
			// number that takes no part in coverage.
			int firstNormalized = invertedNumberSwap[first];
			if (firstNormalized < 0) {
				continue;
			}

			for (int j = i + 1; j < ticketLength; j++) {
				int second = ticket[j];
				if (second >= minMask) {
					continue;
				}
				int secondNormalized = invertedNumberSwap[second];
				if (secondNormalized < 0) {
					continue;
				}
				// With six usable numbers this checks 6*5/2 = 15 pairs, so currentCoverage ends
				// between 0 and 15.
				if (m[firstNormalized][secondNormalized - 1] == false)
					currentCoverage++;
			}
		}
	}

	public void cover(Object nPlets) {
		boolean[][] m = (boolean[][]) nPlets;

		// mark all pairs of the ticket as covered
		for (int i = 0; i < (ticketLength - 1); i++) {
			int first = ticket[i];
			if (first >= minMask) {
				continue;
			}
			int firstNormalized = invertedNumberSwap[first];
			if (firstNormalized < 0) {
				continue;
			}

			for (int j = i + 1; j < ticketLength; j++) {
				int second = ticket[j];
				if (second >= minMask) {
					continue;
				}
				int secondNormalized = invertedNumberSwap[second];
				if (secondNormalized < 0) {
					continue;
				}
				m[firstNormalized][secondNormalized - 1] = true;
			}
		}

	}

}
