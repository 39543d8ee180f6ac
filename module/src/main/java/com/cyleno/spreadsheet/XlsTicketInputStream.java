/*
 * Reads tickets from a sheet held in memory, one candidate per row, walking from the first to the
 * last row number fixed at construction. read skips rows that are missing, too short or
 * unparsable, and rows that fail validation. It returns true at the first row that fills the
 * buffer with a sorted, valid ticket, and false once the rows are used up. currentRow always moves
 * past each row it looks at, so no row is tried twice.
 */
package com.cyleno.spreadsheet;

import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.TicketValidator;
import com.cyleno.core.api.io.TicketInputStream;

import java.io.IOException;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.openide.util.Parameters;

class XlsTicketInputStream implements TicketInputStream {
    private final Sheet sheet;
    private int currentRow = 0;
    private int lastRow;
    private final TicketSorter sorter;
    private final TicketValidator validator;

    public XlsTicketInputStream(Sheet sheet,TicketSorter sorter,TicketValidator validator) {
        Parameters.notNull("sheet",sheet);
        Parameters.notNull("sorter",sorter);
        Parameters.notNull("validator",validator);
        this.sheet = sheet;
        this.sorter = sorter;
        this.validator = validator;
        currentRow = sheet.getFirstRowNum();
        lastRow = sheet.getLastRowNum();
    }

    public boolean read(TicketBuffer tb) throws IOException {
        while(currentRow <= lastRow) {
            Row row = sheet.getRow(currentRow++);
            if(null == row) {
                continue;
            }
            // A row that is rejected is skipped and the loop goes on, so one bad row never ends
            // the stream.
            if(parseRow(row,tb)) {
                return true;
            }
        }
        return false;
    }

    public void close() throws IOException {
    }
    /**
     * Moves nothing and reports that 0 tickets were skipped.
     */
    public long skip(long ticketCount) throws IOException {
        return 0;
    }
    private boolean parseRow(Row row,TicketBuffer buffer) {
        int mainCount = buffer.getMainNumberCount();
        int bonusCount = buffer.getBonusNumberCount();
        // getFirstCellNum is negative for a row with no cells, and getLastCellNum is one past the
        // last cell. The difference is therefore the number of cell slots, which must be at least
        // the number of values a ticket needs.
        int firstCell = row.getFirstCellNum();
        if(firstCell < 0) {
            return false;
        }
        int lastCell = row.getLastCellNum();
        if(lastCell - firstCell < mainCount + bonusCount) {
            return false;
        }
        int cellIndex = firstCell;
        int counter = 0;
        // Cells that give a negative result are passed over, so stray text or blank cells between
        // numbers are tolerated. For example, with 5 main and 1 bonus numbers, the row
        // 3,"x",12,17,22,30,4 yields main numbers 3,12,17,22,30 and bonus 4.
        for(int mainIndex = 0;mainIndex < mainCount && cellIndex < lastCell;) {
            int num = parseCell(row.getCell(cellIndex++));
            if(num < 0) {
                continue;
            }
            buffer.getMainNumbers()[mainIndex++] = num;
            counter++;
        }
        // On failure the buffer may already hold some numbers from this row; the next row that is
        // read overwrites them.
        if(counter != mainCount) {
            return false;
        }
        counter = 0;
        for(int bonusIndex = 0;bonusIndex < bonusCount && cellIndex < lastCell;) {
            int num = parseCell(row.getCell(cellIndex++));
            if(num < 0) {
                continue;
            }
            buffer.getBonusNumbers()[bonusIndex++] = num;
            counter++;
        }
        if(counter != bonusCount) {
            return false;
        }

        // The buffer is sorted before validation, so the validator sees numbers in sorted order.
        sorter.sort(buffer);
        return validator.isValid(buffer);
    }

    private int parseCell(Cell cell) {
        int num = -1;
        if(null != cell) {
            if(cell.getCellType() == Cell.CELL_TYPE_NUMERIC || (cell.getCellType() == Cell.CELL_TYPE_FORMULA
                    && cell.getCachedFormulaResultType() == Cell.CELL_TYPE_NUMERIC)) {
                // Numeric values are truncated, not rounded, so 7.9 reads as 7. Formula cells
                // count only when their cached result is numeric.
                num = (int)cell.getNumericCellValue();
            } else {
                // Text is parsed as it stands, with no trimming, so " 7" fails to parse and
                // returns -1. Cell types other than string also fall back to -1.
                String text = "-1";
                if(cell.getCellType() == Cell.CELL_TYPE_STRING) {
                    text = cell.getStringCellValue();
                }
                try {
                    num = Integer.parseInt(text);
                } catch (NumberFormatException ex) {
                    // not a number, cell is skipped
                }
            }
        }
        return num;
    }

}
