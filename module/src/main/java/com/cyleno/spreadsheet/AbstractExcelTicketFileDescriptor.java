/*
 * Describes one ticket spreadsheet file and opens it for plain reading or writing, while batch and
 * random access throw IllegalStateException. Reading loads the whole workbook through the
 * subclass's createWorkbook(InputStream) and reads tickets from its first sheet only, using the
 * sorter and validator given at construction. Writing pairs a new empty workbook with a buffered
 * stream on the same file.
 */
package com.cyleno.spreadsheet;

import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.TicketValidator;
import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.core.api.io.BatchTicketOutputStream;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.io.TicketOutputStream;
import com.cyleno.core.api.io.TicketRandomAccessFile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.ss.usermodel.Workbook;

public abstract class AbstractExcelTicketFileDescriptor extends TicketFileDescriptor {
    private final TicketSorter sorter;
    private final TicketValidator validator;

    public AbstractExcelTicketFileDescriptor(File file,TicketSorter sorter,TicketValidator validator) {
        super(file);
        this.sorter = sorter;
        this.validator = validator;
    }

    /**
     * Any sheets after index 0 are ignored.
     */
    public TicketInputStream getInputStream() throws IOException {
        Workbook workbook = createWorkbook(new FileInputStream(getFile()));
        return new XlsTicketInputStream(workbook.getSheetAt(0),sorter,validator);
    }

    public TicketOutputStream getOutputStream() throws IOException {
        // The FileOutputStream is opened here, so an existing file is emptied as soon as this is
        // called, before any ticket is written.
        return new XlsTicketOutputStream(new BufferedOutputStream(new FileOutputStream(getFile())),createWorkbook());
    }

    protected abstract Workbook createWorkbook();

    protected abstract Workbook createWorkbook(InputStream input) throws IOException;

     public BatchTicketInputStream getBatchInputStream() throws IOException {
        throw new IllegalStateException("unsupported");
    }

    public BatchTicketOutputStream getBatchOutputStream() throws IOException {
        throw new IllegalStateException("unsupported");
    }

    public TicketRandomAccessFile openRandomAccessFile(boolean readAccess, boolean writeAccess) throws IOException {
        throw new IllegalStateException("unsupported");
    }

    /**
     * Returns -1 instead of a count; no rows are read to work one out.
     */
    public long getTicketCount() {
        return -1;
    }

    /**
     * Both support checks ask the file system at call time, so they can change if the file's
     * permissions change.
     */
    public boolean supportsReading() {
        return getFile().canRead();
    }

    public boolean supportsWriting() {
        return getFile().canWrite();
    }

    public boolean supportsBatchReading() {
        return false;
    }

    public boolean supportsBatchWriting() {
        return false;
    }

    public boolean supportsRandomAccess() {
        return false;
    }
}
