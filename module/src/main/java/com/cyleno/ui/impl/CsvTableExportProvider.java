/*
 * Exports a table as comma separated values in UTF-8. The provider is registered at position 100
 * and offers .csv files. Its task opens a writer on the output file, then exportCell writes each
 * cell followed by a comma, or by a line break after the last cell of a row. close closes the
 * writer.
 */
package com.cyleno.ui.impl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

/**
 * Writes tables as comma separated values, one line per row; values holding a comma, a quote or
 * a line break are quoted.
 */
@ServiceProvider(service = TableExportProvider.class, position = 100)
public class CsvTableExportProvider extends TableExportProvider {

    public CsvTableExportProvider() {
        super(NbBundle.getMessage(CsvTableExportProvider.class, "LBL_CsvFiles"));
    }

    public FileFilter getFileFilter() {
        return new FileNameExtensionFilter(getTitle(), "csv");
    }

    public String getDefaultFileExtension() {
        return ".csv";
    }

    protected AbstractExporterTask doCreateExporterTask(String title, File outputFile, JPanel progressPanel) {
        return new AbstractExporterTask<Writer>(title, outputFile, progressPanel) {
            protected Writer open(File outputFile) throws IOException {
                // The charset is set to UTF-8, so the platform default encoding plays no part.
                return new OutputStreamWriter(new FileOutputStream(outputFile), StandardCharsets.UTF_8);
            }

            protected void close(File outputFile) throws IOException {
                exporter.close();
            }

            protected void exportCell(int targetRow, int targetCol, Object cellValue, boolean isLastInTheRow) throws IOException {
                // A null cell becomes an empty field, and the text is trimmed, so leading and
                // trailing spaces are lost.
                String text = null == cellValue ? "" : cellValue.toString().trim();
                // For example, a"b,c has its quote doubled and is then wrapped, giving "a""b,c".
                // Text without a comma, quote or line break is written as it is.
                if (text.contains(",") || text.contains("\"") || text.contains("\n")) {
                    text = '"' + text.replace("\"", "\"\"") + '"';
                }
                exporter.write(text);
                // The last cell of a row ends the line with a single "\n", so no trailing comma is
                // written.
                exporter.write(isLastInTheRow ? "\n" : ",");
            }
        };
    }
}
