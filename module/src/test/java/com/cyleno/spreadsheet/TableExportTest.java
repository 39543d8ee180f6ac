/*
 * Builds a two-row, two-column table and exports it with every registered TableExportProvider, to
 * a file named after each provider's default extension. XLS output is read back with Apache POI
 * and checked cell by cell; any other output is read as text lines. At the end exactly two
 * providers must have run, one of them for .xls.
 */
package com.cyleno.spreadsheet;

import com.cyleno.ui.impl.TableExportProvider;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;

import static org.junit.Assert.*;

/**
 * D6: a table exported with each registered provider (CSV, then MS Excel) holds the header and
 * the cells.
 */
public class TableExportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void tableExportsToCsvAndXls() throws Exception {
        // One header row plus two data rows, so row index 2 is the second data row.
        JTable table = new JTable(new DefaultTableModel(new Object[][] {{1, "a"}, {2, "b"}}, new Object[] {"No", "Name"}));
        List<String> extensions = new ArrayList<String>();
        for (TableExportProvider p : Lookup.getDefault().lookupAll(TableExportProvider.class)) {
            extensions.add(p.getDefaultFileExtension());
            File f = new File(tmp.getRoot(), "table" + p.getDefaultFileExtension());
            p.export("Table", f, table, null, true, false);
            if (p instanceof XlsTableExportProvider) {
                // Sheet rows count from the header at 0, so row 2 holds 2 and b.
                Sheet s = new HSSFWorkbook(new FileInputStream(f)).getSheetAt(0);
                assertEquals("Name", s.getRow(0).getCell(1).getStringCellValue());
                // The Integer 2 must come back as a numeric cell, 2.0.
                assertEquals(2.0, s.getRow(2).getCell(0).getNumericCellValue(), 0);
                assertEquals("b", s.getRow(2).getCell(1).getStringCellValue());
            } else {
                // Header and both rows give three lines, the last holding b.
                assertEquals(3, Files.readAllLines(f.toPath()).size());
                assertTrue(Files.readAllLines(f.toPath()).get(2).contains("b"));
            }
        }
        assertEquals(2, extensions.size());
        assertTrue(extensions.contains(".xls"));
    }
}
