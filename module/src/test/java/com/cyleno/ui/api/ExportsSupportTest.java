/*
 * Finds the CSV export provider in the default lookup and exports a two-row table with a
 * one-column row header into a temporary file. It then compares the file's text exactly.
 */
package com.cyleno.ui.api;

import com.cyleno.ui.impl.TableExportProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import org.junit.Test;
import org.openide.util.Lookup;

public class ExportsSupportTest {

    /** The CSV provider is offered through the lookup and writes header, row header columns and quoted values. */
    @Test
    public void exportsTableToCsv() throws Exception {
        // The last provider with the .csv extension wins; if none is found, csv stays null and the
        // next line throws.
        TableExportProvider csv = null;
        for (TableExportProvider p : Lookup.getDefault().lookupAll(TableExportProvider.class)) {
            if (".csv".equals(p.getDefaultFileExtension())) {
                csv = p;
            }
        }
        assertTrue(csv.getFileFilter().accept(new File("a.csv")));
        // One value holds a comma and one holds quotes, so both quoting rules are exercised.
        JTable main = new JTable(new Object[][]{{1, "a,b"}, {2, "say \"x\""}}, new Object[]{"Count", "Text"});
        JTable rows = new JTable(new Object[][]{{"1st"}, {"2nd"}}, new Object[]{"Draw"});
        File f = File.createTempFile("export", ".csv");
        f.deleteOnExit();
        csv.export("Test", f, main, rows, true, false);
        // Row header columns come first, and a value with a comma is wrapped in quotes. Inner
        // quotes are doubled, so say "x" becomes "say ""x""".
        assertEquals("Draw,Count,Text\n1st,1,\"a,b\"\n2nd,2,\"say \"\"x\"\"\"\n",
                new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }
}
