package com.cyleno.ui.api;

/**
 * Stores the state of a component of type T in preferences and restores it.
 */
public interface PreferencesStorage<T> {

    /** Reads the component's value and checks it; @return false if it cannot be stored. */
    boolean prepare(T comp);

    /** Stores the value read by the last prepare call. */
    boolean store(T comp);

    /** Sets the component from the stored value, or from the default. */
    void restore(T comp);
}
