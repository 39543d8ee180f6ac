/*
 * Links code in the impl package to the package-private constructors of NumberGroupSet and
 * NumberGroupDistribution; NumberGroup's static initializer installs an instance as
 * Accessor.DEFAULT.
 */
package com.cyleno.numbergroups.api;

import com.cyleno.numbergroups.impl.Accessor;

import java.util.Collection;

class AccessorImpl extends Accessor {

    @Override
    public NumberGroupSet createNumberGroupSet(String displayName, Collection<? extends NumberGroup> groups) {
        return new NumberGroupSet(displayName, groups);
    }

    @Override
    public NumberGroupDistribution createDistribution(String asString) {
        return new NumberGroupDistribution(asString);
    }
}
