/*
 * Array optimizer base that tracks covered combinations in a BitSet with one bit per
 * hitSize-combination of the pool, plus a converter from a combination to its bit index; both are
 * released in dispose.
 */
package com.cyleno.coverage.optimizer;

import com.cyleno.util.Calculator;
import com.cyleno.util.CombinationsConverter;

import java.io.IOException;
import java.util.BitSet;

abstract class AbstractArrayMinimizer extends AbstractArrayOptimizer {

    protected BitSet combos;
    /** Used to compute combination index. */
    protected CombinationsConverter converter;

    public AbstractArrayMinimizer(int matchSize, int hitSize, int[] poolNumbers) {
        super(matchSize, hitSize, poolNumbers);
        // Replaces the base bound with the count of hit combinations a ticket can cover, with
        // Calculator.combinations(k, n) as n choose k: for 6 main numbers, pool 10, matchSize 3,
        // hitSize 4 it is C(6,3)·C(4,1) + C(6,4)·C(4,0) = 80 + 15 = 95.
        int restNumCount = poolNumbers.length - mainNumberCount;
        maxPossibleCoverage = 0;
        for (int comboSize = matchSize; comboSize <= hitSize; comboSize++) {
            int matchComboCount = Calculator.combinations(comboSize, mainNumberCount).intValue();
            int restComboSize = hitSize - comboSize;
            int remainingComboCount = Calculator.combinations(restComboSize, restNumCount).intValue();
            maxPossibleCoverage += matchComboCount * remainingComboCount;
        }
        // Converter
        converter = CombinationsConverter.getInstance(hitSize, poolNumbers.length);
    }

    @Override
    public void initCombinations() throws OutOfMemoryError, IOException {
        // One bit per combination to cover, all starting uncovered.
        combos = new BitSet((int) countOfCombinationsToCover);
        combos.clear();
    }

    @Override
    public void dispose() {
        super.dispose();
        combos = null;
        converter = null;
    }
}
