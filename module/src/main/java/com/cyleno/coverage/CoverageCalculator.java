/*
 * Counts, one ticket at a time, every combination of matchingNumbersCount pool numbers that shares
 * at least three numbers with the ticket, and records each one under its long index in a map the
 * caller supplies. Pool values are first mapped to positions 0..n-1, the ticket's usable numbers
 * are translated to those positions, and all combinations are built from positions only. The
 * scratch arrays and the set of indices already handled for a ticket are instance state, so one
 * instance must not serve two threads at once.
 */
package com.cyleno.coverage;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.util.CombinationsConverter;
import com.cyleno.util.WheelIterator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Calculates the coverage of a series of tickets.
 *
 */
class CoverageCalculator
{
    private final TicketConfig config;
    private final int matchingNumbersCount;
    /**
     * Holds positions 0..n-1, not the caller's pool values; reduceNumberPool takes the padding
     * numbers of a combination from these positions.
     */
    private final int[] numberPool;
    private final int[] combo;
    private final CombinationsConverter converter;
    private final int mainNumberCount;
    /**
     * Indices already credited for the current ticket. It is cleared at the start of each ticket,
     * so a combination counts at most once per ticket.
     */
    private final Set<Long> processedCombinations;
    /**
     * Reused as the result of extractTicketNumbers when no number is dropped, so the next ticket
     * overwrites it.
     */
    private final int[] ticketNumbers;
    private final int[] sortedCombo;
    /**
     * Maps a pool value to its position: pool {4, 9, 17} gives numberTranslation[9] == 1. Slots
     * for values outside the pool are never read, because numberPoolSet is checked first.
     */
    private final int[] numberTranslation;
    private final Set<Integer> numberPoolSet;
    
    /**
     * Creates a new instance of <code>CoverageCalculator</code>
     */
    CoverageCalculator(int matchingNumbersCount, int[] numberPool)
    {
        this.matchingNumbersCount = matchingNumbersCount;
        this.numberPool = new int[numberPool.length];
        this.config = Lottery.getCurrent().getTicketConfig();
        // The converter turns sorted positions, chosen from numberPool.length of them, into the
        // long index that keys the coverage map.
        this.converter = CombinationsConverter.getInstance(matchingNumbersCount, numberPool.length);
        this.combo = new int[matchingNumbersCount];
        this.sortedCombo = new int[matchingNumbersCount];
        this.mainNumberCount = config.getMainNumberCount();
        this.processedCombinations = new HashSet<Long>();
        this.ticketNumbers = new int[mainNumberCount];
        
        int maxNumberInPool = 0;
        this.numberPoolSet = new HashSet<Integer>(numberPool.length);
        for (int num : numberPool)
        {
            if (num > maxNumberInPool)
                maxNumberInPool = num;
            this.numberPoolSet.add(num);
        }
        
        numberTranslation = new int[maxNumberInPool + 1];
        int index = 0;
        for (int num : numberPool)
        {
            numberTranslation[num] = index++;
        }
        
        for (int i = 0; i < numberPool.length; ++i)
        {
            this.numberPool[i] = i;
        }
    }
    
    /**
     * Updates the coverage using the specific ticket.
     * @param tn the ticket to use when updating the coverage.
     */
    public void updateCoverage(TicketNumbers tn, Map<Long, CoverageItem> coverage)
    {
        int[] numbers = extractTicketNumbers(tn);
        
        processedCombinations.clear();
        
        // Match counts run from the highest down. A combination reached at count m contains m
        // ticket numbers, so any higher count it qualifies for has already been processed. Each
        // combination is therefore credited at its true overlap with the ticket, and overlaps
        // below three are never recorded.
        for (int matchCount = matchingNumbersCount; matchCount >= 3; --matchCount)
        {
            if (numbers.length < matchCount)
                continue;
            
            updateCoverage(matchCount, numbers, coverage);
        }
    }
    
    /**
     * Returns the ticket's main numbers as pool positions and leaves out masked numbers and
     * numbers not in the pool. For example, six main numbers with one masked give a new array of
     * five; when nothing is dropped, the shared ticketNumbers buffer is returned.
     */
    private int[] extractTicketNumbers(TicketNumbers tn)
    {
        int maskCount = 0;
        for (int i = 0; i < mainNumberCount; ++i)
        {
            final int num = tn.getNumberAt(i);
            if (tn.isMaskedAt(i) || !numberPoolSet.contains(num))
            {
                maskCount++;
            }
            else
            {
                ticketNumbers[i] = numberTranslation[num];
            }
        }
        
        // The first pass filled ticketNumbers only at kept slots and left gaps where numbers were
        // dropped, so a second pass builds a compact copy.
        if (maskCount > 0)
        {
            final int[] res = new int[mainNumberCount - maskCount];
            int pos = 0;
            for (int i = 0; i < mainNumberCount; ++i)
            {
                final int num = tn.getNumberAt(i);
                if (!tn.isMaskedAt(i) && numberPoolSet.contains(num))
                {
                    res[pos++] = numberTranslation[num];
                }
            }
            return res;
        }
        else
        {
            return ticketNumbers;
        }
    }
    
    private void updateCoverage(int matchCount, int[] numbers, Map<Long, CoverageItem> coverage)
    {
        // At the full count a ticket subset is a whole combination by itself; at lower counts each
        // subset has to be padded with pool numbers.
        if (matchCount == matchingNumbersCount)
        {
            // get all the combinations for the nonmasked numbers

            final WheelIterator iterator = WheelIterator.createCombinations(matchCount, numbers);

            while(iterator.moveNext())
            {
                iterator.getCurrent(combo, 0);
                // Sorted so the converter always sees a given set in one order.
                Arrays.sort(combo);
                    
                long index = converter.toIndex(combo, 0);
                if (processedCombinations.contains(index))
                    continue;
                
                processedCombinations.add(index);
                
                CoverageItem ci = coverage.get(index);
                if (null == ci)
                {
                    ci = new CoverageItem(this.matchingNumbersCount);
                    coverage.put(index, ci);
                }
                ci.increment(matchCount);
            }
        }
        else
        {
            // create all possible combinations containing the numbers above
            final WheelIterator iterator = WheelIterator.createCombinations(matchCount, numbers);

            while(iterator.moveNext())
            {
                iterator.getCurrent(combo, 0);
                
                // calculate the rest of the numbers
                final int[] reducedPool = reduceNumberPool(combo, matchCount);
                // Fills the remaining matchingNumbersCount - matchCount places with pool numbers
                // outside the subset. The padding can include other ticket numbers, but those
                // combinations match more and were already handled at a higher count. Example:
                // k=4, a six-number ticket and matchCount 3 give 20 subsets times 7 padding
                // numbers, 140 candidates; 80 of them, padded with a non-ticket number, are new.
                final WheelIterator poolIterator = WheelIterator.createCombinations(matchingNumbersCount - matchCount, reducedPool);
                while (poolIterator.moveNext())
                {
                    // The subset is copied again for each padding, because the previous sort
                    // reordered the first matchCount slots of sortedCombo.
                    System.arraycopy(combo, 0, this.sortedCombo, 0, matchCount);
                    poolIterator.getCurrent(this.sortedCombo, matchCount);
                    Arrays.sort(this.sortedCombo);
                    
                    long index = converter.toIndex(sortedCombo, 0);
                    if (processedCombinations.contains(index))
                        continue;

                    processedCombinations.add(index);

                    CoverageItem ci = coverage.get(index);
                    if (null == ci)
                    {
                        ci = new CoverageItem(matchingNumbersCount);
                        coverage.put(index, ci);
                    }
                    ci.increment(matchCount);
                }
            }
        }
    }
    
    /**
     * Reduces the number pool by removing the numbers given in the first array.
     */
    int[] reduceNumberPool(int[] usedNumbers, int usedNumbersLength)
    {
        // Returns the pool positions that are not among the first usedNumbersLength entries of
        // usedNumbers, kept in pool order. The result length requires those entries to be distinct
        // pool positions.
        final Set<Integer> usedNumbersSet = new HashSet<Integer>(usedNumbersLength);
        for (int i = 0; i < usedNumbersLength; ++i)
        {
            usedNumbersSet.add(usedNumbers[i]);
        }
        
        final int[] res = new int[numberPool.length - usedNumbersLength];
        int pos = 0;
        for (int i = 0; i < numberPool.length; ++i)
        {
            final int num = numberPool[i];
            if (usedNumbersSet.contains(num))
                continue;
            
            res[pos++] = num;
        }
        
        return res;
    }
}
