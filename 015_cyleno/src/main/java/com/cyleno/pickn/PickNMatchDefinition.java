package com.cyleno.pickn;

import org.openide.util.NbBundle;

/**
 * Describes a Pick-N match as a number of agreeing numbers plus straight or any-order matching.
 */
class PickNMatchDefinition extends MatchDefinition {
    private final int count;
    private final boolean straight;

    public PickNMatchDefinition(int count, boolean straight, String label) {
        super(label);
        this.count = count;
        this.straight = straight;
    }

    public int getCount() {
        return count;
    }

    public boolean isStraight() {
        return straight;
    }
    
    /**
     * Builds the localized text from the count and the order label.
     */
    public String toString() {
        String order = straight ? NbBundle.getMessage(PickNMatchDefinition.class, "Lbl_STRAIGHT") : NbBundle.getMessage(PickNMatchDefinition.class, "Lbl_ANY_ORDER");
        return NbBundle.getMessage(PickNMatchDefinition.class, "Lbl_MATCH", Integer.valueOf(count), order);
    }

    /**
     * Equality uses only count and order. The label is ignored, which matches hashCode.
     */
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
        if (this.straight != other.straight) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 53 * hash + this.count;
        hash = 53 * hash + (this.straight ? 1 : 0);
        return hash;
    }
    
}
