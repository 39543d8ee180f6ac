/*
 * Highlights the numbers of a selected fixed-size group when the whole group appears in the array
 * being painted. The manager passes array selections in through onArraySelectionChange, and the
 * array-aware getColor then checks each stored group against the painted array.
 */
package com.cyleno.ui.coloring;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryService;
import com.cyleno.ui.api.NumberColoring;
import com.cyleno.ui.impl.NumberArray;

import java.awt.Color;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

abstract class AbstractArrayNumberColoring extends NumberColoring implements NumberColoringManager.NumberArrayColoring,
        LotteryService {
    private final Set<NumberArray> selection = new HashSet<NumberArray>();

    public AbstractArrayNumberColoring(String label) {
        super(label);
    }

    /**
     * Single-number lookups are never colored; only the array-aware overload can return a color.
     */
    public Color getColor(int number, String poolId) {
        return null;
    }

    public Color getColor(int number, String poolId, NumberArray array) {
        if (null == array) {
            return null;
        }
        
        // Example: with {3, 7} selected and {1, 3, 7} painted, both members match, so matchCount
        // is 2; numbers 3 and 7 get the frequency-1 color and 1 stays uncolored.
        for (NumberArray selArray : selection) {
            int matchCount = 0;
            
            for (int i = 0; i < selArray.getSize(); i++) {
                int num = selArray.getNumberAt(i);
                
                for (int j = 0; j < array.getSize(); j++) {
                    if (num == array.getNumberAt(j)) {
                        matchCount++;
                        break;
                    }
                }
            }
            
            if (matchCount == selArray.getSize()) {
                for (int i = 0; i < selArray.getSize(); i++) {
                    if (number == selArray.getNumberAt(i)) {
                        return FrequencyNumberColoring.getColorForFrequency(1);
                    }
                }
            }
            
        }
        
        return null;
    }

    public void onArraySelectionChange(Collection<NumberArray> arraysSelection) {
        if (null == arraysSelection || arraysSelection.isEmpty()) {
            return;
        }

        // Only the first array's size is checked, so a selection sized for a different coloring
        // leaves the previous selection in place.
        int size = arraysSelection.iterator().next().getSize();

        if (size != getArraySize()) {
            return;
        }

        selection.clear();
        selection.addAll(arraysSelection);
    }

    @Override
    public boolean isEnabled() {
        // Enabled only with a stored selection and when tickets hold more main numbers than the
        // group size.
        return !selection.isEmpty() && Lottery.getCurrent().getTicketConfig().getMainNumberCount() > getArraySize();
    }

    public void initialize() {
        selection.clear();
    }

    public void terminate() {
    }
}
