package com.cyleno.wn.filter;

import com.cyleno.wn.WinningNumbersImpl;

import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Base class for customizers used for editing {@link AbstractDrawFilter draw filter} and creating
 * instance of {@link AbstractDrawFilter draw filter}.
 *
 */
abstract class AbstractDrawFilterCustomizer extends JPanel {

    /** Display name used also for tab name. */
    private final String displayName;
    /** Description also used as tooltip. */
    private final String description;
    /** Access to the winning numbers of currently active lottery. */
    private final WinningNumbersImpl wn;

    /** Property name fired when a parameter of the filter changes. */
    static final String PROP_FILTER     = "DrawFilter";

    /**
     * Creates instance of customizer for customizing draw filters for {@link #getDrawFilter(int[], int[], boolean)} and
     * {@link #setDrawFilter(AbstractDrawFilter)} methods.  
     *
     * @param displayName diplay name for customizer (used as tab name)
     */
    public AbstractDrawFilterCustomizer(WinningNumbersImpl wn, String displayName, String description) {
        // Subclasses add components with GridBagConstraints, so the panel needs GridBagLayout.
        // Without opacity the parent's background shows through.
        super(new GridBagLayout());
        setOpaque(false);
        this.wn = wn;
        this.displayName = displayName;
        this.description = description;
    }

    /**
     * @return display name for customizer (used as tab name)
     */
    public final String getDisplayName() {
        return displayName;
    }

    /**
     * @return the description of customizer
     */
    public final String getDescription() {
        return description;
    }

    /**
     * @return instance of winning numbers (data model of lottery numbers) 
     */
    protected final WinningNumbersImpl getWinningNumbers() {
        // The instance given at construction, not looked up from the current lottery.
        return wn;
    }

    /**
     * Returns type of the filter edited by this customizer.
     * 
     * @return type of the filter
     */
    abstract String getType();

    /**
     * Returns instance of filter created according to contents of the field of the customizer.
     *
     * @param days to set into the filter
     * @param labels to set into the filter
     * @return instance of filter created according to contents of the field of the customizer
     */
    public abstract AbstractDrawFilter getDrawFilter(int[] days, int[] labels, boolean acceptAllDraws);

    /**
     * Customizes contents of the customizer according to given draw filter.
     *
     * @param filter filter to copy
     * @throws IllegalArgumentException if the filter is not of expected type.
     */
    public abstract void setDrawFilter(AbstractDrawFilter filter) throws IllegalArgumentException;
}
