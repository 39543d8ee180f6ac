/*
 * Works like the four-number coverage but starts from three ticket numbers. updateCoverage picks
 * every ascending triple of ticket positions whose numbers pass useNumber, translates them through
 * combinationNumbers and marks them in usedRemainingNumbers. A subclass's fillRemainingNumbers
 * then extends the triple with zero to three unmarked numbers into restCombo. mapIndex either
 * counts the resulting combination toward ticket.flags, or coverIndex raises its count in
 * combinations.
 */
package com.cyleno.coverage.minimizer;

import java.util.Arrays;

abstract class ThreeNumberCoverage extends BaseMinimizer
{
    /**
     * Returns how many combinations reached matchCount, but only when select is true. When select
     * is false, the ticket is only scored, ticket.flags is rebuilt from zero, and the return value
     * is 0 because the fill methods add nothing in that mode.
     */
    protected int updateCoverage(TicketSignature ticket, boolean select)
    { 
        int index1;
        boolean isUsed;
        int total, flags;
        
        flags = 0;
        if (!select)
            ticket.flags = 0;

        // A six-number ticket yields 20 triples when every number passes useNumber; a ticket with
        // fewer than three numbers yields none.
        for (index1 = 0; index1 < ticketSize-2; index1++)
        {		   
            combo[0] = ticket.numbers[index1];
            // The filter applies to the ticket's own number before mapping, so a rejected number
            // never reaches combinationNumbers.
            isUsed = useNumber[combo[0]];
            
            if (!isUsed)
                continue;
        
            combo[0] = combinationNumbers[combo[0]];
                
            for (int index2 = index1+1; index2 < ticketSize-1; index2++)
            {
                combo[1] = ticket.numbers[index2];
                isUsed = useNumber[combo[1]];

                if (!isUsed)
                    continue;

                combo[1] = combinationNumbers[combo[1]];

                for (int index3 = index2+1; index3 < ticketSize; index3++)
                {
                    combo[2] = ticket.numbers[index3];
                    isUsed = useNumber[combo[2]];

                    if (!isUsed)
                        continue;

                    combo[2] = combinationNumbers[combo[2]];
                    // Cleared per triple so only the current three mapped numbers are excluded
                    // from the extra numbers chosen by the fill loops.
                    Arrays.fill(usedRemainingNumbers, false);
                    usedRemainingNumbers[combo[0]] = true;
                    usedRemainingNumbers[combo[1]] = true;
                    usedRemainingNumbers[combo[2]] = true;

                    total = fillRemainingNumbers(ticket,select);
                    flags += total;		   
                }
            }
        }
        
        return flags;
    }
    
    /**
     * Adds one to ticket.flags for a combination that is still below matchCount and not yet
     * marked, then marks it. A second path to the same combination therefore does not inflate the
     * score while the mark stays set.
     */
    protected void mapIndex(TicketSignature ticket)
    {
        mergeArrays();

        int index = indexMapper.getIndex(completeCombo);
        
        if (repeatedCombinations[index]) return;
        else if (combinations[index] >= matchCount) return;
    
        ticket.flags++;
        repeatedCombinations[index] = true;
    }
    
    // Returns 1 when this call brings the combination up to the match count, else 0.
    protected int coverIndex(TicketSignature ticket)
    {
        // The count is raised at most once per combination while its mark stays set. With
        // matchCount 3, the call that takes a count from 2 to 3 returns 1, and later calls return
        // 0 because the count is already at the limit.
        mergeArrays();

        int index = indexMapper.getIndex(completeCombo);
        
        if (repeatedCombinations[index]) return 0;
        else if ((combinations[index] >= matchCount)) return 0;
		   
        repeatedCombinations[index] = true;
        combinations[index]++;

        if (combinations[index] == matchCount)
            return 1;
        
        return 0;
    }

    protected abstract int fillRemainingNumbers(TicketSignature ticket, boolean select);

    /**
     * Treats the triple alone as the combination. Neither index method here touches
     * repeatedCombinations, so only the matchCount cap stops a slot from being counted again.
     */
    static class ThreeNumberDirectCover extends ThreeNumberCoverage
    {
        protected void mapIndex(TicketSignature ticket)
        {
            mergeArrays();

            int index = indexMapper.getIndex(completeCombo); 
           
            if (combinations[index] >= matchCount) return;
           
            ticket.flags++;
        }

        protected int coverIndex(TicketSignature ticket)
        {
            mergeArrays();

            int index = indexMapper.getIndex(completeCombo);
           
            if (combinations[index] >= matchCount) return 0;
           
            combinations[index]++;
           
            if (combinations[index] == matchCount)
                return 1;
        
            return 0;
        }

        /**
         * Passes the triple directly to coverIndex or mapIndex; the returned total stays 0 unless
         * select is true.
         */
        protected int fillRemainingNumbers(TicketSignature ticket, boolean select)
        {
            int total = 0;
            
            if (select)
                total += coverIndex(ticket);
            else
                mapIndex(ticket);
            
            return total;
        }
    }

    /**
     * Tries each number from 1 to numberCount missing from the triple; with numberCount 10 and
     * three distinct mapped numbers that gives 7 combinations per triple.
     */
    static class ThreeNumberOneRemainingCover extends ThreeNumberCoverage
    {
        protected int fillRemainingNumbers(TicketSignature ticket, boolean select)
        {
            int total, flags;
            boolean isUsed;
	   
            total = flags = 0;

            for (int index4 = 1; index4 <= numberCount; index4++)
            {
                isUsed = usedRemainingNumbers[index4];

                if (!isUsed)
                {		   
                    restCombo[0] = index4;
                            
                    if (select)
                    {
                        total = coverIndex(ticket);
                        flags += total;		   
                    }
                    else
                        mapIndex(ticket);
                }
            }

            return flags;
        }
    }

    /**
     * Builds ascending pairs from the unmarked numbers, stopping the first loop at numberCount-1
     * so a larger partner always exists; 7 free numbers give 21 pairs.
     */
    static class ThreeNumberTwoRemainingCover extends ThreeNumberCoverage
    {
        protected int fillRemainingNumbers(TicketSignature ticket, boolean select)
        {
            int total, flags;
            boolean isUsed;
	   
            total = flags = 0;

            int limit = numberCount-1;

            for (int index4 = 1; index4 <= limit; index4++)
            {
                isUsed = usedRemainingNumbers[index4];
            
                if (!isUsed)
                {		   
                    restCombo[0] = index4;
                            
                    for (int index5 = index4+1; index5 <= numberCount; index5++)
                    {
                        isUsed = usedRemainingNumbers[index5];

                        if (!isUsed)
                        {
                            restCombo[1] = index5;
                                    
                            if (select)
                            {
                                total = coverIndex(ticket);
                                flags += total;
                            }
                            else
                                mapIndex(ticket);
                        }
                    }
                }
            }

            return flags;
        }
    }

    /**
     * Builds ascending triples from the unmarked numbers, with limit1 and limit2 leaving room for
     * the later members; 7 free numbers give 35 triples.
     */
    static class ThreeNumberThreeRemainingCover extends ThreeNumberCoverage
    {
        protected int fillRemainingNumbers(TicketSignature ticket, boolean select)
        {
            int total, flags;
            boolean isUsed;
	   
            total = flags = 0;

            int limit1 = numberCount-2;
            int limit2 = numberCount-1;

            for (int index4 = 1; index4 <= limit1; index4++)
            {
                isUsed = usedRemainingNumbers[index4];
            
                if (!isUsed)
                {		   
                    restCombo[0] = index4;
                            
                    for (int index5 = index4+1; index5 <= limit2; index5++)
                    {
                        isUsed = usedRemainingNumbers[index5];

                        if (!isUsed)
                        {
                            restCombo[1] = index5;

                            for (int index6 = index5+1; index6 <= numberCount; index6++)
                            {
                                isUsed = usedRemainingNumbers[index6];

                                if (!isUsed)
                                {
                                    restCombo[2] = index6;

                                    if (select)
                                    {
                                        total = coverIndex(ticket);
                                        flags += total;
                                    }
                                    else
                                            mapIndex(ticket);
                                }
                            }
                        }
                    }
                }
            }

            return flags;
        }
    }
}
