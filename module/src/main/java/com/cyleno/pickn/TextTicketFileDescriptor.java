/*
 * Describes one plain-text ticket file and opens streams on it. Reading wraps the file in a
 * buffered reader handed to TextTicketInputStream with the sorter and validator given at
 * construction. Writing wraps it in a buffered writer for TextTicketOutputStream. Batch and random
 * access are not offered: their support flags return false and their openers throw
 * IllegalStateException.
 */
package com.cyleno.pickn;

import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.TicketValidator;
import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.core.api.io.BatchTicketOutputStream;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.io.TicketOutputStream;
import com.cyleno.core.api.io.TicketRandomAccessFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

class TextTicketFileDescriptor extends TicketFileDescriptor {
    /**
     * Passed on to every input stream this descriptor opens; writing uses neither the sorter nor
     * the validator.
     */
    private final TicketSorter sorter;
    private final TicketValidator validator;
    
    public TextTicketFileDescriptor(File file, TicketSorter sorter, TicketValidator validator) {
        super(file);
        this.sorter = sorter;
        this.validator = validator;
    }

    @Override
    public TicketInputStream getInputStream() throws IOException {
        // Each call opens a new reader; the caller owns the returned stream, and closing it closes
        // the file.
        BufferedReader reader = new BufferedReader(new FileReader(getFile()));
        return new TextTicketInputStream(reader, sorter, validator);
    }
    
    @Override
    public TicketOutputStream getOutputStream() throws IOException {
        // FileWriter in this form truncates an existing file, so opening for output discards its
        // previous tickets.
        BufferedWriter writer = new BufferedWriter(new FileWriter(getFile()));
        return new TextTicketOutputStream(writer);
    }

    @Override
    public BatchTicketInputStream getBatchInputStream() throws IOException {
        throw new IllegalStateException("unsupported");
    }

    @Override
    public BatchTicketOutputStream getBatchOutputStream() throws IOException {
        throw new IllegalStateException("unsupported");
    }

    @Override
    public TicketRandomAccessFile openRandomAccessFile(boolean readAccess, boolean writeAccess) throws IOException {
        throw new IllegalStateException("unsupported");
    }

    @Override
    public long getTicketCount() {
        // Returns -1 instead of a count; the file is never scanned to count its lines.
        return -1L;
    }

    @Override
    public boolean supportsReading() {
        // Checked against the file system on every call, so the answer follows the file's current
        // permissions.
        return getFile().canRead();
    }

    @Override
    public boolean supportsWriting() {
        return getFile().canWrite();
    }

    @Override
    public boolean supportsBatchReading() {
        return false;
    }

    @Override
    public boolean supportsBatchWriting() {
        return false;
    }

    @Override
    public boolean supportsRandomAccess() {
        return false;
    }

}
