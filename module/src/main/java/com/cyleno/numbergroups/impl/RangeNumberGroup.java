/*
 * Models a group of all integers between two inclusive bounds and answers queries about tickets
 * against it. It counts a ticket's main numbers that fall inside the bounds, extracts them keyed
 * by main-number pool id, and reports its size and maximum possible hit count. It also lists its
 * members as PoolNumber entries, either once for a single main pool or once per main-number
 * position. The two bounds are fixed at construction and checked so that max is not below min.
 */
package com.cyleno.numbergroups.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Group of numbers within certain range of integer numbers,
 * for example: all numbers 1-10, or 15-41.
 * 
 */
public final class RangeNumberGroup extends AbstractNumberGroup  {

    
    
    private final int minNumber;
    private final int maxNumber;
    

    public RangeNumberGroup (String displayName, int minNumber, int maxNumber) {
        super (displayName);
        
        // Equal bounds are allowed and give a one-number group.
        if (maxNumber < minNumber) {
            throw new IllegalArgumentException (
                    MessageFormat.format(
                        "Max range ({1}) cannot be lower than min range ({0})",
                        minNumber,
                        maxNumber));
        }

        this.minNumber = minNumber;
        this.maxNumber = maxNumber;
    }


    @Override
    public int getSize() {
        // Both bounds are inclusive, so 15-41 gives 41 - 15 + 1 = 27.
        return maxNumber-minNumber+1;
    }


    @Override
    public int countNumbersInGroup(TicketNumbers ticket) {
        int count = 0;
        // Counts over every main-number position, including masked ones.
        for (int i = 0; i < ticket.getMainNumberCount(); i++) {
            int num = ticket.getNumberAt(i);
            if (minNumber <= num && num <= maxNumber) {
                count++;
            }
        }
        return count;
    }

    
    @Override
    public Map<String,Collection<Integer>> extractNumbers(TicketNumbers ticket) {
        Map<String,Collection<Integer>> res =
                new HashMap<String,Collection<Integer>>(ticket.getMainNumberCount());
        
        TicketConfig config = ticket.getConfig();
        for (int i = 0; i < ticket.getMainNumberCount(); i++) {
            // Masked positions are left out of the extraction.
            if (ticket.isMaskedAt(i)) {
                continue;
            }
            int num = ticket.getNumberAt(i);
            if (minNumber <= num && num <= maxNumber) {
                // Numbers are grouped by the pool id of the ticket position they came from, so the
                // same range can yield separate lists for different pools.
                String poolId = config.getMainNumberPoolId(i);
                Collection<Integer> numbers = res.get(poolId);
                if (null == numbers) {
                    numbers = new ArrayList<Integer>(config.getMainNumberCount());
                    res.put(poolId, numbers);
                }
                numbers.add(num);
            }
        }
        
        return res;
    }

    
    int getMinNumber() {
        return minNumber;
    }

    int getMaxNumber() {
        return maxNumber;
    }
    
    
    @Override
    public int getMaxCount(TicketConfig config) {
        // A ticket cannot hit more numbers than the group holds or than it has main numbers. With
        // a group of 5 and 6 main numbers, the result is 5.
        return Math.min(getSize(), config.getMainNumberCount());
    }
    
    
    static RangeNumberGroup createDefault() {
        TicketConfig config = Lottery.getCurrent().getTicketConfig();
        // Covers the lottery's whole number range; the name follows the same "min-max" form as the
        // other range groups.
        return new RangeNumberGroup(
                config.getMinNumber()+"-"+config.getMaxNumber(),
                config.getMinNumber(),
                config.getMaxNumber());
    }

    @Override
    protected int getNumberAt(int position) {
        // Maps a zero-based position to a member, e.g. position 0 gives minNumber and position
        // getSize()-1 gives maxNumber.
        return minNumber + position;
    }

    @Override
    protected String[] getPoolsAt(int position, TicketConfig config) {
        // The result does not depend on position, because every number in the range can appear in
        // every main pool.
        if (config.isSingleMainPool()) {
            return new String[] {"main"};
        }
        String[] res = new String[config.getMainNumberCount()];
        for (int i = 0; i < res.length; i++) {
            res[i] = config.getMainNumberPoolId(i);
        }
        return res;
    }

    @Override
    protected int getNumberCount() {
        return getSize();
    }

    @Override
    protected PoolNumber[] getPoolNumbers() {
        TicketConfig config = Lottery.getCurrent().getTicketConfig();
        if (config.isSingleMainPool()) {
            // With a single main pool, each number in the range appears once.
            PoolNumber[] res = new PoolNumber[getSize()];
            for (int i = 0; i < res.length; i++) {
                res[i] = PoolNumber.create(minNumber + i);
            }
            return res;
        } else {
            ArrayList<PoolNumber> res =
                    new ArrayList<PoolNumber>(getSize()*config.getMainNumberCount());
            // With separate pools there are getSize() × mainNumberCount entries, ordered by
            // position first. For example, range 1-3 with 2 positions gives 1, 2, 3 for the first
            // pool id, then 1, 2, 3 for the second.
            for (int j = 0; j < config.getMainNumberCount(); j++) {
                for (int num = minNumber; num <= maxNumber; num++) {
                    res.add(PoolNumber.create(num, config.getMainNumberPoolId(j), config));
                }
            }
            return res.toArray(new PoolNumber[res.size()]);
        }
    }
}
