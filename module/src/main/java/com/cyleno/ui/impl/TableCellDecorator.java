package com.cyleno.ui.impl;

import javax.swing.JComponent;

/**
 * Changes how an {@link ExtendedTable} cell looks after its renderer has been set up, e.g. its
 * background, and may give the cell a tooltip.
 */
public abstract class TableCellDecorator {

    public abstract void decorate(JComponent renderer, Object value, int modelRow, int modelCol,
            ExtendedTableModel model, boolean focused, boolean selected);

    /** @return the cell's tooltip, or null for none */
    public String getTooltipText(ExtendedTable table, ExtendedTableModel model, int modelRow, int modelCol) {
        return null;
    }
}
