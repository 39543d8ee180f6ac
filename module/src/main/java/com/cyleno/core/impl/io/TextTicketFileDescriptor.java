/*
 * Describes a delimited text ticket file. It opens buffered readers and writers over the file and
 * wraps them in text ticket streams, passing the sorter and validator to the reading side. Only
 * sequential single-ticket streams are offered. Batch streams and random access throw
 * IllegalStateException.
 */
package com.cyleno.core.impl.io;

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

class TextTicketFileDescriptor extends TicketFileDescriptor  {
    private final TicketSorter sorter;
    private final TicketValidator validator;

    public TextTicketFileDescriptor(File file, TicketSorter sorter, TicketValidator validator) {
        super(file);
        this.sorter = sorter;
        this.validator = validator;
    }

    @Override
    public TicketInputStream getInputStream() throws IOException {
        // The new reader is handed to the returned stream, whose close is what releases the file.
        // FileReader decodes with the platform default charset.
        BufferedReader reader = new BufferedReader( new FileReader( getFile() ) );
        return new TextTicketInputStream( reader, sorter, validator );
    }

    @Override
    public TicketOutputStream getOutputStream() throws IOException {
        // FileWriter replaces any existing content of the file.
        BufferedWriter writer = new BufferedWriter( new FileWriter( getFile() ) );
        return new TextTicketOutputStream( writer );
    }

    @Override
    public BatchTicketInputStream getBatchInputStream() throws IOException {
        throw new IllegalStateException( "unsupported" );
    }

    @Override
    public BatchTicketOutputStream getBatchOutputStream() throws IOException {
        throw new IllegalStateException( "unsupported" );
    }

    @Override
    public TicketRandomAccessFile openRandomAccessFile(boolean readAccess, boolean writeAccess) throws IOException {
        throw new IllegalStateException( "unsupported" );
    }

    @Override
    public long getTicketCount() {
        // -1 stands for an unknown count; the text is not scanned to count lines.
        return -1;
    }

    @Override
    public boolean supportsReading() {
        // This depends on the file's permissions at the time of the call. java.io.File returns
        // false when the file does not exist.
        return getFile().canRead();
    }

    @Override
    public boolean supportsWriting() {
        // File.canWrite is false for a file that does not exist yet, even though getOutputStream
        // would create it.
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
