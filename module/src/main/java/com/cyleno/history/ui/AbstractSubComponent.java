package com.cyleno.history.ui;

import com.cyleno.history.api.HistoryCalculator;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A tab of the history window. A level selected in one tab is shown in the other tabs through
 * {@link #synchronizeLevel}.
 */
public abstract class AbstractSubComponent extends JPanel {

    protected final HistoryCalculator calculator;
    private final boolean scrollable;

    /**
     * @param calculator the history the tab shows
     * @param scrollable whether the window puts the tab into a scroll pane
     */
    protected AbstractSubComponent(HistoryCalculator calculator, boolean scrollable) {
        this.calculator = calculator;
        this.scrollable = scrollable;
    }

    /** Controls shown above the tab, or null. */
    public abstract JComponent getOptions();

    boolean isScrollable() {
        return scrollable;
    }

    /** Tells the other tabs of the window that the user selected the level here. */
    protected final void synchronizeLevel(int level) {
        SummaryHistoryTopComponent tc = (SummaryHistoryTopComponent) SwingUtilities.getAncestorOfClass(SummaryHistoryTopComponent.class, this);
        if (null != tc) {
            tc.synchronizeLevel(this, level);
        }
    }

    /** Shows the level selected in another tab. */
    protected void onLevelSynchronization(int level) {
    }
}
