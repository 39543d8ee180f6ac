package com.cyleno;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the components of a window or panel, for the tests that work a screen through its controls.
 */
public final class SwingComponents {

    private SwingComponents() {
    }

    /** @return the components of the type below c, each before its own children */
    public static <T> List<T> find(Container c, Class<T> type) {
        List<T> res = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                res.add(type.cast(child));
            }
            if (child instanceof Container) {
                res.addAll(find((Container) child, type));
            }
        }
        return res;
    }
}
