package com.cyleno.ui.impl;

/**
 * An {@link ExtendedTable} with a check box column 0: checking one of several selected rows
 * checks all of them, and clicks in the check column leave the selection alone.
 */
public class MultiCheckExtendedTable extends ExtendedTable {

    public MultiCheckExtendedTable(int autoResizeMode) {
        setAutoResizeMode(autoResizeMode);
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        if (0 == column && isRowSelected(row) && getSelectedRowCount() > 1 && aValue instanceof Boolean) {
            for (int selRow : getSelectedRows()) {
                super.setValueAt(aValue, selRow, column);
            }
            return;
        }
        super.setValueAt(aValue, row, column);
    }

    @Override
    public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
        if (0 == columnIndex) {
            return;
        }
        super.changeSelection(rowIndex, columnIndex, toggle, extend);
    }
}
