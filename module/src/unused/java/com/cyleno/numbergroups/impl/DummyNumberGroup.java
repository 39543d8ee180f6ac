package com.cyleno.numbergroups.impl;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.openide.util.NbBundle;

/**
 * Placeholder group that matches nothing. It has size zero, counts zero, has a maximum of zero and
 * extracts no numbers.
 */
class DummyNumberGroup extends AbstractNumberGroup {
    public DummyNumberGroup() {
        super("<error>"); // NOI18N
    }

    /**
     * Returns group size
     *
     * @return Group size
     */
    @Override
    public int getSize() {
        return 0;
    }

    /**
     * Returns the number of numbers defined in the group and present in the ticket
     *
     * @param ticket Ticket
     *
     * @return Number of numbers defined in the group and present in the ticket
     */
    @Override
    public int countNumbersInGroup(final TicketNumbers ticket) {
        return 0;
    }

    @Override
    public String toString() {
        // The display text comes from the bundle key "<ERROR>". The display name passed to super
        // is "<error>".
        return NbBundle.getMessage(DummyNumberGroup.class, "<ERROR>");
    }

    @Override
    public int getMaxCount(final TicketConfig config) {
        return 0;
    }

    @Override
    protected int getNumberAt(final int position) {
        // getNumberCount is zero, so loops bounded by it never ask for a position. These values
        // only fill the contract.
        return 1;
    }

    @Override
    protected String[] getPoolsAt(final int position, final TicketConfig config) {
        return new String[]{"main"}; // NOI18N
    }

    @Override
    protected int getNumberCount() {
        return getSize();
    }

    @Override
    public Map<String, Collection<Integer>> extractNumbers(final TicketNumbers ticket) {
        return Collections.emptyMap();
    }
}
