/*
 * Extends the number group base with an indexed view: a count of numbers, the number at each
 * position, and the pools that hold it.
 */
package com.cyleno.numbergroups.impl;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.numbergroups.api.NumberGroup;

abstract class AbstractNumberGroup extends NumberGroup {
    protected AbstractNumberGroup(final String displayName) {
        super(displayName);
    }

    protected abstract int getNumberCount();

    protected abstract int getNumberAt(int position);

    protected abstract String[] getPoolsAt(int position, TicketConfig config);
}
