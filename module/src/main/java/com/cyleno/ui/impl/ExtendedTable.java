/*
 * Swing table that, when its model is an ExtendedTableModel, sets each column's width and resizing
 * from that model whenever the model is set or the columns are rebuilt. During rendering it sets
 * the text alignment for default renderers and then passes the component through each decorator in
 * turn. Tooltips come from the first decorator that returns one, otherwise from JTable. Decorators
 * and the model always receive model indices, so sorting or moving columns does not mix up cells.
 */
package com.cyleno.ui.impl;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * A table that takes column widths, resizing and text alignment from its {@link ExtendedTableModel}
 * and lets {@link TableCellDecorator}s change how cells look and give them tooltips.
 */
public class ExtendedTable extends JTable {

    /**
     * Never null, because the setter turns null into an empty array and keeps a copy, so later
     * changes to the caller's array do not take effect.
     */
    private TableCellDecorator[] decorators = new TableCellDecorator[0];

    public ExtendedTable() {
        this(ExtendedTableModel.EMPTY);
    }

    public ExtendedTable(TableModel model) {
        super(model);
        // Replaces JTable's own header with the one createTableHeader gives.
        setTableHeader(createTableHeader());
    }

    /** Override to give the table its own header; the default one comes from JTable. */
    protected JTableHeader createTableHeader() {
        return createDefaultTableHeader();
    }

    public void setCellDecorators(TableCellDecorator[] decorators) {
        this.decorators = null == decorators ? new TableCellDecorator[0] : decorators.clone();
        // Repaints so the new decorators show at once.
        repaint();
    }

    @Override
    public void setModel(TableModel dataModel) {
        super.setModel(dataModel);
        // Also covers the case when setting the model does not rebuild the columns, so the model's
        // widths are still applied.
        initColumns();
    }

    @Override
    public void createDefaultColumnsFromModel() {
        super.createDefaultColumnsFromModel();
        initColumns();
    }

    /** Applies the model's column widths and resizing. */
    private void initColumns() {
        // Does nothing for other models or while no column model exists.
        if (!(getModel() instanceof ExtendedTableModel) || null == columnModel) {
            return;
        }
        ExtendedTableModel model = (ExtendedTableModel) getModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn tc = columnModel.getColumn(i);
            int col = tc.getModelIndex();
            // A width of -1 leaves JTable's own sizes; otherwise the model has already capped the
            // width at its maximum.
            int width = model.getColumnWidth(col);
            if (width >= 0) {
                tc.setPreferredWidth(width);
                tc.setWidth(width);
            }
            tc.setResizable(model.isColumnResizable(col));
            // A fixed column gets the same minimum and maximum, so a width of 80 stays 80 when the
            // table is laid out.
            if (!tc.getResizable() && width >= 0) {
                tc.setMinWidth(width);
                tc.setMaxWidth(width);
            }
        }
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        // a default renderer keeps the background a decorator gave it; each cell starts from the table's
        if (renderer instanceof DefaultTableCellRenderer) {
            ((DefaultTableCellRenderer) renderer).setBackground(null);
        }
        Component res = super.prepareRenderer(renderer, row, column);
        if (!(getModel() instanceof ExtendedTableModel)) {
            return res;
        }
        ExtendedTableModel model = (ExtendedTableModel) getModel();
        // View indices are converted once here, so alignment and decorators see model positions
        // after sorting or moving columns.
        int modelRow = convertRowIndexToModel(row);
        int modelCol = convertColumnIndexToModel(column);
        // Only default renderers get the model's alignment; custom renderers keep their own.
        if (res instanceof JLabel && renderer instanceof DefaultTableCellRenderer) {
            ((JLabel) res).setHorizontalAlignment(model.getHorizontalTextAlignment(modelCol));
        }
        if (res instanceof JComponent) {
            boolean selected = isCellSelected(row, column);
            // A cell counts as focused only when the table has focus, the cell is selected and it
            // is the lead of both the row and the column selection.
            boolean focused = hasFocus() && selected && getSelectionModel().getLeadSelectionIndex() == row
                    && getColumnModel().getSelectionModel().getLeadSelectionIndex() == column;
            // The value is read by view indices, the same cell super just rendered.
            Object value = getValueAt(row, column);
            // Decorators run in array order, so a later one can overwrite what an earlier one set.
            for (TableCellDecorator d : decorators) {
                d.decorate((JComponent) res, value, modelRow, modelCol, model, focused, selected);
            }
        }
        return res;
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        Point p = event.getPoint();
        int row = rowAtPoint(p);
        int column = columnAtPoint(p);
        // A point outside any row or column gives -1 and falls through to JTable's tooltip.
        if (row >= 0 && column >= 0 && getModel() instanceof ExtendedTableModel) {
            int modelRow = convertRowIndexToModel(row);
            int modelCol = convertColumnIndexToModel(column);
            for (TableCellDecorator d : decorators) {
                String tooltip = d.getTooltipText(this, (ExtendedTableModel) getModel(), modelRow, modelCol);
                if (null != tooltip) {
                    return tooltip;
                }
            }
        }
        return super.getToolTipText(event);
    }
}
