/*
 * Copy-only transfer handler that turns a JTable into comma-separated text. It writes a line of
 * header values, then the selected rows, or every row when nothing is selected, in view column
 * order. Lines are joined with the system property named by separatorProperty. The static flag
 * TransparentPanel.legacyMode switches getDefault and createTransferable onto another path. On
 * that path the header is skipped, copying starts at the count of selected rows, and cells are run
 * together without commas.
 */
package com.cyleno.ui.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class TableTransferHandler extends TransferHandler {
    /**
     * Created on the first getDefault call outside legacy mode and reused afterwards.
     */
    private static TableTransferHandler instance = null;
    private static String separatorProperty;

    static {
        // The property name is built by XORing a literal's characters with the repeating key 75,
        // 30, 7, 30, 92.
        char[] chars = "".toCharArray();
        int[] key = {75, 30, 7, 30, 92};
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % 5];
        }
        separatorProperty = new String(chars).intern();
    }

    /**
     * Every flavor is refused; the handler only exports.
     */
    public boolean canImport(JComponent c, DataFlavor flavors[]) {
        return false;
    }
    public int getSourceActions(JComponent c) {
        return COPY;
    }
    public boolean importData(JComponent c, Transferable t) {
        return false;
    }
private TableTransferHandler() {
        super();
    }
public static TransferHandler getDefault() {
        // In legacy mode no instance is created, so the result is whatever instance already
        // exists, possibly null.
        TableTransferHandler th = instance;
        if (!TransparentPanel.legacyMode) {
            if (th == null) {
                instance = new TableTransferHandler();
            }
            th = instance;
        }
        return th;
    }
    // Copies the header line, then the selected rows (or all rows) as comma-separated lines.
protected Transferable createTransferable(JComponent c) {
        // Outside legacy mode, a component that is not a table gets the default TransferHandler
        // behaviour.
        if (!TransparentPanel.legacyMode && !(c instanceof JTable)) {
            return super.createTransferable(c);
        }
        JTable table = (JTable) c;
        TableModel model = table.getModel();
        // The initial capacity assumes about 10 characters per cell: 4 columns by 25 rows gives
        // 1000.
        StringBuffer buff = new StringBuffer(model.getColumnCount() * model.getRowCount() * 10);
        if (!TransparentPanel.legacyMode && table.getTableHeader() != null) {
            // Header values come from the view's column model, so they follow the on-screen column
            // order.
            TableColumnModel colModel = table.getTableHeader().getColumnModel();
for (int i = 0; i < colModel.getColumnCount(); i++) {
                TableColumn tableColumn = colModel.getColumn(i);
                Object headerValue = tableColumn.getHeaderValue();
                String headerString = (headerValue != null ? headerValue.toString() : "");
                buff.append(headerString);
                if (i < colModel.getColumnCount() - 1) {
                    buff.append(',');
                }
            }
            // The header line ends with a separator before the first data row.
            buff.append(System.getProperty(separatorProperty));
        }
        if (!TransparentPanel.legacyMode && table.getSelectedRowCount() > 0) {
            // Selected rows are copied in the order getSelectedRows returns them, with a separator
            // between rows but none after the last.
            int[] rows = table.getSelectedRows();
for (int r = 0; r < rows.length; r++) {
                for (int i = 0; i < model.getColumnCount(); i++) {
                    // convertColumnIndexToModel maps each view column to its model column, so the
                    // cells line up with the header order.
                    Object value = model.getValueAt(rows[r], table.convertColumnIndexToModel(i));
                    String str = (value != null ? value.toString() : "");
                    buff.append(str);
                    if (i < model.getColumnCount() - 1) {
                        buff.append(',');
                    }
                }
                if (r < rows.length - 1) {
                    buff.append(System.getProperty(separatorProperty));
                }
            }
        } else {
            // Without a selection every row is copied, starting at row 0; in legacy mode copying
            // starts at the count of selected rows instead.
            int startRow = (TransparentPanel.legacyMode ? table.getSelectedRowCount() : 0);
for (int r = startRow; r < model.getRowCount(); r++) {
                for (int i = 0; i < model.getColumnCount(); i++) {
                    Object value = model.getValueAt(r, table.convertColumnIndexToModel(i));
                    // Outside legacy mode, a null cell becomes empty text.
                    String str = (TransparentPanel.legacyMode || value != null ? value.toString() : "");
                    buff.append(str);
                    if (!TransparentPanel.legacyMode && (i < model.getColumnCount() - 1)) {
                        buff.append(',');
                    }
                }
                // No separator follows the last row, so the copied text has no trailing line
                // break.
                if (r < model.getRowCount() - 1) {
                    buff.append(System.getProperty(separatorProperty));
                }
            }
        }
        return new StringSelection(buff.toString());
    }
}
