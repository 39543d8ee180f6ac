package com.cyleno.ui.api;

import com.cyleno.core.api.TicketNumbers;
import com.cyleno.ui.coloring.FrequencyNumberColoring;
import com.cyleno.ui.coloring.MultiPoolNumberColoring;
import com.cyleno.ui.coloring.NumberColoringManager;
import com.cyleno.ui.coloring.SimpleNumberColoring;
import com.cyleno.ui.impl.Accessor;
import com.cyleno.ui.impl.NumberArray;

import java.awt.Color;
import java.awt.Component;

import org.openide.util.NbBundle;
import org.openide.util.Parameters;

/**
 * A coloring of numbers and numbers arrays. You
 * can enable this coloring for the main window
 * to highlight a number or an array of numbers.
 * <br><br>
 * The colorings are global and not bound
 * to any result set. Typically a LotteryService
 * implementation creates a coloring or registers an
 * existing coloring using annotations. 
 * 
 * <br><br>To register a new coloring:
 * <pre>
 * &#064;ServiceProvider(service=NumberColoring.class)
 * class MyColoring extends NumberColoring {
 *     public MyColoring() {
 *         super("My coloring");
 *     }
 * 
 *     public Color getColor(int number, String poolId) {
 *         return (number == 30) ? Color.RED : null;
 *     }
 * }
 * </pre>
 * 
 */
public abstract class NumberColoring implements Comparable<NumberColoring> {

    static {
        Accessor.DEFAULT = new AccessorImpl();
    }
    
    /** Special coloring that always returns null color. */
    public static final NumberColoring NONE = new NumberColoring(
            NbBundle.getMessage(NumberColoring.class, "LBL_NoColoring")) {
        // Returns null for every number and pool, so nothing is highlighted. The manager hands out
        // NONE whenever coloring is disabled.
        @Override
        public Color getColor(int number, String poolId) {
            return null;
        }
    };

    /**
     * Set once in the constructor. It is never empty and never contains "<html>", because toString
     * adds its own HTML prefix.
     */
    private final String displayName;

    /**
     * Accesses the currently used number coloring.
     * 
     * @return the currently used coloring, or {@link #NONE}
     * if none coloring is used
     */
    public static NumberColoring getCurrent() {
        // Returns NONE rather than null while coloring is disabled, so callers can call getColor
        // without a null check.
        return NumberColoringManager.getDefault().getCurrentColoring();
    }

    /**
     * Sets a new coloring. This API does not automatically registers a
     * new coloring in the lookup, so the coloring must be
     * already available (if it should appear in the Select Coloring dialog).
     * 
     * @param source the source component that triggered the coloring change
     * @param newColoring the new number coloring 
     */
    public static void setCurrent(Component source, NumberColoring newColoring) {
        // The coloring is stored on the TopComponent that owns source. If source is null or has no
        // such ancestor, nothing happens.
        NumberColoringManager.getDefault().useColoringFrom(source, newColoring);
    }
    
    /**
     * Registers a component to this manager. A registered component
     * will be repainted when the coloring changes.
     * 
     * @param componentToNotify a component to register.
     * The components are stored as {@link WeakReference WeakReference}s.
     */
    public static void register(Component componentToNotify) {
        // Registering the same component again has no effect.
        NumberColoringManager.getDefault().register(componentToNotify);
    }
    
    
    /**
     * Unregisters a component from this manager.
     * @param componentToUnregister the component to unregister
     */
    public static void unregister(Component componentToUnregister) {
        NumberColoringManager.getDefault().unregister(componentToUnregister);
    }
    
    /**
     * Creates a simple number coloring. The coloring colors
     * given numbers by specified color.
     * 
     * @param displayName name of this coloring, cannot be empty
     * @param poolId pool number id
     * @param numbers array of numbers to color, may be empty
     * 
     * @return the new number coloring
     */
    public static NumberColoring create(String displayName, String poolId, int... numbers) {
        return new SimpleNumberColoring(displayName, poolId, numbers);
    }

    /**
     * Creates a more complex number coloring. In this case, pool ids
     * and arrays of numbers to be colored must be provided.
     * 
     * @param displayName name of this coloring, cannot be empty
     * @param pools array of pool ids, may be empty. If not empty
     * number N in this array will be colored with a color specified
     * as the N'th number in <code>numbers</code> array.
     * @param numbers array of numbers to color, may be empty
     * @return the new number coloring
     */
    public static NumberColoring create(String displayName, String[] pools, int[] numbers) {
        return new MultiPoolNumberColoring(displayName, pools, numbers);
    }
    
    /**
     * Creates a frequency color that colors numbers based on number
     * frequency. The coloring takes frequency stats from the specified
     * ticket numbers. Its colors are more intense for numbers with
     * higher frequencies.
     * 
     * @param displayName name of this coloring
     * @param tickets ticket numbers array used to generate frequency stats
     * 
     * @return the new number coloring
     */
    public static NumberColoring create(String displayName, TicketNumbers[] tickets) {
        return new FrequencyNumberColoring(displayName, tickets);
    }

    /**
     * Rejects null or empty names. It also rejects names containing "<html>" in any letter case,
     * e.g. "<HTML>Mine".
     */
    protected NumberColoring(String displayName) {
        Parameters.notEmpty("displayName", displayName);
        
        // toString prefixes disabled colorings with "<html><i>", so a name that already carried
        // markup would be rendered as HTML.
        if (displayName.toLowerCase().contains("<html>")) {
            throw new IllegalArgumentException("Display name cannot contain HTML tags.");
        }
        
        this.displayName = displayName;
    }

    /**
     * Orders by display name using case-sensitive String.compareTo. The manager sorts its own list
     * with a different comparator.
     */
    @Override
    public final int compareTo(NumberColoring nc) {
        return displayName.compareTo(nc.displayName);
    }

    /** @return color for given number and pool id pair, may return <code>null</code>. */
    public abstract Color getColor(int number, String poolId);
    
    /**
     * Returns a color for a pair (number/set of pair numbers). If the coloring of set/array
     * of numbers is not supported by this instance, default implementation returns
     * {@link #getColor(int, java.lang.String) getColor(number, poolId)}.
     */
    public Color getColor(int number, String poolId, NumberArray array) {
        // The default ignores array; array colorings override this method.
        return getColor(number, poolId);
    }

    
    /**
     * Informs whether this coloring can be used.<br><br>
     * This method should be overriden by coloring that requires
     * some conditions to work. For example, a multiple-numbers (pair/triad)
     * coloring may inform that it is enabled only for a specific
     * lottery game with at least 3 numbers in a ticket.
     * 
     * @return enabled state, the default implementation returns 
     * always <code>true</code>.
     */
    public boolean isEnabled() {
        return true;
    }
    
    /**
     * Invoked when the coloring is activated. A typical implementation
     * prepares the coloring, e.g. calculates various coloring properties
     * etc.<br><br>
     * 
     * This method should return false if the coloring cannot be
     * activated for some reason but it should display an error message
     * with the reason of failure. Typical failure cause is
     * an exception that occurs during initializaion.
     * 
     * @return <code>true</code> if the coloring can be activated,
     * <code>false</code> otherwise, must not block.
     * 
     * 
     */
    protected boolean onActivate() {
        // The default always allows activation.
        return true;
    }

    /**
     * Invoked when this coloring is replaced by another coloring. In
     * this method it should release any native resources or set
     * to null references to unused resources so they can be recycled
     * by GC.
     * 
     */
    protected void onDeactivate() {
    }
    
    /**
     * Returns description of this coloring.
     * 
     * @return description of this coloring or null if no description
     * is available
     */
    public String getDescription() {
        return null;
    }
    
    /**
     * See {@link #getDisplayName() getDisplayName} method.
     * 
     * @return the display name, rendered in italics if this coloring
     * is not enabled
     */
    @Override
    public final String toString() {
        // Disabled colorings get an unclosed "<html><i>" prefix so Swing renderers show them in
        // italics. getDisplayName still returns the plain name.
        return isEnabled() ? displayName : "<html><i>" + displayName;
    }

    /** @return name of this coloring, never null. */
    public final String getDisplayName() {
        return displayName;
    }

    /**
     * Only takes effect when this is the selected coloring; calls from other instances are ignored
     * by the manager.
     */
    protected final void fireColoringChanged() {
        NumberColoringManager.getDefault().notifyColoringChanged(this);
    }
}
