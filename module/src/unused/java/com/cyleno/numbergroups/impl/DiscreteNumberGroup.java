/*
 * Holds a fixed set of numbers per pool ID and matches tickets against it: a ticket number counts
 * when the pool of its position has a set containing that number. countNumbersInGroup and
 * extractNumbers walk the main numbers, then the bonus numbers unless mainNumbersOnly is set, and
 * extractNumbers also skips masked main positions. getMaxCount gives the highest count a ticket of
 * a given config could reach. The indexed view required by AbstractNumberGroup is a sorted array
 * of all pool numbers, built lazily on the first getNumberAt or getNumberCount call.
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
 * Number group provides a list of numbers that are grouped and assigned with related number pools
 */
public final class DiscreteNumberGroup extends AbstractNumberGroup {
    /**
     * Maps pool ID to its numbers; each set is a copy of the constructor's input, so later edits
     * to the caller's sets do not reach this group.
     */
    private final Map<String, Set<Integer>> pool2numbers;
    /**
     * Null until init runs; then holds the numbers of every pool, sorted, with a number listed
     * once for each pool that contains it.
     */
    private int[] sortedNumbers;
    private final boolean mainNumbersOnly;

    /**
     * Creates new number group
     *
     * @param displayName     Group display name
     * @param numbers         List of numbers by pool ID
     * @param mainNumbersOnly True if only main numbers are counted
     */
    public DiscreteNumberGroup(final String displayName, final Map<String, Set<Integer>> numbers,
            final boolean mainNumbersOnly) {
        super(displayName);
        Parameters.notNull("numbers", numbers);
        pool2numbers = new HashMap<>(numbers.size());
        for (String pool : numbers.keySet()) {
            pool2numbers.put(pool, new HashSet<>(numbers.get(pool)));
        }
        this.mainNumbersOnly = mainNumbersOnly;
    }

    @Override
    public int getSize() {
        // Sums the pool sizes, so a number held by two pools counts twice: {A: {1, 2}, B: {2}}
        // gives 3.
        int size = 0;
        for (Set<Integer> set : pool2numbers.values()) {
            size += set.size();
        }
        return size;
    }

    @Override
    public int countNumbersInGroup(final TicketNumbers ticket) {
        int count = 0;
        TicketConfig config = ticket.getConfig();
        for (int i = 0; i < ticket.getMainNumberCount(); i++) {
            String poolId = config.getMainNumberPoolId(i);
            Set<Integer> numbers = pool2numbers.get(poolId);
            // A null set means this position's pool is not part of the group, so that position can
            // never match.
            if (null != numbers && numbers.contains(ticket.getNumberAt(i))) {
                count++;
            }
        }
        // The mainNumbersOnly test sits in the loop condition, so when it is set the bonus loop
        // runs zero times.
        for (int i = 0; !mainNumbersOnly && i < ticket.getBonusNumberCount(); i++) {
            String poolId = config.getBonusNumberPoolId(i);
            Set<Integer> numbers = pool2numbers.get(poolId);
            if (null != numbers && numbers.contains(ticket.getBonusAt(i))) {
                count++;
            }
        }
        return count;
    }

    @Override
    public Map<String, Collection<Integer>> extractNumbers(final TicketNumbers ticket) {
        Map<String, Collection<Integer>> res = new HashMap<>(ticket.getMainNumberCount());
        TicketConfig config = ticket.getConfig();
        for (int i = 0; i < ticket.getMainNumberCount(); i++) {
            // Masked positions are left out here, although countNumbersInGroup still counts them.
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
                // The list for a pool is created on its first hit, so pools without hits get no
                // key and the map is empty when nothing matches.
                Collection<Integer> resNumbers = res.get(poolId);
                if (null == resNumbers) {
                    resNumbers = new ArrayList<>(config.getMainNumberCount());
                    res.put(poolId, resNumbers);
                }
                resNumbers.add(num);
            }
        }
        for (int i = 0; !mainNumbersOnly && i < ticket.getBonusNumberCount(); i++) {
            String poolId = config.getBonusNumberPoolId(i);
            Set<Integer> numbers = pool2numbers.get(poolId);
            if (null != numbers) {
                int num = ticket.getBonusAt(i);
                if (numbers.contains(num)) {
                    Collection<Integer> resNumbers = res.get(poolId);
                    if (null == resNumbers) {
                        resNumbers = new ArrayList<>(config.getMainNumberCount());
                        res.put(poolId, resNumbers);
                    }
                    resNumbers.add(num);
                }
            }
        }
        return res;
    }

    @Override
    public int getMaxCount(final TicketConfig config) {
        int count = 0;
        // With one shared main pool the group's numbers are looked up under the fixed ID "main",
        // capped by the main picks per ticket: 15 group numbers and 6 main numbers give 6.
        if (config.isSingleMainPool()) {
            Set<Integer> numbers = pool2numbers.get("main");
            if (null != numbers) {
                count = Math.min(numbers.size(), config.getMainNumberCount());
            }
        } else {
            // With a pool per position, each position whose pool has any group number adds one: 5
            // positions, 3 of them with such a pool, give 3.
            for (int i = 0; i < config.getMainNumberCount(); i++) {
                Set<Integer> numbers = pool2numbers.get(config.getMainNumberPoolId(i));
                if (null != numbers && !numbers.isEmpty()) {
                    count++;
                }
            }
        }
        // Each separate bonus pool adds its group numbers, capped by how many bonus numbers come
        // from that pool: 4 group numbers in a pool drawn twice add 2.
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
     * Returns pool number list
     *
     * @return Number list
     */
    Map<String, Set<Integer>> getNumbers() {
        // Builds a new map of new sets, so callers can edit the result without changing this
        // group.
        HashMap<String, Set<Integer>> res = new HashMap<>(pool2numbers.size());
        for (String pool : pool2numbers.keySet()) {
            res.put(pool, new HashSet<>(pool2numbers.get(pool)));
        }
        return res;
    }

    /**
     * Creates default number group
     *
     * @param displayName Group display name
     *
     * @return Number group
     */
    static DiscreteNumberGroup createDefault(final String displayName) {
        TicketConfig config = Lottery.getCurrent().getTicketConfig();
        Map<String, Set<Integer>> pool2numbers = new HashMap<>(10);
        Set<Integer> numbers = new HashSet<>(10);
        // Takes up to ten numbers from the current lottery's minimum, stopping at its maximum: min
        // 1 and max 49 give 1 to 10, min 1 and max 6 give 1 to 6.
        for (int j = config.getMinNumber(); j < config.getMinNumber() + 10 && j <= config.getMaxNumber(); j++) {
            numbers.add(j);
        }
        if (config.isSingleMainPool()) {
            pool2numbers.put("main", numbers);
        } else {
            // Every main pool receives the same set instance; the constructor copies each set, so
            // the group's pools do not stay shared.
            for (int i = 0; i < config.getMainNumberCount(); i++) {
                String poolId = config.getMainNumberPoolId(i);
                pool2numbers.put(poolId, numbers);
            }
        }
        return new DiscreteNumberGroup(displayName, pool2numbers, true);
    }

    /**
     * Returns number at the specified position
     *
     * @param position Number position
     *
     * @return Number at  the position
     */
    @Override
    protected int getNumberAt(final int position) {
        // Builds the array on first use; position must lie in 0 to getNumberCount() - 1, otherwise
        // the array access throws.
        if (null == sortedNumbers) {
            init();
        }
        return sortedNumbers[position];
    }

    /**
     * Returns pool IDs that contain number at the specified position
     *
     * @param position Number position
     * @param config   Ticket config
     *
     * @return Pool IDs that contain number at the position
     */
    @Override
    protected String[] getPoolsAt(final int position, final TicketConfig config) {
        // Scans every pool, so a number held by several pools returns all of their IDs, in the
        // map's iteration order.
        Integer num = getNumberAt(position);
        ArrayList<String> pools = new ArrayList<>(20);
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

    private void init() {
        ArrayList<Integer> allNumbers = new ArrayList<>();
        for (String pool : pool2numbers.keySet()) {
            // Only existing keys are put again, so the map's structure does not change during the
            // keySet loop.
            pool2numbers.put(pool, new HashSet<>(pool2numbers.get(pool)));
            allNumbers.addAll(pool2numbers.get(pool));
        }
        // Duplicates across pools are kept: pools {1, 2} and {2, 3} give [1, 2, 2, 3], so
        // getNumberCount returns 4 and positions 1 and 2 both yield 2.
        Collections.sort(allNumbers);
        sortedNumbers = new int[allNumbers.size()];
        for (int i = 0; i < sortedNumbers.length; i++) {
            sortedNumbers[i] = allNumbers.get(i);
        }
    }

    boolean isMainNumbersOnly() {
        return mainNumbersOnly;
    }
}
