/*
 * Makes a panel that, inside a scroll pane, is stretched or shrunk to the viewport's width while
 * keeping its own preferred height. As a result only a vertical scroll bar is ever needed.
 */
package com.cyleno.ui.support;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * A panel that takes the width of the viewport showing it and scrolls only vertically.
 */
public class ScrollablePanel extends JPanel implements Scrollable {

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        // The unit step is a fixed 16 pixels for both orientations.
        return 16;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // A block step moves by one visible height. The height is used whatever the orientation.
        return visibleRect.height;
    }

    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    public boolean getScrollableTracksViewportHeight() {
        // Returning false lets a panel taller than the viewport scroll instead of being squeezed
        // to fit.
        return false;
    }
}
