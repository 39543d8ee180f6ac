/*
 * Declares the index-based access that concrete groups must give: how many numbers there are, the
 * number and its pool ids at each index, and the whole group as PoolNumber entries.
 */
package com.cyleno.numbergroups.impl;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.numbergroups.api.NumberGroup;

/** Base class for number groups built from pool numbers. */
abstract class AbstractNumberGroup extends NumberGroup {

    protected AbstractNumberGroup(String displayName) {
        super(displayName);
    }

    protected abstract int getNumberCount();

    protected abstract int getNumberAt(int index);

    protected abstract String[] getPoolsAt(int index, TicketConfig tc);        

    abstract PoolNumber[] getPoolNumbers();
}
