/*
 * Displays the statistics rows beside a ticket table and follows that table's row order. It does
 * this by passing row-index conversion to the ticket table, so sorting the tickets reorders the
 * stats rows too. A cell decorator colours unselected cells from Settings in one of two modes.
 * With same-value highlighting on, it colours cells that equal a selected row's value in the same
 * column. Otherwise it applies fixed per-column colours. A selection listener repaints the table
 * so the highlights follow the selection.
 */
package com.cyleno.stats.impl;

import com.cyleno.ui.impl.ExtendedTable;
import com.cyleno.ui.impl.ExtendedTableModel;
import com.cyleno.ui.impl.TableCellDecorator;
import com.cyleno.ui.impl.TicketTable;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

class StatsTable extends ExtendedTable {

    /**
     * Supplies the row order used by convertRowIndexToModel and convertRowIndexToView.
     */
    protected final TicketTable ticketTable;

    public StatsTable(StatsTableModel model, TicketTable ticketTable) {
        super(model);
        this.ticketTable = ticketTable;
        setCellDecorators(new TableCellDecorator[]{new TableCellDecorator() {

            @Override
            public void decorate(JComponent renderer, Object value, int modelRow, int modelCol, ExtendedTableModel model, boolean focused, boolean selected) {
                // Selected cells keep their selection colour, so only unselected cells are ever
                // tinted.
                if (selected) {
                    return;
                }

                int colIndex = modelCol;
                if (colIndex >= 0) {
                    // In highlight mode the colour is used whether or not background colours are
                    // switched on. Settings wraps the column index over its colour table, so
                    // column 12 gets colour 2.
                    if (Settings.getDefault().isHighLightSameValues()) {
                        if (!selected && isMatch(value, model, colIndex)) {
                            renderer.setBackground(
                                    Settings.getDefault().getSameValueBackgroundColorForColumnIndex(colIndex));
                        }
                    } else {
                        // This returns null when background colours are off, and the renderer's
                        // background is then left untouched.
                        Color bkColor = Settings.getDefault().getBackgroundColorForColumnIndex(colIndex);
                        if (null != bkColor) {
                            renderer.setBackground(bkColor);
                        }
                    }
                }
            }
        }});

        getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                // Highlights depend on the current selection, so every unselected cell has to be
                // repainted once the selection settles.
                if (Settings.getDefault().isHighLightSameValues()) {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            repaint();
                        }
                    });
                }
            }
        });
    }

    private boolean isMatch(Object value, ExtendedTableModel model, int colIndex) {
        int[] selRows = getSelectedRows();
        // A cell matches when any selected row holds an equal value in the same model column. For
        // example, a cell holding Integer 3 matches a selected row holding Integer 3. It does not
        // match a Long 3, because the class check fails, and a null cell value never matches.
        for (int i = 0; i < selRows.length; i++) {
            int row = selRows[i];
            row = convertRowIndexToModel(row);
            Object otherValue = model.getValueAt(row, colIndex);
            if (otherValue instanceof Comparable
                    && value != null
                    && otherValue.getClass().isAssignableFrom(value.getClass())
                    && ((Comparable) otherValue).compareTo(value) == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int convertRowIndexToModel(int viewRowIndex) {
        return ticketTable.convertRowIndexToModel(viewRowIndex);
    }

    @Override
    public int convertRowIndexToView(int modelRowIndex) {
        return ticketTable.convertRowIndexToView(modelRowIndex);
    }

    @Override
    protected JTableHeader createTableHeader() {
        JTableHeader res = new JTableHeader(columnModel) {

            @Override
            public String getToolTipText(MouseEvent event) {
                int col = columnAtPoint(event.getPoint());
                if (col >= 0 && col < columnModel.getColumnCount()) {
                    TableColumn tc = columnModel.getColumn(col);
                    ExtendedTableModel exModel = (ExtendedTableModel) getModel();
                    // The full header text appears as a tooltip only for a resizable column that
                    // is narrower than its preferred width, since that is when the header may be
                    // cut off.
                    if (tc.getResizable() && exModel.getPreferredColumnWidth(tc.getModelIndex()) > exModel.getColumnWidth(tc.getModelIndex())) {
                        Object headerValue = tc.getHeaderValue();
                        if (null != headerValue) {
                            return headerValue.toString();
                        }
                    }
                }
                return super.getToolTipText(event);
            }
        };
        res.setReorderingAllowed(true);
        return res;
    }
}
