package com.cyleno.ui.util;

import java.awt.datatransfer.DataFlavor;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TableTransferHandlerTest {

    /** After the user moves a column, a copied row keeps the column order shown on screen. */
    @Test
    public void copiedRowFollowsMovedColumns() throws Exception {
        JTable table = new JTable(new DefaultTableModel(new Object[][] {{"1", "2", "3"}}, new Object[] {"A", "B", "C"}));
        table.moveColumn(0, 2);
        table.setTableHeader(null);
        table.setRowSelectionInterval(0, 0);
        TableTransferHandler handler = (TableTransferHandler) TableTransferHandler.getDefault();
        assertEquals("2,3,1", handler.createTransferable(table).getTransferData(DataFlavor.stringFlavor));
    }
}
