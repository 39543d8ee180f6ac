package com.cyleno.ui.api;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.ui.impl.NumberMatrixLayoutManager;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class provides information about how a number matrix composes its
 * shapes.  Different lotteries have different interface requirements here;
 * for example, for some lotteries, number 44 might be far away from number 1,
 * while for others, they might be contiguous.
 *
 */
public abstract class NumberMatrixLayout {
    /** The type of a shape within the UI */
    public static enum ShapeType {
        Square, Circle
    }
    
    /**
     * Must be implemented by modules to return an array of matrix layouts for
     * a given config.  A module may have multiple layouts.
     */
    public interface Factory {
        NumberMatrixLayout[] createLayouts(String config, TicketConfig cfg);
    }
    /**
     * Get the available layouts for a config.
     *
     * @param cfg The config
     * @return An array of layouts, never null
     */
    public static final NumberMatrixLayout[] getLayouts(TicketConfig cfg) {
        // The result is never null or empty. If the current lottery's lookup holds no manager, or
        // the manager offers nothing for cfg, a single Trivial layout is returned.
        NumberMatrixLayout[] result = null;
        Lottery l = Lottery.getCurrent();
        NumberMatrixLayoutManager mgr = l.getLookup().lookup(NumberMatrixLayoutManager.class);
        if (null != mgr) {
            result = mgr.getLayouts(cfg);
        }
        if (null == result || result.length == 0) {
            result = new NumberMatrixLayout[] { new Trivial(cfg) };
            // Logged at CONFIG only, because falling back to the trivial layout is an expected
            // case, not an error.
            Logger.getLogger(NumberMatrixLayout.class.getName()).log(Level.CONFIG, "No matrix layouts found for:" + cfg);
        }
        return result;
    }

    /**
     * Get the default matrix layout for a config.  Falls back to a trivial
     * layout if none is available.
     *
     * @param cfg The ticket config
     * @return The default number matrix layout
     */
    public static final NumberMatrixLayout getDefault(TicketConfig cfg) {
        NumberMatrixLayout result = null;
        Lottery l = Lottery.getCurrent();
        NumberMatrixLayoutManager mgr = l.getLookup().lookup(NumberMatrixLayoutManager.class);
        if (null != mgr) {
            result = mgr.getDefaultLayout(cfg);
        }
        // Unlike getLayouts, only a null result triggers the fallback. Whatever layout the manager
        // returns is used as is.
        if (null == result) {
            result = new Trivial(cfg);
            Logger.getLogger(NumberMatrixLayout.class.getName()).log(Level.CONFIG, "No default matrix layout found for:" + cfg);
        }
        return result;
    }

    /**
     * Get a user-readable name for the layout.
     *
     * @return A user readable name
     */
    public abstract String getDisplayName();

    /**
     * Get the number of slots into which reviewable numbers are distributed.
     * This should be the number of shapes that should be present in a ticket
     * number review panel.
     *
     * @return The number of positions available for numbers
     */
    public abstract int getShapeCount();

    /**
     * Get the shape type at a given index.
     *
     * @param point The index
     * @param t A ticket
     * @return The shape
     */
    public abstract ShapeType getShape(int point, Ticket t);

    /**
     * Determine if the shape at the given index should be filled to indicate
     * a number in that position was drawn.
     *
     * @param point The point at which the shape should be painted
     * @param t A ticket
     * @return Whether or not the shape should be filled
     */
    public abstract boolean isShapeFilled(int point, Ticket t);

    /**
     * Get a series of integers that can be used to break the values into
     * groups in any visualization.
     *
     * @return An array
     */
    public abstract int[] getSeparators();

    /**
     * Get the text at a given index.
     *
     * @param index The position
     * @return The text the shape at that position should show
     */
    public abstract String getDescriptionAt(int index);

    /**
     * Get the number that an index represents.
     *
     * @param index The index to get the number for
     * @return The number that should be painted at that shape
     */
    public abstract int getNumberAt(int index);

    /**
     * Get an array of the pools from which the number that is at a particular
     * index comes.
     *
     * @param n An index
     * @return An array of pool ids
     */
    public abstract String[] getPoolsAt(int n);

    /**
     * Get the value to display above a slot.
     *
     * @param position The index
     * @return A value to display, or null
     */
    public abstract String getHeaderValueAt(int position);

    /**
     * Get the number of highlights that would need to be shown to show the
     * highlights on a given ticket.
     *
     * @param t The ticket
     * @param hl The highlight provider
     * @return The number of highlighted numbers on the ticket
     */
    public abstract int countHighlights(Ticket t, NumberHighlightProvider hl);

    /**
     * Calculate number of highlights on the whole layout.  This will be the
     * maximum number that could be colored given the content of the layout.
     *
     * @param n The highlight provider
     * @return The max possible number of highlights
     */
    public int countHighlights(NumberHighlightProvider n) {
        int result = 0;
        int count = getShapeCount();
        // Counts (number, pool) pairs. A shape whose number is highlighted in two pools adds 2, so
        // the total can exceed getShapeCount.
        for (int i = 0; i < count; i++) {
            int num = getNumberAt(i);
            String[] pools = getPoolsAt(i);
            for (String p : pools) {
                if (n.isHighlighted(num, p)) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Get the greatest number of shapes which can be highlighted on any
     * ticket given the structure of the NumberMatrixLayout.
     *
     * @return The maximum highlights possible given the number=>shape mapping
     */
    public abstract int getMaxHighlightCount();

    public String toString() {
        return getDisplayName();
    }
    
    /** Default implementation used when no module provides layouts. */
    private static final class Trivial extends NumberMatrixLayout {
        private final TicketConfig cfg;
        public Trivial(TicketConfig cfg) {
            this.cfg = cfg;
        }

        public String getDisplayName() {
            return "Default"; //NOI18N
        }

        public int getShapeCount() {
            return cfg.getNumberRange();
        }

        public int[] getSeparators() {
            return new int[0];
        }

        public boolean isShapeFilled(int point, Ticket t) {
            // Only the ticket's main numbers are checked. A ticket number outside the config's
            // range maps to no index, so it never fills a shape.
            int num = point + cfg.getMinNumber();
            for (int i = 0; i < t.getMainNumberCount(); i++) {
                if (num == t.getNumberAt(i)) {
                    return true;
                }
            }
            return false;
        }

        public ShapeType getShape(int point, Ticket t) {
            return ShapeType.Square;
        }

        public String getDescriptionAt(int point) {
            return String.valueOf(point + cfg.getMinNumber());
        }

        public int getNumberAt (int point) {
           return cfg.getMinNumber() + point;
        }

        public String[] getPoolsAt(int point) {
            Set<String> pools = new LinkedHashSet<String>();
            for (int i = 0; i < cfg.getMainNumberCount(); i++) {
                pools.add(cfg.getMainNumberPoolId(i));
            }
            return pools.toArray(new String[pools.size()]);
        }

        /**
         * Counts only the ticket's own main numbers, each tested against the pool of its position
         * on the ticket. The result is therefore at most getMaxHighlightCount.
         */
        public int countHighlights(Ticket t, NumberHighlightProvider hl) {
            int result = 0;
            for (int i = 0; i < t.getMainNumberCount(); i++) {
                if (hl.isHighlighted(t.getNumberAt(i), cfg.getMainNumberPoolId(i))) {
                    result++;
                }
            }
            return result;
        }

        public String getHeaderValueAt(int index) {
            return null;
        }

        /**
         * One highlight per main number is the most a ticket can show in this layout.
         */
        public int getMaxHighlightCount() {
            return cfg.getMainNumberCount();
        }
    }
}
