/*
 * Scores a candidate ticket by how many of its number quadruples are still unmarked in a shared
 * four-dimensional boolean array, and marks them once the ticket is taken. recalc only reads the
 * array and stores the count in the inherited currentCoverage; cover only writes it and leaves
 * currentCoverage unchanged. Because every candidate shares the same array, scores computed before
 * a cover are stale until recalc runs again.
 */
package com.cyleno.coverage.optimizer;

class QuadrupleCoverage extends TicketCandidate
{

	public QuadrupleCoverage(final byte[] ticket , final long lowerBoundCoverage , final int[] invertedNumberSwap)
	{
		super(ticket, lowerBoundCoverage, invertedNumberSwap);
	}

    // numbers at or above minMask are skipped, the others are mapped through invertedNumberSwap
    public void recalc(Object q)
    {
        boolean[][][][] quadruplets = (boolean[][][][]) q;
        // Reset first so the count reflects only the array's current state, not an earlier call.
        currentCoverage = 0;
        for (int i = 0; i < ticketLength - 3; i++)
        {
            int ti = ticket[i];
            if (ti >= minMask)
                continue;
            ti = invertedNumberSwap[ti];
            if(ti < 0)
                continue;
            for (int j = i + 1; j < ticketLength - 2; j++)
            {
                int tj = ticket[j];
                if (tj >= minMask)
                    continue;
                tj = invertedNumberSwap[tj];
                if(tj < 0)
                    continue;
                for (int k = j + 1; k < ticketLength - 1; k++)
                {
                    int tk = ticket[k];
                    if (tk >= minMask)
                        continue;
                    tk = invertedNumberSwap[tk];
                    if(tk < 0)
                        continue;
                    for (int l = k + 1; l < ticketLength; l++)
                    {
                        int tl = ticket[l];
                        if (tl >= minMask)
                            continue;
                        tl = invertedNumberSwap[tl];
                        if(tl < 0)
                            continue;
                        // The shifts by 1, 2 and 3 place mapped numbers 0, 1, 2, 3 at
                        // [0][0][0][0], each later dimension offset by its position in the
                        // quadruple.
                        boolean quadrupletSet = quadruplets[ti][tj - 1][tk - 2][tl - 3];
                        // Only unmarked quadruples count; e.g. six usable numbers form C(6,4) = 15
                        // quadruples, and if 5 are already marked the score is 10.
                        if (!quadrupletSet)
                            currentCoverage++;
                    }

                }

            }

        }

    }

    public void cover(Object q)
    {
        boolean[][][][] quadruplets = (boolean[][][][]) q;
        for (int i = 0; i < ticketLength - 3; i++)
        {
            int ti = ticket[i];
            if (ti >= minMask)
                continue;
            ti = invertedNumberSwap[ti];
            if(ti < 0)
                continue;
            for (int j = i + 1; j < ticketLength - 2; j++)
            {
                int tj = ticket[j];
                if (tj >= minMask)
                    continue;
                tj = invertedNumberSwap[tj];
                if (tj < 0)
                    continue;
                for (int k = j + 1; k < ticketLength - 1; k++)
                {
                    int tk = ticket[k];
                    if (tk >= minMask)
                        continue;
                    tk = invertedNumberSwap[tk];
                    if(tk < 0)
                        continue;
                    for (int l = k + 1; l < ticketLength; l++)
                    {
                        int tl = ticket[l];
                        if (tl >= minMask)
                            continue;
                        tl = invertedNumberSwap[tl];
                        if(tl < 0)
                            continue;
                        // Setting an already true entry changes nothing, so covering the same
                        // ticket twice leaves the array as it was.
                        quadruplets[ti][tj - 1][tk - 2][tl - 3] = true;
                    }

                }

            }

        }

    }
}
