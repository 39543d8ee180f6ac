/*
 * Writes tickets as rows of a workbook sheet: each write appends one row with the main numbers
 * followed by the bonus numbers as numeric cells. For example, 5 main and 2 bonus numbers fill
 * columns 0 to 4 and 5 to 6. Nothing reaches the output stream until close, which writes the whole
 * workbook at once and then closes the stream.
 */
package com.cyleno.spreadsheet;

import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.io.TicketOutputStream;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.openide.util.Parameters;

class XlsTicketOutputStream implements TicketOutputStream {
    private final Workbook workbook;
    private final Sheet sheet;
    private final OutputStream output;
    private int currentRow = 0;

    public XlsTicketOutputStream(OutputStream output,Workbook workbook) {
        Parameters.notNull("output",output);
        Parameters.notNull("workbook",workbook);
        this.output = output;
        this.workbook = workbook;
        // The single sheet is created once here, and every write adds to it.
        sheet = workbook.createSheet();
    }

    public void write(TicketBuffer tb) throws IOException {
        Row row = sheet.createRow(currentRow++);
        int col = 0;
        int mainCount = tb.getMainNumberCount();
        for(int i=0;i<mainCount;i++) {
            row.createCell(col++).setCellValue(tb.getNumberAt(i));
        }

        int bonusCount = tb.getBonusNumberCount();
        for(int i=0;i<bonusCount;i++) {
            row.createCell(col++).setCellValue(tb.getBonusAt(i));
        }
    }

    public void close() throws IOException {
        try {
            if(null != output) {
                workbook.write(output);
            }
        } finally {
            output.close();
        }
    }
}
