/*
 * Placeholder group that behaves as empty: its size, counts, maximum, extracted numbers and pool
 * numbers are all zero or empty, and its display string comes from the bundle.
 */
package com.cyleno.numbergroups.impl;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.openide.util.NbBundle;

/**
 * Dummy number group. Used for cases when real number needs can't be created (usually - error cases).
 */
class DummyNumberGroup extends AbstractNumberGroup {

    public DummyNumberGroup() {
        // The fixed "<error>" name goes to the base class, while toString reads the "<ERROR>"
        // bundle key instead.
        super("<error>");
    }

    @Override
    public int getSize() {
        return 0;
    }

    @Override
    public int countNumbersInGroup(TicketNumbers ticket) {
        return 0;
    }

    @Override
    public String toString() {
        return NbBundle.getMessage(DummyNumberGroup.class, "<ERROR>");
    }

    @Override
    public int getMaxCount(TicketConfig config) {
        return 0;
    }

    @Override
    protected int getNumberAt(int position) {
        // The position argument is ignored: every position reports number 1 in pool "main",
        // although getNumberCount reports zero positions.
        return 1;
    }

    @Override
    protected String[] getPoolsAt(int position, TicketConfig config) {
        return new String[]{"main"};
    }

    @Override
    protected int getNumberCount() {
        return getSize();
    }

    @Override
    public Map<String, Collection<Integer>> extractNumbers(TicketNumbers ticket) {
        return Collections.emptyMap();
    }

    @Override
    protected PoolNumber[] getPoolNumbers() {
        return new PoolNumber[0];
    }
}
