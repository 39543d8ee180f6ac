/*
 * Triple counterpart of the quadruple scorer: recalc counts a ticket's number triples still false
 * in a shared three-dimensional boolean array into currentCoverage, and cover sets them true.
 * cover does not refresh any candidate's count, so recalc must rerun after each cover to rank
 * candidates against the new state.
 */
package com.cyleno.coverage.optimizer;

class TripleCoverage extends TicketCandidate
{

	public TripleCoverage(final byte[] ticket_, final long lowerBoundCoverage_, final int[] invertedNumberSwap_)
	{
		super(ticket_, lowerBoundCoverage_, invertedNumberSwap_);
	}

    // numbers at or above minMask are skipped, the others are mapped through invertedNumberSwap
    public void recalc(Object t)
    {
        boolean[][][] triplets = (boolean[][][]) t;
        // Cleared before counting, so repeated calls give the current count rather than a running
        // total.
        currentCoverage = 0;
        for (int i = 0; i < ticketLength - 2; i++)
        {
            int ti = ticket[i];
            if (ti >= minMask)
                continue;
            ti = invertedNumberSwap[ti];
            if(ti < 0)
                continue;
            for (int j = i + 1; j < ticketLength - 1; j++)
            {
                int tj = ticket[j];
                if (tj >= minMask)
                    continue;
                tj = invertedNumberSwap[tj];
                if(tj < 0)
                    continue;
                for (int k = j + 1; k < ticketLength; k++)
                {
                    int tk = ticket[k];
                    if (tk >= minMask)
                        continue;
                    tk = invertedNumberSwap[tk];
                    if(tk < 0)
                        continue;
                    // Indices are shifted by 1 and 2 so mapped numbers 0, 1, 2 land at [0][0][0].
                    boolean tripletSet = triplets[ti][tj - 1][tk - 2];
                    // E.g. six usable numbers form C(6,3) = 20 triples; with 8 already set the
                    // count is 12.
                    if (!tripletSet)
                        currentCoverage++;
                }
            }
        }

    }

    public void cover(Object t)
    {
        boolean[][][] triplets = (boolean[][][]) t;
        for (int i = 0; i < ticketLength - 2; i++)
        {
            int ti = ticket[i];
            if (ti >= minMask)
                continue;
            ti = invertedNumberSwap[ti];
            if(ti < 0)
                continue;
            for (int j = i + 1; j < ticketLength - 1; j++)
            {
                int tj = ticket[j];
                if (tj >= minMask)
                    continue;
                tj = invertedNumberSwap[tj];
                if(tj < 0)
                    continue;
                for (int k = j + 1; k < ticketLength; k++)
                {
                    int tk = ticket[k];
                    if (tk >= minMask)
                        continue;
                    tk = invertedNumberSwap[tk];
                    if(tk < 0)
                        continue;
                    // Marks each triple covered; later recalc calls on any candidate sharing this
                    // array then skip it.
                    triplets[ti ][ tj - 1 ][ tk - 2 ] = true;
                }
            }
        }
    }
}
