/*
 * Writes an intervals report into a one-sheet .xls workbook. open must come first: it creates the
 * workbook, names the sheet after the property and writes a header row. addSummary and addDraw
 * then each append one row, using the shared currentRow counter. close writes the file and opens
 * it natively. The nested Factory offers this consumer only when the report fits within the row
 * and column limits.
 */
package com.cyleno.spreadsheet;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.stats.api.IndexTranslator;
import com.cyleno.stats.impl.analyzer.AbstractIntervalsReportFileConsumer;
import com.cyleno.stats.impl.analyzer.IntervalsReportConsumer;
import com.cyleno.stats.impl.analyzer.IntervalsReportConsumerFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.filechooser.FileFilter;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

public class XlsIntervalsReportConsumer extends AbstractIntervalsReportFileConsumer {
    private static final int MAX_ROW = 65535;
    private static final short MAX_COLUMN = 255;
    private Workbook workbook;
    private Sheet sheet;
    private int currentRow = 0;

    public void open(boolean summary, String propertyName, int propertySize, int drawCount,IndexTranslator translator) throws IOException {
        workbook = new HSSFWorkbook();
        // Sheet names may not contain '/', so for example "a/b" becomes the sheet "a-b" and the
        // same name is used in the summary header.
        propertyName = propertyName.replaceAll("/", "-");
        sheet = workbook.createSheet(propertyName);
        if(summary) {
           Row row = sheet.createRow(currentRow++);
           int col =0;
           row.createCell(col++).setCellValue(propertyName);
        } else {
           // The detail header holds a localized draw label in column 0, then one column per
           // property index, each holding the translator's value as text.
           Row row = sheet.createRow(currentRow++);
           int col = 0;
           row.createCell(col++).setCellValue(NbBundle.getMessage(XlsIntervalsReportConsumer.class,"Lbl_DRAW"));
           for(int i=0;i<propertySize;i++) {
               row.createCell(col++).setCellValue(translator.index2value(i).toString());
           }
        }
    }

    public void close() throws IOException {
        OutputStream output = new BufferedOutputStream(new FileOutputStream(getOutputFile()));
        try {
            workbook.write(output);
        } finally {
            output.close();
        }
        // Called only after the stream is closed, so the file is complete before it is opened.
        openNatively();
    }

    /**
     * Each interval is unboxed, so a null entry throws NullPointerException.
     */
    public void addSummary(String label, Integer[] intervals) {
        Row row = sheet.createRow(currentRow++);
        int col = 0;
        row.createCell(col++).setCellValue(label);
        for(int i=0;i<intervals.length;i++) {
            row.createCell(col++).setCellValue(intervals[i].intValue());
        }
    }

    public void addDraw(Draw d, int[] intervals) {
        Row row = sheet.createRow(currentRow++);
        int col = 0;
        // The draw date is stored as the text of its toString(), not as a date cell.
        row.createCell(col++).setCellValue(d.getDate().toString());
        for(int i=0;i<intervals.length;i++) {
            row.createCell(col++).setCellValue(intervals[i]);
        }
    }

    protected String getDefaultExtension() {
        return ".xls";
    }

    protected FileFilter createFileFilter() {
        return new FileFilter() {
            public boolean accept(File f) {
                if(f.isDirectory()) {
                    return true;
                }
                // Lower-cases the name first, so ".XLS" files are also listed.
                String name = f.getName().toLowerCase();
                return name.endsWith(".xls");
            }
            public String getDescription() {
                return NbBundle.getMessage(XlsIntervalsReportConsumer.class, "LBL_XlsTicketFile");
            }
        };
    }

    @ServiceProvider(service = IntervalsReportConsumerFactory.class)
    public static class Factory extends IntervalsReportConsumerFactory {
        public Factory() {
            super(NbBundle.getMessage(XlsIntervalsReportConsumer.class, "MS_EXCEL_XLS_FILE"));
        }
        /**
         * Summary and detail modes swap which count is checked against rows and which against
         * columns, and both checks are strict. For example, 300 draws fails in summary mode
         * because 300 is not below 255, but passes in detail mode when propertySize is under 255.
         */
        public boolean isSupported(boolean summary,int propertySize,int drawCount) {
            if(summary) {
                return propertySize < MAX_ROW && drawCount < MAX_COLUMN;
            }
            return drawCount < MAX_ROW && propertySize < MAX_COLUMN;
        }
        public IntervalsReportConsumer createConsumer() {
            return new XlsIntervalsReportConsumer();
        }
    }
}
