/*
 * Binds the abstract descriptor to the binary .xls format, creating empty or stream-loaded HSSF
 * workbooks.
 */
package com.cyleno.spreadsheet;

import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.TicketValidator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;

class XlsTicketFileDescriptor extends AbstractExcelTicketFileDescriptor {
    public XlsTicketFileDescriptor(File file,TicketSorter sorter,TicketValidator validator) {
        super(file,sorter,validator);
    }
    protected Workbook createWorkbook() {
        return new HSSFWorkbook();
    }
    /**
     * HSSFWorkbook parses the whole stream into memory before any ticket is read.
     */
    protected Workbook createWorkbook(InputStream input) throws IOException {
        return new HSSFWorkbook(input);
    }
}
