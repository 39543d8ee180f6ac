/*
 * Exports Swing tables into a spreadsheet workbook for subclasses that supply the workbook, the
 * file-filter text and the row and column limits. The exporter task creates one workbook and a
 * single sheet in open, receives each cell through exportCell, and writes the whole workbook to
 * the output file in close. Cells are written with a type that matches the value, and cells
 * outside the limits are dropped. When the trend-prediction system property is set, cells of the
 * main table also take their background colour from the table's renderer.
 */
package com.cyleno.spreadsheet;

import com.cyleno.ui.impl.ExportableTableCellRenderer;
import com.cyleno.ui.impl.TableExportProvider;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellRenderer;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public abstract class AbstractExcelTableExportProvider extends TableExportProvider {
    /**
     * Read once when the class loads: only the exact string "true" turns it on. A missing property
     * or any other value, such as "TRUE", leaves it off until the JVM restarts.
     */
    private static final boolean isTrendPredictionExportEnabled = "true".equals(System.getProperty("export.excel.prediction.trends.enabled"));
    public AbstractExcelTableExportProvider(String title) {
        super(title);
    }

    protected abstract String getFileFilterDescription ();
    /**
     * Accepts directories so the chooser can still browse into them. Files are matched by
     * comparing the lower-cased name to getDefaultFileExtension, so that extension must be lower
     * case or no file will match.
     */
    public FileFilter getFileFilter() {
        return new FileFilter() {
            public boolean accept(File f) {
                return f.isDirectory() || f.getName().toLowerCase().endsWith(getDefaultFileExtension());

            }
            public String getDescription() {
                return getFileFilterDescription();
            }
        };
    }
    public String getDefaultFileExtension() {
        return ".xls";
    }

    protected abstract Workbook createWorkbook();
    
    protected AbstractExporterTask doCreateExporterTask(String title,File outputFile,JPanel progressPanel) {
        return new AbstractExporterTask<Workbook>(title,outputFile,progressPanel) {
            private Sheet sheet;
            private boolean isMainTable = false;
            // Sets isMainTable for the length of the super call so exportCell knows which cells
            // come from the main table. Only those cells are checked for renderer colours; the
            // flag is cleared again once the table is done.
            protected int exportTable(int targetRow,JTable table,JTable rowTable,boolean withHeaders,boolean selectionOnly) throws IOException {
                isMainTable = true;
                int res = super.exportTable(targetRow,table,rowTable,withHeaders,selectionOnly);
                isMainTable = false;
                return res;
            }
            // The sheet is kept in a field because exportCell writes every cell into it. Each call
            // starts a new workbook from the subclass.
            protected Workbook open(File outputFile) throws IOException {
                Workbook book = createWorkbook();
                sheet = book.createSheet();
                return book;
            }
            // Writes the workbook held in exporter to the file in one go, and the finally block
            // closes the stream even when the write fails.
            protected void close(File outputFile) throws IOException {
                FileOutputStream output = new FileOutputStream(outputFile);
                try {
                    exporter.write(output);
                } finally {
                    output.close();
                }
            }

            // Null values and values whose trimmed text is empty are skipped, so blank table cells
            // create no sheet cells. The trimmed text is what gets stored for values that are not
            // numbers, booleans or dates.
            protected void exportCell(int targetRow,int targetCol,Object cellValue,boolean isLastInTheRow) throws IOException {
                if(null == cellValue) {
                    return;
                }
                // Both limits are inclusive. A cell past getMaxColumn or getMaxRow is dropped
                // without error rather than written.
                if(targetCol <= getMaxColumn() &&
                   targetRow <= getMaxRow()) {
                    String text = "";
                    if(null != cellValue) {
                        text = cellValue.toString().trim();
                    }
                    if(text.isEmpty()) {
                        return;
                    }
                    Row row = sheet.getRow(targetRow);
                    if(null == row) {
                        row = sheet.createRow(targetRow);
                    }
                    Cell cell = row.getCell(targetCol);
                    if(null == cell) {
                        cell = row.createCell(targetCol);
                    }
                    // Numbers are stored as doubles, so an Integer 7 becomes the numeric value
                    // 7.0. Booleans and dates keep their own cell types, and anything else is
                    // stored as text.
                    if(cellValue instanceof Number) {
                        cell.setCellValue(((Number)cellValue).doubleValue());
                    } else if(cellValue instanceof Boolean) {
                        cell.setCellValue(((Boolean)cellValue).booleanValue());
                    } else if(cellValue instanceof Date) {
                        cell.setCellValue((Date)cellValue);
                    } else {
                        cell.setCellValue(text);
                    }
                    // Maps the sheet position back to a model index of the main table by removing
                    // the row-table columns and the header row. For example, with a one-column row
                    // table and headers on, sheet cell row 3, column 2 becomes model row 2, column
                    // 1. The range check keeps positions that fall in the row table or the header
                    // row out of the renderer lookup.
                    if(isMainTable && isTrendPredictionExportEnabled) {
                        int colIndex = targetCol;
                        if(null != rowTable) {
                            colIndex -= rowTable.getColumnCount();
                        }
                        int rowIndex = targetRow;
                        if(includeHeaders) {
                            rowIndex--;
                        }
                        if(rowIndex >= 0 &&
                           rowIndex < mainTable.getRowCount() &&
                           colIndex >= 0 &&
                           colIndex < mainTable.getColumnCount()) {
                            int tableRow = mainTable.convertRowIndexToView(rowIndex);
                            int tableCol = mainTable.convertColumnIndexToView(colIndex);
                            TableCellRenderer cellRenderer = mainTable.getCellRenderer(tableRow, tableCol);
                            Object preparedRenderer = mainTable.prepareRenderer(cellRenderer, tableRow, tableCol);
                            // Only renderers that can export their state affect the sheet. Their
                            // "n/a" text is blanked in the cell, and any other value copies the
                            // renderer's background colour when one is set.
                            if(preparedRenderer instanceof ExportableTableCellRenderer) {
                                if("n/a".equals(text)) {
                                    cell.setCellValue("");
                                } else {
                                    Color backgroundColor = ((ExportableTableCellRenderer)preparedRenderer).getBackgroundColor();
                                    if(null != backgroundColor) {
                                        setCellBackgroundColor(cell,backgroundColor);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            protected int endTable(int targetRow,JTable table,JTable rowTable) throws IOException {
                return targetRow + 1;
            }
        };
    }

    /**
     * Does nothing here, so cells keep the default style unless a subclass adds a fill.
     */
    protected void setCellBackgroundColor(Cell cell, Color backgroundColor) {
    }

}
