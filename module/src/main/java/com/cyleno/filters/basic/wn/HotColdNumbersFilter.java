/*
 * Accepts or rejects a ticket by counting how many of its numbers were hot or cold across a set of
 * past draws. prepare must run first: it tallies each number's occurrences per number pool over
 * the draws and turns the tallies into one hot set and one cold set per pool. accept then counts
 * the ticket's unmasked numbers found in those sets and checks both counts against their limits.
 * The six limits are fixed at construction; only the two pool maps change, and only in prepare.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.WnTicketFilter;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.openide.util.Lookup;

class HotColdNumbersFilter extends WnTicketFilter {
    private final int minHotOccurrence;
    private final int maxColdOccurrence;
    private final int minHot;
    private final int maxHot;
    private final int minCold;
    private final int maxCold;

    /**
     * Maps each pool id to the numbers of that pool counted as hot or cold; they are null until
     * prepare runs, and accept relies on them being filled.
     */
    private Map<String, Set<Integer>> hotNumbers;
    private Map<String, Set<Integer>> coldNumbers;

    public HotColdNumbersFilter(DrawFilter drawFilter,
                                int minHot, int maxHot,
                                int minCold, int maxCold,
                                int hotOccurrence, int coldOccurrence) {
        super(drawFilter);
        this.minHot = minHot;
        this.maxHot = maxHot;
        this.minCold = minCold;
        this.maxCold = maxCold;
        this.minHotOccurrence = hotOccurrence;
        this.maxColdOccurrence = coldOccurrence;
    }

    @Override
    protected void prepare(TicketConfig config, Lookup context, List<Draw> draws) throws IOException {
        TicketConfig wnConfig = getDrawConfig();
        Map<String, Map<Integer, Integer>> pool2numOccurrences = new HashMap<String, Map<Integer, Integer>>(wnConfig.getMainNumberCount());
        for (Draw d : draws) {
            for (int i = 0; i < wnConfig.getMainNumberCount(); i++) {
                String pool = wnConfig.getMainNumberPoolId(i);
                Map<Integer, Integer> occurrences = pool2numOccurrences.get(pool);
                if (null == occurrences) {
                    occurrences = new HashMap<Integer, Integer>(wnConfig.getNumberRange());
                    pool2numOccurrences.put(pool, occurrences);
                }
                int num = d.getNumberAt(i);
                Integer prevOccurrence = occurrences.get(num);
                if (null == prevOccurrence) {
                    prevOccurrence = 1;
                } else prevOccurrence++;
                occurrences.put(num, prevOccurrence);
            }
        }
        hotNumbers = new HashMap<String, Set<Integer>>(wnConfig.getMainNumberCount());
        coldNumbers = new HashMap<String, Set<Integer>>(wnConfig.getMainNumberCount());
        // Positions sharing a pool id are handled only once, guarded by the hotNumbers lookup.
        for (int i = 0; i < wnConfig.getMainNumberCount(); i++) {
            String poolId = wnConfig.getMainNumberPoolId(i);
            if (null == hotNumbers.get(poolId)) {
                Set<Integer> hot = new HashSet<Integer>(wnConfig.getNumberRange());
                Set<Integer> cold = new HashSet<Integer>(wnConfig.getNumberRange());
                hotNumbers.put(poolId, hot);
                coldNumbers.put(poolId, cold);
                Map<Integer, Integer> occurrences = pool2numOccurrences.get(poolId);
                for (int num = wnConfig.getMinNumber(); num <= wnConfig.getMaxNumber(); num++) {
                    Integer numOccurrence = null;
                    if (null != occurrences)
                        numOccurrence = occurrences.get(num);
                    // Example with hot threshold 3 and cold threshold 1: a number drawn 4 times is
                    // hot, one drawn once is cold, one drawn twice is neither, and one never drawn
                    // counts as cold because its tally is missing.
                    if (null != numOccurrence && numOccurrence >= minHotOccurrence)
                        hot.add(num);
                    if (null == numOccurrence || numOccurrence <= maxColdOccurrence)
                        cold.add(num);
                }
            }
        }
    }

    /**
     * Masked positions count as neither hot nor cold. Once either count passes its maximum the
     * ticket is rejected at once; for example, with maxHot 2 it stops at the third hot number. The
     * minimums are checked only after all positions.
     */
    public boolean accept(TicketNumbers t) throws IOException {
        int hot = 0;
        int cold = 0;
        for (int i = 0; i < t.getMainNumberCount(); i++) {
            if (!t.isMaskedAt(i)) {
                String pool = t.getConfig().getMainNumberPoolId(i);
                int num = t.getNumberAt(i);
                Set<Integer> numbers = hotNumbers.get(pool);
                // A pool missing from the maps adds to neither count.
                if (null != numbers && numbers.contains(num)) {
                    hot++;
                    if (hot > maxHot) return false;
                }
                numbers = coldNumbers.get(pool);
                if (null != numbers && numbers.contains(num)) {
                    cold++;
                    if (cold > maxCold) return false;
                }
            }
        }
        return (hot >= minHot) && (cold >= minCold);
    }
}
