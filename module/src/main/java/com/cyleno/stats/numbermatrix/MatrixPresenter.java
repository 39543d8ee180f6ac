/*
 * Shows a square long matrix as a read-only grid whose column titles and row header give the
 * actual numbers, that is, index plus minNumber. Utilities.createGrid combines the main table with
 * a one-column row header. The header converts each view row through the main table's sorter so
 * its labels follow sorting, and the custom sorter repaints the header whenever the order changes.
 * Diagonal cells and negative values are shown empty, and the main table is registered for export
 * under the given label.
 */
package com.cyleno.stats.numbermatrix;

import com.cyleno.stats.api.Presenter;
import com.cyleno.ui.api.ExportsSupport;
import com.cyleno.ui.impl.ExtendedTable;
import com.cyleno.ui.impl.ExtendedTableModel;
import com.cyleno.ui.impl.Utilities;

import java.awt.Component;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.table.TableRowSorter;

import org.openide.util.HelpCtx;

class MatrixPresenter extends Presenter {

    private final int minNumber;
    /**
     * Stored as passed, not copied, so the grid shows the array the caller filled.
     */
    private final long[][] data;
    private final JScrollPane scroll;

    MatrixPresenter(String title, int minNumber, long[][] data, String exportLabel) {
        super(title, new HelpCtx("com.cyleno.stats.numbermatrix.MatrixAnalyzerFactory"));
        this.minNumber = minNumber;
        this.data = data;
        ModelImpl model = new ModelImpl();
        ExtendedTable tableMain = new ExtendedTable(model);
        tableMain.getTableHeader().setReorderingAllowed(false);
        tableMain.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        // The row count comes from data.length, and the model also uses it for columns, so data
        // must be square.
        final JTable rowHeader = new ExtendedTable(new RowHeaderModel(minNumber, data.length, tableMain));
        rowHeader.setTableHeader(null);

        // Clicking a header cycles ascending, descending, then unsorted: a click on the column
        // already sorted descending clears all sort keys instead of toggling back.
        tableMain.setRowSorter(new TableRowSorter<ModelImpl>(model) {

            @Override
            public void toggleSortOrder(final int column) {
                if (!isSortable(column)) {
                    return;
                }
                List<? extends RowSorter.SortKey> keys = getSortKeys();
                for (RowSorter.SortKey key : keys) {
                    if (key.getColumn() == column && key.getSortOrder() == SortOrder.DESCENDING) {
                        List<RowSorter.SortKey> l = Collections.emptyList();
                        setSortKeys(l);
                        // The repaint makes the header re-read its labels through the new
                        // view-to-model mapping.
                        rowHeader.repaint();
                        return;
                    }
                }
                super.toggleSortOrder(column);
                rowHeader.repaint();
            }

        });

        scroll = Utilities.createGrid(tableMain, rowHeader);

        ExportsSupport.makeExportable(exportLabel, tableMain);
        scroll.setBorder(BorderFactory.createEmptyBorder());
    }

    @Override
    public Component getComponent() {
        return scroll;
    }

    private class ModelImpl extends ExtendedTableModel {

        @Override
        public int getRowCount() {
            return data.length;
        }

        @Override
        public int getColumnCount() {
            return data.length;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (rowIndex == columnIndex) {
                return null;
            }

            // Negative cells, such as the -1 marking pairs never drawn together, show as blank,
            // just like the diagonal.
            return data[rowIndex][columnIndex] >= 0 ? data[rowIndex][columnIndex] : null;
        }

        @Override
        public int getHorizontalTextAlignment(int columnIndex) {
            return SwingConstants.CENTER;
        }

        @Override
        protected String getPrototypeValue(int columnIndex) {
            return "999"; //NOI18N
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // The Long column class lets the sorter compare cells as numbers rather than as text.
            return Long.class;
        }

        @Override
        public String getColumnName(int column) {
            // With minNumber 1, for example, column 0 is titled 1.
            return String.valueOf(column + minNumber);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    }

    private static class RowHeaderModel extends ExtendedTableModel {

        private final int minNumber;
        private final int numberRange;
        private final JTable masterTable;

        public RowHeaderModel(final int minNumber, final int numberRange, final JTable masterTable) {
            this.minNumber = minNumber;
            this.numberRange = numberRange;
            this.masterTable = masterTable;
        }

        @Override
        public int getRowCount() {
            return numberRange;
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (null != masterTable) {
                // Maps the header's row to the main table's model row. If sorting puts model row 4
                // first and minNumber is 1, the top label reads 5.
                rowIndex = masterTable.convertRowIndexToModel(rowIndex);
            }
            return rowIndex + minNumber;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        @Override
        public int getHorizontalTextAlignment(int columnIndex) {
            return SwingConstants.CENTER;
        }
    }
    
}
