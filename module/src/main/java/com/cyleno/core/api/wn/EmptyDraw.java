package com.cyleno.core.api.wn;

import com.cyleno.core.api.TicketConfig;

/**
 * This class implements a Draw container with no set of drawn numbers.
 * 
 * Intended to replace null Draw references, while assuring non-null contract.
 */

final class EmptyDraw extends Draw{

    
    /**
     * Takes a config directly because there is no ticket to read one from.
     */
    public EmptyDraw(DrawDate date, TicketConfig config) {
        super(date, config);
    }
    
    /**
     * All number accessors are overridden because the inherited ones read a ticket that is null
     * here. Counts are 0 and arrays are empty, and dest is never filled.
     */
    @Override
    public int getBonusAt(int index) {
        return 0;
    }

    @Override
    public int getBonusNumberCount() {
        return 0;
    }

    @Override
    public int[] getBonuses(int[] dest) {
        return new int[0];
    }

    @Override
    public int getMainNumberCount() {
        return 0;
    }

    @Override
    public int getNumberAt(int index) {
        return 0;
    }

    @Override
    public int[] getNumbers(int[] dest) {
        return new int[0];
    }

    @Override
    public String toString() {
        return getDate().toString();
    }
}
