/*
 * Lists the four ways a pick-N definition can compare numbers. Each constant has a localized
 * display name from the package bundle and a short, locale-independent id for storage.
 */
package com.cyleno.pickn;

import org.openide.util.NbBundle;

public enum PickNMatchOrder {
    Straight, AnyOrder, First, Last;
    
    @Override
    public String toString() {
        switch (this) {
            case Straight:
                return NbBundle.getMessage(PickNMatchOrder.class, "Lbl_STRAIGHT");
            case AnyOrder:
                return NbBundle.getMessage(PickNMatchOrder.class, "Lbl_ANY_ORDER");
            case First:
                return NbBundle.getMessage(PickNMatchOrder.class, "Lbl_FIRST");
            case Last:
                return NbBundle.getMessage(PickNMatchOrder.class, "Lbl_LAST");
            default:
                // Not reached while every constant is handled; it falls back to the constant name.
                return super.toString();
        }
    }

    /**
     * Persistent counterpart of toString, independent of locale; the default branch is not reached
     * and would return the constant name.
     */
    public String toId() {
        switch (this) {
            case Straight:
                return "straight";
            case AnyOrder:
                return "any";
            case First:
                return "first";
            case Last:
                return "last";
            default:
                return super.toString();
        }
    }
}
