/*
 * Scores a ticket against combinations of drawn numbers, or records what it covers. updateCoverage
 * goes through every choice of four ticket positions whose numbers pass useNumber, maps each
 * number through combinationNumbers, and passes the quadruple to fillRemainingNumbers. Each nested
 * subclass adds zero to three more numbers from 1 to numberCount that are not in the quadruple. It
 * then calls mapIndex or coverIndex, which merge combo and restCombo into completeCombo and look
 * up its slot through indexMapper. combo, restCombo and usedRemainingNumbers are shared scratch
 * arrays, so each must be filled before the next call reads it.
 */
package com.cyleno.coverage.minimizer;

import java.util.Arrays;

abstract class FourNumberCoverage extends BaseMinimizer
{
    /**
     * With select false the ticket is only scored: ticket.flags ends as the number of distinct
     * combinations it would advance, and the method returns 0. With select true the counts in
     * combinations are raised, and the return value is how many combinations reached matchCount
     * during this call.
     */
    protected int updateCoverage(TicketSignature ticket, boolean select)
    {
        int index1;
        boolean isUsed;
        int total, flags;
        
        flags = 0;
        // Clearing here lets mapIndex count from zero; in select mode the earlier score is kept.
        if (!select)
            ticket.flags = 0;

        // The bound leaves room for three later positions, so a six-number ticket gives 15
        // quadruples when every number passes useNumber; a ticket with fewer than four numbers
        // gives none and returns 0.
        for (index1 = 0; index1 < ticketSize-3; index1++)
        {		   
            combo[0] = ticket.numbers[index1];
            // useNumber is tested on the raw ticket number, and only numbers that pass are
            // translated through combinationNumbers.
            isUsed = useNumber[combo[0]];
            
            if (!isUsed)
                continue;
        
            combo[0] = combinationNumbers[combo[0]];
                
            for (int index2 = index1+1; index2 < ticketSize-2; index2++)
            {
                combo[1] = ticket.numbers[index2];
                isUsed = useNumber[combo[1]];

                if (!isUsed)
                    continue;

                combo[1] = combinationNumbers[combo[1]];

                for (int index3 = index2+1; index3 < ticketSize-1; index3++)
                {
                    combo[2] = ticket.numbers[index3];
                    isUsed = useNumber[combo[2]];

                    if (!isUsed)
                        continue;

                combo[2] = combinationNumbers[combo[2]];

                 for (int index4 = index3+1; index4 < ticketSize; index4++)
                 {
                     combo[3] = ticket.numbers[index4];
                     isUsed = useNumber[combo[3]];

                     if (!isUsed)
                         continue;

                     combo[3] = combinationNumbers[combo[3]];
                     // Reset for every quadruple so the fill loops exclude exactly these four
                     // mapped numbers and nothing left over from the previous quadruple.
                     Arrays.fill(usedRemainingNumbers, false);
                     usedRemainingNumbers[combo[0]] = true;
                     usedRemainingNumbers[combo[1]] = true;
                     usedRemainingNumbers[combo[2]] = true;
                     usedRemainingNumbers[combo[3]] = true;

                     total = fillRemainingNumbers(ticket,select);
                     flags += total;
                }
                }
            }
        }
        
        return flags;
    }
    
    /**
     * Scores one candidate without changing the coverage counts. A combination already counted for
     * this ticket, or already at matchCount, adds nothing; otherwise ticket.flags rises by one and
     * the slot is marked so repeats of it are skipped.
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
        // Uses the same guards as mapIndex. For example, with matchCount 2 a combination at count
        // 1 moves to 2 and yields 1, and any later call for it yields 0.
        mergeArrays();

        int index = indexMapper.getIndex(completeCombo);
        
        if (repeatedCombinations[index]) return 0;
        else if (combinations[index] >= matchCount) return 0;
		   
        // While this mark stays set, another quadruple that reaches the same combination cannot
        // raise its count again.
        repeatedCombinations[index] = true;
        combinations[index]++;
        
        if (combinations[index] == matchCount)
            return 1;
        
        return 0;
    }

    protected abstract int fillRemainingNumbers(TicketSignature ticket, boolean select);

    /**
     * Uses the quadruple itself as the combination, with no added numbers; its mapIndex and
     * coverIndex neither read nor set repeatedCombinations, so each quadruple that reaches a slot
     * counts separately.
     */
    static class FourNumberDirectCover extends FourNumberCoverage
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
     * Adds each single number from 1 to numberCount that is not in the quadruple; with numberCount
     * 10 and four distinct mapped numbers that gives 6 combinations per quadruple.
     */
    static class FourNumberOneRemainingCover extends FourNumberCoverage
    {
        protected int fillRemainingNumbers(TicketSignature ticket, boolean select)
        {
            int total, flags;
            boolean isUsed;
       
            total = flags = 0;

            // Starting at 1 means index 0 of usedRemainingNumbers is never considered.
            for (int index5 = 1; index5 <= numberCount; index5++)
            {
                isUsed = usedRemainingNumbers[index5];

                if (!isUsed)
                {		   
                    restCombo[0] = index5;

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
     * Adds each ascending pair of numbers absent from the quadruple; the outer bound numberCount-1
     * leaves room for a larger second number, so 6 free numbers give 15 pairs.
     */
    static class FourNumberTwoRemainingCover extends FourNumberCoverage
    {
        protected int fillRemainingNumbers(TicketSignature ticket, boolean select)
        {
            int total, flags;
            boolean isUsed;
       
            total = flags = 0;

            int limit = numberCount-1;

            for (int index5 = 1; index5 <= limit; index5++)
            {
                isUsed = usedRemainingNumbers[index5];

                if (!isUsed)
                {		   
                    restCombo[0] = index5;

                    for (int index6 = index5+1; index6 <= numberCount; index6++)
                    {
                        isUsed = usedRemainingNumbers[index6];

                        if (!isUsed)
                        {
                            restCombo[1] = index6;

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
     * Adds each ascending triple of numbers absent from the quadruple; limit1 and limit2 leave
     * room for the larger numbers that follow, so 6 free numbers give 20 triples.
     */
    static class FourNumberThreeRemainingCover extends FourNumberCoverage
    {
        protected int fillRemainingNumbers(TicketSignature ticket, boolean select)
        {
            int total, flags;
            boolean isUsed;
       
            total = flags = 0;

            int limit1 = numberCount-2;
            int limit2 = numberCount-1;

            for (int index5 = 1; index5 <= limit1; index5++)
            {
                isUsed = usedRemainingNumbers[index5];

                if (!isUsed)
                {		   
                    restCombo[0] = index5;

                    for (int index6 = index5+1; index6 <= limit2; index6++)
                    {
                        isUsed = usedRemainingNumbers[index6];

                        if (!isUsed)
                        {
                            restCombo[1] = index6;

                            for (int index7 = index6+1; index7 <= numberCount; index7++)
                            {
                                isUsed = usedRemainingNumbers[index7];

                                if (!isUsed)
                                {
                                    restCombo[2] = index7;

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
