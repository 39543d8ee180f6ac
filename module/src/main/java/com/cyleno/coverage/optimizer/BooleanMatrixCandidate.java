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
			int i1 = ticket[i];
			if (i1 >= minMask) {
				continue;
			}
			int i1normalized = invertedNumberSwap[i1];
			if (i1normalized < 0) {
				continue;
			}

			for (int j = i + 1; j < ticketLength; j++) {
				int i2 = ticket[j];
				if (i2 >= minMask) {
					continue;
				}
				int mi2 = invertedNumberSwap[i2];
				if (mi2 < 0) {
					continue;
				}
				if (m[i1normalized][mi2 - 1] == false)
					currentCoverage++;
			}
		}
	}

	public void cover(Object nPlets) {
		boolean[][] m = (boolean[][]) nPlets;

		// mark all pairs of the ticket as covered
		for (int i = 0; i < (ticketLength - 1); i++) {
			int i1 = ticket[i];
			if (i1 >= minMask) {
				continue;
			}
			int i1normalized = invertedNumberSwap[i1];
			if (i1normalized < 0) {
				continue;
			}

			for (int j = i + 1; j < ticketLength; j++) {
				int i2 = ticket[j];
				if (i2 >= minMask) {
					continue;
				}
				int mi2 = invertedNumberSwap[i2];
				if (mi2 < 0) {
					continue;
				}
				m[i1normalized][mi2 - 1] = true;
			}
		}

	}

}
