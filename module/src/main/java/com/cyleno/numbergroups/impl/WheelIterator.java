/*
 * Walks every combination that takes one value from each pool, like an odometer in which the last
 * pool changes fastest. Empty pools are skipped both while stepping and while filling the caller's
 * array.
 */
package com.cyleno.numbergroups.impl;

import java.util.Arrays;

class WheelIterator {
    
 
    protected final int[][] pools;
    private final int[] indexes;
    

    public WheelIterator(int[][] pools) {
        this.pools = pools;
        indexes = new int[pools.length];
        Arrays.fill(indexes, 0);
        // start one step before the first combination
        indexes[indexes.length-1]--;
    }


    /**
     * Fills combo with one value per non-empty pool and leaves entries for empty pools untouched.
     * It returns false once all combinations are used. For example, pools {1,2} and {3,4} yield
     * 1,3, then 1,4, 2,3 and 2,4, and then false.
     */
    public boolean read(int[] combo) {
        
        if (!increment()) {
            return false;
        }
        
        for (int i = 0; i < indexes.length; i++) {
            if (pools[i].length == 0) {
                continue;
            }
            combo[i] = pools[i][indexes[i]];
        }
 
        return true;
    }
    
    
    private boolean increment() {
        return increment(indexes.length-1);
    }

    
    private boolean increment(int index) {
        
        if (index < 0) {
            return false;
        }
        
        if (pools[index].length == 0) {
            return increment(index-1);
        }

        indexes[index]++;
        // Wraps this pool to its first value and carries into the pool on its left. A carry past
        // the first pool ends the iteration.
        if (indexes[index] >= pools[index].length) {
            indexes[index] = 0;
            return increment(index-1);
        }
        return true;
    }
    
    
}
