/*
 * Serves as the base for Swing panels that edit one draw filter type. It holds the winning
 * numbers, the type identifier and the display texts. A subclass builds its filter from day and
 * label selections made elsewhere through getDrawFilter, and loads an existing filter's settings
 * through setDrawFilter. Provider lets callers create customizers for a given WinningNumbersImpl.
 */
package com.cyleno.wn.filter;

import com.cyleno.wn.WinningNumbersImpl;

import java.awt.GridBagLayout;

import javax.swing.JPanel;

public abstract class AbstractDrawFilterCustomizer extends JPanel {

    /**
     * Factory that creates a customizer bound to the given winning numbers.
     */
    public static abstract class Provider {
        public abstract AbstractDrawFilterCustomizer create(WinningNumbersImpl wn);
    }

    private final String displayName;
    private final String description;
    private final String type;
    private final WinningNumbersImpl wn;

    protected static final String PROP_FILTER = "DrawFilter";
    
    public AbstractDrawFilterCustomizer(WinningNumbersImpl wn, String type,
            String displayName, String description) {

        super(new GridBagLayout());
        // Transparent, so the enclosing container's background shows through.
        setOpaque(false);
        this.wn = wn;
        this.displayName = displayName;
        this.description = description;
        this.type = type;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final String getDescription() {
        return description;
    }

    /** Gets draw filter edited and build in this customizer.
     *
     * @return draw filter
     */
    public abstract AbstractDrawFilter getDrawFilter(int []days, int []labels, boolean acceptAllDraws, boolean jackpotWinnersOnly);

    /** Sets current draw filter.
     *
     * @param filter draw filter
     */
    public abstract void setDrawFilter(AbstractDrawFilter filter) throws IllegalArgumentException;

    protected final WinningNumbersImpl getWinningNumbers() {
        return wn;
    }

    final String getType() {
        return type;
    }

}
