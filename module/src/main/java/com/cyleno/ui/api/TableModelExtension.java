package com.cyleno.ui.api;

/**
 * Extra columns appended to a table model by {@link com.cyleno.ui.impl.ExtendedTableModel#create};
 * row indexes are those of the extended model.
 */
public abstract class TableModelExtension {

    private final int columnCount;

    protected TableModelExtension(int columnCount) {
        this.columnCount = columnCount;
    }

    public final int getColumnCount() {
        return columnCount;
    }

    public abstract String getColumnName(int columnIndex);

    public Class<?> getColumnClass(int columnIndex) {
        return Object.class;
    }

    public abstract Object getValueAt(int rowIndex, int columnIndex);
}
