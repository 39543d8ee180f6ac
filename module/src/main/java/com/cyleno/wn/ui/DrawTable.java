/*
 * Lets TicketTable prepare each cell first, then adjusts only number cells of a DrawTableModel.
 * The two marker values are blanked; other numbers get a background from NumberColoring for that
 * number and its column's pool. The table registers itself with NumberColoring when it is built.
 */
package com.cyleno.wn.ui;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.ui.api.NumberColoring;
import com.cyleno.ui.impl.TicketTable;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.table.TableCellRenderer;

/**
 * Table of draws of a DrawTableModel. Number cells of ignored dates or of dates without a draw
 * stay blank; with number coloring on (the default) number cells take the current coloring.
 */
public class DrawTable extends TicketTable {

    private boolean generateNumberColoring = true;

    public DrawTable(TicketConfig config, DrawTableModel model) {
        super(config, model);
        NumberColoring.register(this);
    }

    public void setGenerateNumberColoring(boolean generate) {
        this.generateNumberColoring = generate;
        // The renderer reads the flag for each cell, so a repaint is enough to apply it.
        repaint();
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component res = super.prepareRenderer(renderer, row, column);
        // Other models and non-label renderers are returned untouched.
        if (!(getModel() instanceof DrawTableModel) || !(res instanceof JLabel)) {
            return res;
        }
        DrawTableModel model = (DrawTableModel) getModel();
        int modelCol = convertColumnIndexToModel(column);
        // getValueAt takes view indexes, while the model is asked with the converted column.
        Object value = getValueAt(row, column);
        if (!model.isNumberColumn(modelCol) || !(value instanceof Integer)) {
            return res;
        }
        int number = (Integer) value;
        if (number == DrawTableModel.NUMBER_IGNORED || number == DrawTableModel.NUMBER_UNDEFINED) {
            ((JLabel) res).setText("");
        } else if (generateNumberColoring && !isCellSelected(row, column)) {
            Color c = NumberColoring.getCurrent().getColor(number, model.getNumberPoolAt(modelCol));
            if (null != c) {
                res.setBackground(c);
            }
        }
        return res;
    }
}
