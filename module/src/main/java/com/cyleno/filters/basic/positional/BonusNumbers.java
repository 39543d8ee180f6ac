/*
 * Holds one position's bonus choice: whether the position is enabled, and which bonus numbers are
 * allowed there. The numbers live in a set, so duplicates passed to setNumbers collapse, and
 * getNumbers returns a new ascending list on each call.
 */
package com.cyleno.filters.basic.positional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class BonusNumbers {

    private boolean enabled = true;
    private Set<Integer> numbers = new HashSet<Integer>(20);
    
    public boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public List<Integer> getNumbers() {
        ArrayList<Integer> res = new ArrayList<Integer>(numbers);
        Collections.sort(res);
        return res;
    }
    
    /**
     * Clears the existing set and copies into it, so later changes to the caller's collection do
     * not reach this object.
     */
    void setNumbers(Collection<Integer> numbers) {
        this.numbers.clear();
        this.numbers.addAll(numbers);
    }
    
    
}
