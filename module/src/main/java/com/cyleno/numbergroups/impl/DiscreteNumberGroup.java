/*
 * Number group defined by explicit sets of numbers per lottery pool ID; it counts, extracts and
 * bounds the ticket numbers that fall into those sets. The constructor copies the per-pool sets,
 * and every query maps a ticket position to its pool ID, skipping positions whose pool has no set
 * here. Bonus positions are considered only when mainNumbersOnly is false. A sorted, flattened
 * array of all numbers is built lazily by init() on the first getNumberAt or getNumberCount call,
 * and position-based lookups such as getPoolsAt then reuse it.
 */
package com.cyleno.numbergroups.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.openide.util.Parameters;

/**
 * A number group based on concrete set of numbers.
 */
public final class DiscreteNumberGroup extends AbstractNumberGroup {

    /**
     * Lottery pool ID -> numbers map.
     */
    private final Map<String, Set<Integer>> pool2numbers;
    /**
     * Sorted list of numbers of the group. Will be initialized on demand when requested.
     */
    private int[] sortedNumbers;
    /**
     * Whether group applies to main numbers only (otherwise it is applied to main numbers and bonuses).
     */
    private final boolean mainNumbersOnly;

    /**
     * Creates new instance of the number group.
     *
     * @param displayName Display name of the group.
     * @param numbers Numbers of the group.
     * @param mainNumbersOnly Whether group applies to main numbers only (otherwise it is applied to main numbers and bonuses).
     */
    public DiscreteNumberGroup(String displayName, Map<String, Set<Integer>> numbers, boolean mainNumbersOnly) {
        super(displayName);
        Parameters.notNull("numbers", numbers);
        // Each set is copied, so later changes to the caller's map or sets do not affect the
        // group; a null set for a pool makes the HashSet copy throw.
        this.pool2numbers = new HashMap<String, Set<Integer>>(numbers.size());
        for (String pool : numbers.keySet()) {
            pool2numbers.put(pool, new HashSet<Integer>(numbers.get(pool)));
        }
        this.mainNumbersOnly = mainNumbersOnly;
    }

    @Override
    public int getSize() {
        // Sums the sizes of all pool sets, so a number present in two pools is counted twice; e.g.
        // {"a":{1,2}, "b":{2,3}} gives 4.
        int size = 0;
        for (Set<Integer> set : pool2numbers.values()) {
            size += set.size();
        }
        return size;
    }

    @Override
    public int countNumbersInGroup(TicketNumbers ticket) {
        int count = 0;

        TicketConfig config = ticket.getConfig();

        // Position i of the ticket maps to its pool through the config; a position whose pool has
        // no set in this group never counts.
        for (int i = 0; i < ticket.getMainNumberCount(); i++) {
            String poolId = config.getMainNumberPoolId(i);
            Set<Integer> numbers = pool2numbers.get(poolId);
            if (null == numbers) {
                continue;
            }
            if (numbers.contains(ticket.getNumberAt(i))) {
                count++;
            }
        }
        // The mainNumbersOnly check is part of the loop condition, so when it is true no bonus
        // position is examined at all.
        for (int i = 0; !mainNumbersOnly && i < ticket.getBonusNumberCount(); i++) {
            String poolId = config.getBonusNumberPoolId(i);
            Set<Integer> numbers = pool2numbers.get(poolId);
            if (null == numbers) {
                continue;
            }
            if (numbers.contains(ticket.getBonusAt(i))) {
                count++;
            }
        }

        return count;
    }

    @Override
    public Map<String, Collection<Integer>> extractNumbers(TicketNumbers ticket) {
        // The result maps pool ID to matched numbers in ticket position order; pools with no match
        // get no entry, so an empty map means nothing matched.
        Map<String, Collection<Integer>> res = new HashMap<String, Collection<Integer>>(ticket.getMainNumberCount());

        TicketConfig config = ticket.getConfig();

        for (int i = 0; i < ticket.getMainNumberCount(); i++) {
            // Masked main positions contribute nothing to the extracted result.
            if (ticket.isMaskedAt(i)) {
                continue;
            }
            String poolId = config.getMainNumberPoolId(i);
            Set<Integer> numbers = pool2numbers.get(poolId);
            if (null == numbers) {
                continue;
            }

            int num = ticket.getNumberAt(i);
            if (numbers.contains(num)) {
                Collection<Integer> r_numbers = res.get(poolId);
                if (null == r_numbers) {
                    r_numbers = new ArrayList<Integer>(config.getMainNumberCount());
                    res.put(poolId, r_numbers);
                }
                r_numbers.add(num);
            }
        }

        // When a bonus position shares a pool ID with main positions, its matches go into that
        // same per-pool list.
        for (int i = 0; !mainNumbersOnly && i < ticket.getBonusNumberCount(); i++) {
            String poolId = config.getBonusNumberPoolId(i);
            Set<Integer> numbers = pool2numbers.get(poolId);
            if (null == numbers) {
                continue;
            }

            int num = ticket.getBonusAt(i);
            if (numbers.contains(num)) {
                Collection<Integer> r_numbers = res.get(poolId);
                if (null == r_numbers) {
                    r_numbers = new ArrayList<Integer>(config.getMainNumberCount());
                    res.put(poolId, r_numbers);
                }
                r_numbers.add(num);
            }
        }

        return res;
    }

    @Override
    public int getMaxCount(TicketConfig config) {
        int count = 0;
        // With a single main pool only the "main" set matters, capped by its size and by the main
        // count plus, when bonuses apply, the bonus count; e.g. 10 numbers, 6 main and 1 bonus
        // with mainNumbersOnly false gives min(10, 7) = 7.
        if (config.isSingleMainPool()) {
            Set<Integer> numbers = pool2numbers.get("main");
            if (null != numbers) {
                int numCount = config.getMainNumberCount();
                if (!mainNumbersOnly) {
                    numCount += config.getBonusNumberCount();
                }
                count = Math.min(numbers.size(), numCount);
            }
        } else {
            // With several main pools each main position can match at most once, so every position
            // whose pool has a non-empty set adds 1.
            for (int i = 0; i < config.getMainNumberCount(); i++) {
                Set<Integer> numbers = pool2numbers.get(config.getMainNumberPoolId(i));
                if (null != numbers && !numbers.isEmpty()) {
                    count++;
                }
            }
        }

        // Separate bonus pools add on top, each capped by its bonus count; e.g. a pool with 2
        // bonus numbers and 5 group numbers adds 2.
        for (String poolId : config.getSeparateBonusPoolIds()) {
            Set<Integer> numbers = pool2numbers.get(poolId);
            if (null == numbers) {
                continue;
            }
            count += Math.min(config.getBonusNumberCount(poolId), numbers.size());
        }

        return count;
    }

    /**
     * INTERNAL USE ONLY!
     *
     * @return Map of pool ID (String) to numbers sets (Set<Integer>).
     */
    Map<String, Set<Integer>> getNumbers() {
        // Every set is copied, so callers may modify the result without touching this group.
        HashMap<String, Set<Integer>> res = new HashMap<String, Set<Integer>>(pool2numbers.size());
        for (String pool : pool2numbers.keySet()) {
            res.put(pool, new HashSet<Integer>(pool2numbers.get(pool)));
        }
        return res;
    }

    /**
     * Creates default instance.
     *
     * @param displayName Display name of the group.
     * @return Default group.
     */
    static DiscreteNumberGroup createDefault(String displayName) {
        TicketConfig config = Lottery.getCurrent().getTicketConfig();

        Map<String, Set<Integer>> pool2numbers = new HashMap<String, Set<Integer>>(10);
        Set<Integer> numbers = new HashSet<Integer>(10);
        // Takes up to the first ten numbers from the minimum, stopping at the maximum: min 1, max
        // 49 gives 1..10, while min 1, max 5 gives 1..5.
        for (int j = config.getMinNumber(); j < config.getMinNumber() + 10 && j <= config.getMaxNumber(); j++) {
            numbers.add(j);
        }
        if (config.isSingleMainPool()) {
            pool2numbers.put("main", numbers);
        } else {
            for (int i = 0; i < config.getMainNumberCount(); i++) {
                String poolId = config.getMainNumberPoolId(i);
                // The same set instance goes under every pool, but the constructor copies each
                // entry, so the resulting pools do not share a set.
                pool2numbers.put(poolId, numbers);
            }
        }

        // Default discrete groups apply to main numbers only.
        return new DiscreteNumberGroup(displayName, pool2numbers, true);
    }

    @Override
    protected int getNumberAt(int position) {
        // Set contents are fixed after construction, so the array built on first use stays in step
        // with them.
        if (null == sortedNumbers) {
            init();
        }

        return sortedNumbers[position];
    }

    @Override
    protected String[] getPoolsAt(int position, TicketConfig config) {
        // A number present in several pools yields all of those pool IDs, in the map's iteration
        // order.
        Integer num = getNumberAt(position);

        ArrayList<String> pools = new ArrayList<String>(20);
        for (String poolId : pool2numbers.keySet()) {
            Set<Integer> numbers = pool2numbers.get(poolId);
            if (numbers.contains(num)) {
                pools.add(poolId);
            }
        }

        return pools.toArray(new String[pools.size()]);
    }

    @Override
    protected int getNumberCount() {
        if (null == sortedNumbers) {
            init();
        }

        return sortedNumbers.length;
    }

    /**
     * Flattens all pools into one ascending array and keeps duplicates, so {"a":{3,1},"b":{1}}
     * gives [1, 1, 3] and getNumberCount returns 3.
     */
    private void init() {
        ArrayList<Integer> allNumbers = new ArrayList<Integer>();
        for (String pool : pool2numbers.keySet()) {
            pool2numbers.put(pool, new HashSet<Integer>(pool2numbers.get(pool)));
            allNumbers.addAll(pool2numbers.get(pool));
        }
        Collections.sort(allNumbers);

        sortedNumbers = new int[allNumbers.size()];
        for (int i = 0; i < sortedNumbers.length; i++) {
            sortedNumbers[i] = allNumbers.get(i);
        }
    }

    /**
     * INTERNAL USE ONLY!
     * 
     * @return <code>true</code> if the group applies to main numbers and <code>false</code> if the group applies to main numbers and bonuses.
     */
    boolean isMainNumbersOnly() {
        return mainNumbersOnly;
    }

    @Override
    protected PoolNumber[] getPoolNumbers() {
        // Creates one PoolNumber per pool and number pair using the current lottery's ticket
        // config, then sorts them by PoolNumber's natural ordering.
        ArrayList<PoolNumber> res = new ArrayList<PoolNumber>(getSize());
        TicketConfig config = Lottery.getCurrent().getTicketConfig();
        for (String poolId : pool2numbers.keySet()) {
            ArrayList<Integer> numbers = new ArrayList<Integer>(pool2numbers.get(poolId));
            for (Integer num : numbers) {
                res.add(PoolNumber.create(num, poolId, config));
            }
        }
        Collections.sort(res);

        return res.toArray(new PoolNumber[res.size()]);
    }
}
