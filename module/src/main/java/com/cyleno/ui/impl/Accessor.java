package com.cyleno.ui.impl;

import com.cyleno.ui.api.NumberColoring;

/**
 * Gives the implementation packages access to the protected parts of the ui API.
 */
public abstract class Accessor {

    public static Accessor DEFAULT;

    static {
        // this initializes the NumberColoring class -> the Accessor.DEFAULT gets initialized
        Class c = NumberColoring.class;
        try {
            Class.forName(c.getName(), true, c.getClassLoader());
        } catch (final ClassNotFoundException ex) {
            assert false : ex;
        }
    }

    public abstract boolean onActivate(NumberColoring coloring);

    public abstract void onDeactivate(NumberColoring coloring);
}
