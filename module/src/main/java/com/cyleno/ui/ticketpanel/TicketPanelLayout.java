package com.cyleno.ui.ticketpanel;

import java.io.Serializable;
import java.util.Arrays;

import org.openide.util.NbBundle;

/**
 * Where each number sits on a ticket panel: its row and column (from 0), the same for every pool
 * of the main numbers; -1 for numbers not on the panel.
 */
public class TicketPanelLayout implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int rowCount;
    private final int columnCount;
    private final int[] rows;
    private final int[] columns;

    TicketPanelLayout(BoxGridModel model, int maxNumber) {
        rowCount = model.getRowCount();
        columnCount = model.getColumnCount();
        rows = new int[maxNumber + 1];
        columns = new int[maxNumber + 1];
        Arrays.fill(rows, -1);
        Arrays.fill(columns, -1);
        for (BoxGridModel.GridBox box : model.getBoxes()) {
            rows[box.number] = box.row;
            columns[box.number] = box.column;
        }
    }

    public int getRowForNumber(int number, String poolId) {
        return number < rows.length ? rows[number] : -1;
    }

    public int getColumnForNumber(int number, String poolId) {
        return number < columns.length ? columns[number] : -1;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /** The lottery's own main panel is the only layout, so every layout is the default one. */
    public boolean isDefault() {
        return true;
    }

    @Override
    public String toString() {
        return NbBundle.getMessage(TicketPanelLayout.class, "LBL_TicketPanelLayout");
    }
}
