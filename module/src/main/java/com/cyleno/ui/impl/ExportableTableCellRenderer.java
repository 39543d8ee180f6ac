package com.cyleno.ui.impl;

import java.awt.Color;

/**
 * A table cell renderer component whose background color is exported with the cell.
 */
public interface ExportableTableCellRenderer {

    /** @return the cell's background color, or null for none */
    Color getBackgroundColor();
}
