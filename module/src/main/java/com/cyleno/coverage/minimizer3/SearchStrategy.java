package com.cyleno.coverage.minimizer3;

import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.util.UtilFactory;

import java.util.ArrayList;

class SearchStrategy extends Worker
{
    protected byte[][] tickets;
    protected ArrayList resultingIndexes = new ArrayList();
    protected byte[] combinations;
    protected CombinationRanker indexMapper;
    private double coverageRatio;
    private int combinationCount;
    protected int matchCount;
    protected int numberCount;

    /**
     * Number count in hit combinations.
     */
    protected int hitSize;

    /**
     * Number count in ticket match combinations.
     */
    protected int matchSize;

    private FallbackSearch indexBuilder;
    protected ComboIterator outerIterator;
    protected ComboIterator innerIterator;

    private long expectedSteps;

    private static String descriptionKey;

    static
    {
        // decode the message key
        char[] chars = "".toCharArray();
        for(int x = 0; x < chars.length; x++)
        {
            int key;
            switch(x % 5)
            {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[x] = (char)(chars[x] ^ key);
        }
        descriptionKey = new String(chars).intern();
    }

    public SearchStrategy()
    {
        super();

        setDescription(Messages.getString(descriptionKey));
        setIgnorePrevWorkerCancelled(false);
    }

    protected void initialize(int minNumber, int maxNumber,
                              int[] excluded,
                              double coverageRatio, int matchCount,
                              int hitSize, int matchSize,
                              FallbackSearch indexBuilder) throws ApplicationException
    {
        this.indexBuilder = indexBuilder;
        this.coverageRatio = coverageRatio;
        this.matchCount = matchCount;
        this.hitSize = hitSize;
        this.matchSize = matchSize;
        this.combinationCount = (int)UtilFactory.calculateCombinations(hitSize, matchSize);
        this.outerIterator = new ComboIterator(hitSize);
        this.innerIterator = new ComboIterator(matchSize);

        numberCount = maxNumber - minNumber + 1;
        expectedSteps = (long)(coverageRatio * matchCount * UtilFactory.calculateCombinations(numberCount, matchSize) + 0.5);
    }

    protected void execute() throws ApplicationException
    {
        setStepCount(expectedSteps);
    }

    /**
     * Counts the number of combination hits in ticket combinations.
     * The required hit count is taken from the matchCount field.
     */
    int countHits(byte[] ticket, int matchCount)
    {
        int hits = 0;

        if(ticket.length < hitSize)
        {
            // The ticket is smaller than a hit combination, therefore
            // we count its match combinations that still need hits
            // at combinations table.

            innerIterator.reset(ticket);

            while(innerIterator.hasNext())
            {
                int[] numberIndexes = innerIterator.next();
                int index = indexMapper.rank(numberIndexes);

                if(combinations[index] < this.matchCount)
                {
                    hits++;
                }
            }
        }
        else
        {
            // Examine hit combinations, then count for each of them the match
            // combinations that still need hits. The best hit combination is
            // returned, or at once if all of its match combinations need hits.

            outerIterator.reset(ticket);

            while(outerIterator.hasNext())
            {
                int[] outerNumberIndexes = outerIterator.next();
                int comboMaxed = 0;

                innerIterator.reset(outerNumberIndexes);

                while(innerIterator.hasNext())
                {
                    int[] numberIndexes = innerIterator.next();
                    int index = indexMapper.rank(numberIndexes);

                    if(combinations[index] < this.matchCount)
                    {
                        comboMaxed++;
                    }
                }

                // every match combination still needs hits
                if(comboMaxed == combinationCount)
                    return combinationCount;

                if(comboMaxed > hits)
                    hits = comboMaxed;
            }
        }

        return hits;
    }

    /**
     * Returns the number of match hits for the
     * given combination. A match hit is determined by counting
     * number of ticket matches for a combination.
     * @param numberIndexes combination numbers
     * @param excludedTicketIndex index of the ticket that is not counted
     * @return count of tickets having at least matchSize numbers of the combination
     */
    private int countTicketMatches(int[] numberIndexes, int excludedTicketIndex)
    {
        int matches = 0;

        for(int x=0;
            x <  tickets.length;
            x++)
        {
            if(tickets[x] != null && x != excludedTicketIndex)
            {
                int internalMatchCount = 0;
                for(int numberIndex=0;
                    internalMatchCount < matchSize && numberIndex < tickets[x].length;
                    numberIndex++)
                {
                    int number = tickets[x][numberIndex];

                    for(int combinationIndex=0;
                        combinationIndex < numberIndexes.length;
                        combinationIndex++)
                    {
                        if(number == numberIndexes[combinationIndex])
                        {
                            internalMatchCount++;

                            if(internalMatchCount >= matchSize)
                                matches++;

                            break;
                        }
                    }
                }
            }
        }

        return matches;
    }

    int markCombinations(byte[] ticket)
    {
        int hits = 0;

        if(ticket.length < hitSize)
        {
            // The ticket is smaller than a hit combination, therefore
            // each of its match combinations that still needs hits
            // gets one at combinations table.

            innerIterator.reset(ticket);

            while(innerIterator.hasNext())
            {
                int[] numberIndexes = innerIterator.next();
                int index = indexMapper.rank(numberIndexes);

                if(combinations[index] < matchCount)
                {
                    hits++;
                    combinations[index] = (byte)(combinations[index] + 1);
                }
            }
        }
        else
        {
            // Examine hit combinations and add a hit to each of their match
            // combinations that still needs hits. Tickets covering a match
            // combination that became full are pruned.

            outerIterator.reset(ticket);

            while(outerIterator.hasNext())
            {
                int[] numberIndexes = outerIterator.next();

                innerIterator.reset(numberIndexes);

                while(innerIterator.hasNext())
                {
                    numberIndexes = innerIterator.next();
                    int index = indexMapper.rank(numberIndexes);

                    if(combinations[index] < matchCount)
                    {
                        hits++;
                        combinations[index] = (byte)(combinations[index] + 1);

                        if(combinations[index] == matchCount)
                        {
                            pruneTickets(numberIndexes);
                        }
                    }
                }
            }
        }

        return hits;
    }

    /**
     * Prunes tickets that contains given number indexes as their ticket number subset.
     * @param numberIndexes combination numbers
     */
    private void pruneTickets(int[] numberIndexes)
    {
        for(int x=0;
            x < tickets.length;
            x++)
        {
            if(tickets[x] != null)
            {
                int internalMatchCount = 0;
                for(int numberIndex=0;
                    internalMatchCount < matchSize && numberIndex < tickets[x].length;
                    numberIndex++)
                {
                    int number = tickets[x][numberIndex];

                    for(int combinationIndex=0;
                        combinationIndex < numberIndexes.length;
                        combinationIndex++)
                    {
                        if(number == numberIndexes[combinationIndex])
                        {
                            internalMatchCount++;

                            if(internalMatchCount >= matchSize)
                            {
                                tickets[x] = null;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
