/*
 * Holds one Pick-N match rule as a required count of agreeing numbers and a PickNMatchOrder, with
 * the display label kept by the superclass. Equality and hashing use only count and order, so two
 * rules that differ only in label are equal, and toString builds localized text from both.
 */
package com.cyleno.pickn;

import org.openide.util.NbBundle;

/**
 * Describes a Pick-N match as a number of agreeing numbers plus the order they must match in.
 */
public class PickNMatchDefinition extends MatchDefinition {
    private final int count;
    private final PickNMatchOrder order;

    public PickNMatchDefinition(int count, PickNMatchOrder order, String label) {
        super(label);
        this.count = count;
        this.order = order;
    }

    public int getCount() {
        return count;
    }

    public PickNMatchOrder getOrder() {
        return order;
    }
    
    public String toString() {
        // Formats the bundle's Lbl_MATCH pattern with the boxed count and the order as its two
        // arguments.
        return NbBundle.getMessage(PickNMatchDefinition.class, "Lbl_MATCH", Integer.valueOf(count), order);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PickNMatchDefinition other = (PickNMatchDefinition) obj;
        if (this.count != other.count) {
            return false;
        }
        if (this.order != other.order) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 53 * hash + this.count;
        hash = 53 * hash + this.order.hashCode();
        return hash;
    }
    
}
