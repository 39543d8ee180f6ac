/*
 * Abstract base for a named group of ticket numbers, whose subclasses decide how a ticket's
 * numbers are counted, extracted and bounded for a config. Loading this class also installs the
 * accessor that impl code uses to build sets and distributions.
 */
package com.cyleno.numbergroups.api;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.numbergroups.impl.Accessor;

import java.util.Collection;
import java.util.Map;

import org.openide.util.Parameters;

public abstract class NumberGroup {

    static {
        // Runs once, when the class is first loaded; until then this code has not set
        // Accessor.DEFAULT.
        Accessor.DEFAULT = new AccessorImpl();
    }
    private final String displayName;

    protected NumberGroup(String displayName) {
        // Rejects a null or empty name up front, so getDisplayName and toString always have text
        // to return.
        Parameters.notEmpty("display name", displayName);
        this.displayName = displayName;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public abstract int getSize();

    public abstract int countNumbersInGroup(TicketNumbers ticket);

    public abstract Map<String, Collection<Integer>> extractNumbers(TicketNumbers ticket);

    public abstract int getMaxCount(TicketConfig config);

    @Override
    public String toString() {
        return getDisplayName();
    }
}
