package com.cyleno.numbergroups.impl;

import com.cyleno.numbergroups.api.NumberGroup;
import com.cyleno.numbergroups.api.NumberGroupDistribution;
import com.cyleno.numbergroups.api.NumberGroupSet;

import java.util.Collection;

/**
 * Gives this package the api package's constructors of sets and distributions; the api sets
 * DEFAULT when NumberGroup is initialized.
 */
public abstract class Accessor {

    public static Accessor DEFAULT;

    static {
        try {
            Class.forName(NumberGroup.class.getName(), true, NumberGroup.class.getClassLoader());
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public abstract NumberGroupSet createNumberGroupSet(String displayName, Collection<? extends NumberGroup> groups);

    public abstract NumberGroupDistribution createDistribution(String asString);
}
