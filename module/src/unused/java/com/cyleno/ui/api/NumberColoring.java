package com.cyleno.ui.api;

import com.cyleno.core.api.TicketNumbers;
import com.cyleno.ui.coloring.FrequencyNumberColoring;
import com.cyleno.ui.coloring.MultiPoolNumberColoring;
import com.cyleno.ui.coloring.NumberColoringManager;
import com.cyleno.ui.coloring.SimpleNumberColoring;

import java.awt.Color;
import java.awt.Component;

import org.openide.util.NbBundle;
import org.openide.util.Parameters;

/**
 * A simple class representing coloring of lottery numbers in the UI - numbers
 * used by multiple tickets, numbers used most frequently, and so on.
 *
 */
public abstract class NumberColoring implements Comparable<NumberColoring> {
    /** Constant indicating to turn number coloring off. */
    public static final NumberColoring NONE = new NumberColoring(NbBundle.getMessage(NumberColoring.class, "LBL_NoColoring")) {
        // The built-in "off" scheme. Every number in every pool gets null, which means no color.
        @Override
        public Color getColor(int number, String poolId) {
            return null;
        }
    };
    /**
     * Set once at construction. It is both the sort key used by compareTo and the text of
     * toString.
     */
    private final String name;

    /**
     * Get the current number coloring scheme.
     *
     * @return A number coloring
     */
    public static NumberColoring getCurrent() {
        // All static accessors delegate to the shared manager. The current coloring and its
        // registered components are therefore global to the application, not per window.
        return NumberColoringManager.getDefault().getCurrentColoring();
    }
    
    /**
     * Set the current number coloring scheme, using the passed component as
     * the source of the change.
     *
     * @param source A component
     * @param nue A number coloring
     */
    public static void setCurrent(Component source, NumberColoring nue) {
        NumberColoringManager.getDefault().useColoringFrom(source, nue);
    }

    /**
     * Register an interface component to be notified when the current number
     * coloring scheme changes.
     *
     * @param tl A component to notify
     */
    public static void register(Component tl) {
        NumberColoringManager.getDefault().register(tl);
    }

    /**
     * Unregister a component which was registered by a previous
     * call to register.
     *
     * @param tl A component
     */
    public static void unregister(Component tl) {
        NumberColoringManager.getDefault().unregister(tl);
    }

    /**
     * Create a simple coloring which colors the passed numbers of the passed pool.
     *
     * @param name The display name
     * @param pool The id of a number pool from ticket configs
     * @param nums The numbers to color
     * @return A NumberColoring
     */
    public static NumberColoring create(String name, String pool, int... nums) {
        return new SimpleNumberColoring(name, pool, nums);
    }

    /**
     * Create a coloring which colors numbers of several pools.
     *
     * @param name The display name
     * @param pools An array of pools
     * @param nums The numbers to color
     * @return A NumberColoring
     */
    public static NumberColoring create(String name, String[] pools, int[] nums) {
        return new MultiPoolNumberColoring(name, pools, nums);
    }

    /**
     * Create a coloring that colors numbers by frequency.
     *
     * @param name The display name
     * @param tickets The tickets
     * @return A NumberColoring
     */
    public static NumberColoring create(String name, TicketNumbers[] tickets) {
        return new FrequencyNumberColoring(name, tickets);
    }

    /**
     * Subclass constructor.
     *
     * @param name The display name, must not be empty
     */
    protected NumberColoring(String name) {
        // Throws on a null or empty name, so getDisplayName, compareTo and toString can rely on a
        // non-empty string.
        Parameters.notEmpty("displayName", name);
        this.name = name;
    }

    /**
     * Comparable interface.
     *
     * @param nc A number coloring
     * @return The value of compareTo on their name string.
     */
    @Override
    public int compareTo(NumberColoring nc) {
        // Ordering is by display name only. Two distinct colorings with the same name compare as
        // 0, even though equals is not overridden.
        return getDisplayName().compareTo(nc.getDisplayName());
    }

    /**
     * Get the display name of this coloring.
     *
     * @return The name
     */
    public final String getDisplayName() {
        return name;
    }

    /**
     * Get the color to use for a number in this coloring.
     *
     * @param number The number to color
     * @param pool The pool id
     * @return The color to use for that number, or null for no color
     */
    public abstract Color getColor(int number, String pool);

    public String toString() {
        return name;
    }

    /**
     * Notify registered components that something about this coloring
     * has changed.
     */
    protected final void fireColoringChanged() {
        // Subclasses call this when their colors change while the scheme itself stays current, so
        // that registered components repaint.
        NumberColoringManager.getDefault().notifyColoringChanged(this);
    }
}
