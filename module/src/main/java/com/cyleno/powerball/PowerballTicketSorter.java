/*
 * Sorts a ticket's numbers in place: main numbers through the inherited sortMainNumbers, then
 * bonus numbers only among those of the same pool. The constructor picks one of three bonus
 * strategies from the config and precomputes positions, and each sort call follows that choice.
 * All calls share one scratch array, guarded by a lock.
 */
package com.cyleno.powerball;

import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.jackpot.TicketSorterImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PowerballTicketSorter extends TicketSorterImpl {
    
    /**
     * True only with more than one bonus number; one or none needs no bonus sorting.
     */
    private boolean sortBonus = false;
    /**
     * True when every bonus comes from one pool, so the whole bonus array can be sorted at once.
     */
    private boolean simpleSort = false;
    /**
     * For each pool holding two or more bonuses, its positions in the bonus array in ascending
     * order; null when no pool repeats.
     */
    private int[][] bonusIndexes = null;
    private int[] bonuses = null;
    // guards the shared bonuses buffer
    private final Object LOCK = new Object();

    public PowerballTicketSorter(TicketFactory factory) {
        super(factory);
        // A copy, so adding main does not change the list returned by the config.
        List<String> pools = new ArrayList<String>(config.getSeparateBonusPoolIds());
        sortBonus = config.getBonusNumberCount() > 1;
        if (sortBonus) {
            for (int i=0; i < config.getBonusNumberCount(); i++) {
                if ("main".equals(config.getBonusNumberPoolId(i))) {
                    pools.add("main");
                    break;
                }
            }
            // Example: two bonuses from one separate pool give simpleSort, while one bonus from
            // pool A plus a main-pool bonus give two pools and no simple sort.
            simpleSort = pools.size() == 1;
            if (!simpleSort) {
                Map<String,Integer> bonusCounters = new HashMap<String,Integer>(pools.size());
                boolean moreThanOneBonusFromTheSamePool=false;
                for (int i=0; i < config.getBonusNumberCount(); i++) {
                    String id = config.getBonusNumberPoolId(i);
                    Integer counter = bonusCounters.get(id);
                    if (null == counter) {
                        bonusCounters.put(id, 1);
                    } else {
                        bonusCounters.put(id, counter+1);
                        moreThanOneBonusFromTheSamePool = true;
                    }
                }
                // Every pool has a single bonus, so nothing needs ordering within a pool.
                if (!moreThanOneBonusFromTheSamePool) {
                    bonusIndexes = null;
                } else {
                    // prune all single pools
                    Map<String,Integer> bonusesToSort = new HashMap<String,Integer>(pools.size());
                    for (String id : bonusCounters.keySet()) {
                        Integer counter = bonusCounters.get(id);
                        if (counter > 1) {
                            bonusesToSort.put(id, counter);
                        }
                    }
                    // calculate the positions of bonus numbers from the same pool
                    bonuses = new int[config.getBonusNumberCount()];
                    bonusIndexes = new int[bonusesToSort.size()][];
                    int i=0;
                    for (String id : bonusesToSort.keySet()) {
                        bonusIndexes[i] = new int[bonusesToSort.get(id)];
                        int j=0;
                        for (int k=0; k < config.getBonusNumberCount(); k++) {
                            if (id.equals(config.getBonusNumberPoolId(k))) {
                                bonusIndexes[i][j++] = k;
                            }
                        }
                        i += 1;
                    }
                }
            }
        }
    }
    
    /**
     * Returns right after the main numbers when bonuses need no sorting or no pool repeats. A
     * single-pool ticket sorts the array returned by getBonusNumbers in place.
     */
    public @Override void sort(TicketBuffer tb) {
        sortMainNumbers(tb);
        if (!sortBonus) {
            return;
        }
        if (simpleSort) {
            Arrays.sort(tb.getBonusNumbers());
            return;
        }
        if (null == bonusIndexes) {
            return;
        }
        synchronized (LOCK) {
            // sort the bonus numbers within each pool that has more than one of them
            int[] bonusNumbers = tb.getBonusNumbers();
            for (int i=0; i < bonusIndexes.length; i++) {
                // Integer.MAX_VALUE sends the unused slots past the pool's numbers, so after
                // sorting the first entries are that pool's numbers in order. Example: positions
                // {0,1} with bonuses {7,3,9} sort {7,3,MAX} to {3,7,MAX}, and 3 and 7 are written
                // back.
                Arrays.fill(bonuses, Integer.MAX_VALUE);
                for (int j=0; j < bonusIndexes[i].length; j++) {
                    bonuses[j] = bonusNumbers[bonusIndexes[i][j]];
                }
                Arrays.sort(bonuses);
                for (int j=0; j < bonusIndexes[i].length; j++) {
                    bonusNumbers[bonusIndexes[i][j]] = bonuses[j];
                }
            }
        }
    }
    
}
