package com.cyleno.wn.ui;

import com.cyleno.ui.util.DataComponent;
import com.cyleno.wn.WnFilter;

import java.awt.Component;

/** A panel to select filters for winning number selection.
  */
public interface WnSelectionPanel extends DataComponent {

    /** The type of the full selection panel. */
    int             FULL_SELECTION_PANEL         = 1;

    /** The type of the draw selection panel. */
    int             DRAW_SELECTION_PANEL         = 2;

    /** The type of the single date selection panel. */
    int             SINGLE_DATE_SELECTION_PANEL  = 3;

    /** Reads a filter from the panel. */
    WnFilter         getFilter();

    /** Sets a filter to the panel. */
    boolean         setFilter(WnFilter filter);

    /** Returns the component to display. */
    Component       getComponent();
}
