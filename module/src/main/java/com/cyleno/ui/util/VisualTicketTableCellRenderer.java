/*
 * Renders both header and body cells of a visual ticket table with one label. View column 0 is
 * left blank, and each later column c shows the number that numberLayout places at position c - 1.
 * A header cell (row below 0 or a value that is not a NumberCell) prints its number and turns
 * yellow when the highlighter marks it. A body cell marks the ticket's numbers and bonuses and
 * colors its highlights.
 */
package com.cyleno.ui.util;

import com.cyleno.pkg.ui.VisualTicketTableModel;
import com.cyleno.ui.NumberHighlighter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the number board of a visual ticket table: the header shows the numbers in the layout's
 * order, a cell marks the ticket's numbers and bonuses, highlighted numbers and layout dividers.
 */
public class VisualTicketTableCellRenderer extends DefaultTableCellRenderer {
    private NumberHighlighter highlighter;
    private final VisualNumberLayoutManager numberLayout;
    private final boolean showNumbers;

    public VisualTicketTableCellRenderer(NumberHighlighter highlighter, VisualNumberLayoutManager numberLayout, boolean showNumbers) {
        this.highlighter = highlighter;
        this.numberLayout = numberLayout;
        this.showNumbers = showNumbers;
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    public void setNumberHighlighter(NumberHighlighter highlighter) {
        this.highlighter = highlighter;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Clearing both colors lets super fall back to the table's colors instead of keeping those
        // set for the previous cell.
        setForeground(null);
        setBackground(null);
        // A null value makes super leave the text empty, and hasFocus is passed as false so no
        // focus border is drawn.
        super.getTableCellRendererComponent(table, null, isSelected, false, row, column);
        if (column < 1) {
            return this;
        }
        int number = numberLayout.getNumberFor(column - 1);
        // A divider position gets a 1-pixel gray line on its left edge; other positions get no
        // border.
        setBorder(numberLayout.isDivider(column - 1) ? BorderFactory.createMatteBorder(0, 1, 0, 0, Color.GRAY) : null);
        if (row < 0 || !(value instanceof VisualTicketTableModel.NumberCell)) {
            setText(String.valueOf(number));
            setBackground(highlighter.getHighlight(number) ? Color.YELLOW : table.getTableHeader().getBackground());
            return this;
        }
        VisualTicketTableModel.NumberCell cell = (VisualTicketTableModel.NumberCell) value;
        boolean marked = cell.isNumber() || cell.isBonus();
        // A marked cell shows its number when showNumbers is set, and a filled circle (U+25CF)
        // otherwise; an unmarked cell stays empty.
        setText(marked && showNumbers ? String.valueOf(number) : marked ? "\u25CF" : "");
        // Bonus red takes precedence over special blue, which takes precedence over black.
        setForeground(cell.isBonus() ? Color.RED : cell.isSpecial() ? Color.BLUE : Color.BLACK);
        if (cell.isHighlighted()) {
            // A highlighted cell is orange when the ticket holds that number and yellow otherwise;
            // a cell that is not highlighted keeps the colors super set.
            setBackground(marked ? Color.ORANGE : Color.YELLOW);
        }
        return this;
    }
}
