package com.cyleno.ui.impl;

import java.io.File;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;

/**
 * Writes tables to a file type. Providers are found in the default lookup and offered by
 * {@link com.cyleno.ui.api.ExportsSupport}.
 */
public abstract class TableExportProvider {

    private final String title;

    public TableExportProvider(String title) {
        this.title = title;
    }

    /** @return the name of the file type */
    public final String getTitle() {
        return title;
    }

    public abstract FileFilter getFileFilter();

    /** @return the extension with its dot, e.g. ".csv" */
    public abstract String getDefaultFileExtension();

    /** @return the highest zero-based column index the file type holds */
    protected int getMaxColumn() {
        return Integer.MAX_VALUE;
    }

    /** @return the highest zero-based row index the file type holds */
    protected int getMaxRow() {
        return Integer.MAX_VALUE;
    }

    protected abstract AbstractExporterTask doCreateExporterTask(String title, File outputFile, JPanel progressPanel);

    /**
     * Writes the table, preceded by the columns of rowTable (may be null), to outputFile.
     */
    public void export(String title, File outputFile, JTable table, JTable rowTable, boolean withHeaders,
            boolean selectionOnly) throws IOException {
        // A lazy model shows a placeholder for rows not computed yet: it computes every row in place while exporting.
        ExtendedTableModel lazy = table.getModel() instanceof ExtendedTableModel && ((ExtendedTableModel) table.getModel()).isLazy()
                ? (ExtendedTableModel) table.getModel() : null;
        if (null != lazy) {
            lazy.setLazy(false);
        }
        try {
            doCreateExporterTask(title, outputFile, new JPanel()).export(table, rowTable, withHeaders, selectionOnly);
        } finally {
            if (null != lazy) {
                lazy.setLazy(true);
            }
        }
    }

    /**
     * Writes the cells of a table one by one into an open file of type T.
     */
    protected abstract static class AbstractExporterTask<T> {

        protected final String title;
        protected final File outputFile;
        protected final JPanel progressPanel;
        protected T exporter;
        protected JTable mainTable;
        protected JTable rowTable;
        protected boolean includeHeaders;

        public AbstractExporterTask(String title, File outputFile, JPanel progressPanel) {
            this.title = title;
            this.outputFile = outputFile;
            this.progressPanel = progressPanel;
        }

        protected abstract T open(File outputFile) throws IOException;

        protected abstract void close(File outputFile) throws IOException;

        protected abstract void exportCell(int targetRow, int targetCol, Object cellValue, boolean isLastInTheRow) throws IOException;

        /** @return the row after the table */
        protected int endTable(int targetRow, JTable table, JTable rowTable) throws IOException {
            return targetRow;
        }

        final void export(JTable table, JTable rowTable, boolean withHeaders, boolean selectionOnly) throws IOException {
            this.mainTable = table;
            this.rowTable = rowTable;
            this.includeHeaders = withHeaders;
            exporter = open(outputFile);
            try {
                endTable(exportTable(0, table, rowTable, withHeaders, selectionOnly), table, rowTable);
            } finally {
                close(outputFile);
            }
        }

        /**
         * Writes the header line (if withHeaders) and the rows in the order shown, the row
         * table's columns first. @return the row after the last one written
         */
        protected int exportTable(int targetRow, JTable table, JTable rowTable, boolean withHeaders, boolean selectionOnly) throws IOException {
            int rowCols = null == rowTable ? 0 : rowTable.getColumnCount();
            int cols = rowCols + table.getColumnCount();
            if (withHeaders) {
                for (int c = 0; c < cols; c++) {
                    exportCell(targetRow, c, c < rowCols ? rowTable.getColumnName(c) : table.getColumnName(c - rowCols), c == cols - 1);
                }
                targetRow++;
            }
            for (int r = 0; r < table.getRowCount(); r++) {
                if (selectionOnly && !table.isRowSelected(r)) {
                    continue;
                }
                for (int c = 0; c < cols; c++) {
                    Object value = c < rowCols ? rowTable.getValueAt(r, c) : table.getValueAt(r, c - rowCols);
                    exportCell(targetRow, c, value, c == cols - 1);
                }
                targetRow++;
            }
            return targetRow;
        }
    }
}
