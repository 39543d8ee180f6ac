/*
 * Holds a named, ordered list of groups and turns a ticket into per-group counts. getDistribution
 * counts each group's numbers in list order and passes the array to Indexer, while
 * getDistributionList asks Indexer for every combination for this set and a ticket config. Known
 * sets come from the Repository. After deserialization, readResolve drops any groups that
 * Serialization reports as substitutes.
 */
package com.cyleno.numbergroups.api;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.numbergroups.impl.Indexer;
import com.cyleno.numbergroups.impl.Repository;
import com.cyleno.serialization.api.Serialization;

import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.openide.util.Parameters;

/**
 * A named, ordered set of NumberGroup-s used to compute the distribution of
 * the numbers of a ticket over the groups.
 */
public final class NumberGroupSet implements Comparable<NumberGroupSet> {

    private final String displayName;
    private final List<NumberGroup> groups;

    NumberGroupSet(String displayName, Collection<? extends NumberGroup> groups) {
        Parameters.notEmpty("display name", displayName);
        Parameters.notNull("groups", groups);
        this.displayName = displayName;
        // Copies the caller's collection, so later changes to it do not alter this set's groups.
        this.groups = new ArrayList<NumberGroup>(groups);
    }

    public static NumberGroupSet[] list() {
        return Repository.getDefault().list();
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public int getSize() {
        return groups.size();
    }

    public List<? extends NumberGroup> getGroups() {
        // Read-only view: filters read the groups through it but cannot add or remove any.
        return Collections.unmodifiableList(groups);
    }

    public List<? extends NumberGroupDistribution> getDistributionList(TicketConfig config) {
        // Copies Indexer's combinations into a new list, so the caller may change the result
        // without touching Indexer's collection.
        return new ArrayList<NumberGroupDistribution>(Indexer.get(this, config).getAllCombinations());
    }

    public int countNumbers(TicketNumbers ticket) {
        int count = 0;
        for (NumberGroup ng : getGroups()) {
            // Counts groups that hold at least one ticket number, not the numbers themselves; for
            // example, counts 2, 0, 1 give 2.
            if (ng.countNumbersInGroup(ticket) > 0) {
                count++;
            }
        }
        return count;
    }

    public NumberGroupDistribution getDistribution(TicketNumbers ticket) {
        // Slot i holds the count for the group at index i, so the resulting distribution depends
        // on group order.
        int[] combo = new int[getSize()];
        for (int i = 0; i < combo.length; i++) {
            combo[i] = groups.get(i).countNumbersInGroup(ticket);
        }
        return Indexer.getDistribution(combo);
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    private Object readResolve() throws ObjectStreamException {
        // Substitutes are gathered first and removed after the loop, because removing while
        // iterating the list would throw ConcurrentModificationException.
        ArrayList<NumberGroup> toRemove = new ArrayList<NumberGroup>(groups.size());
        for (NumberGroup ng : groups) {
            if (Serialization.isSubstitute(ng)) {
                toRemove.add(ng);
            }
        }
        groups.removeAll(toRemove);
        // Returns this same instance, now holding only the non-substitute groups.
        return this;
    }

    @Override
    public int compareTo(NumberGroupSet o) {
        // Compares display names only, while equals also compares groups, so two sets with the
        // same name compare as 0 even when their groups differ.
        return this.getDisplayName().compareTo(o.getDisplayName());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final NumberGroupSet other = (NumberGroupSet) obj;
        if ((this.displayName == null) ? (other.displayName != null) : !this.displayName.equals(other.displayName)) {
            return false;
        }
        // Groups are compared element by element and in order through List.equals.
        if (this.groups != other.groups && (this.groups == null || !this.groups.equals(other.groups))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 61 * hash + (this.displayName != null ? this.displayName.hashCode() : 0);
        hash = 61 * hash + (this.groups != null ? this.groups.hashCode() : 0);
        return hash;
    }
}
