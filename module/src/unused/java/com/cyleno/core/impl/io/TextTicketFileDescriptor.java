/*
 * Describes a ticket file stored as text. Its plain input and output streams wrap buffered
 * character readers and writers over the file, and the sorter and validator go to the input side.
 * Batch streams and random access throw IllegalStateException, and the matching supports methods
 * return false.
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

class TextTicketFileDescriptor extends TicketFileDescriptor {
    private final TicketSorter sorter;
    private final TicketValidator validator;

    /**
     * The sorter and validator are not null-checked here, unlike in the byte descriptor.
     */
    public TextTicketFileDescriptor(File file, TicketSorter sorter,
            TicketValidator validator) {
        super( file );
        this.sorter = sorter;
        this.validator = validator;
    }

    public TicketInputStream getInputStream( ) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(getFile( )));
        return new TextTicketInputStream(reader, sorter, validator);
    }

    public TicketOutputStream getOutputStream( ) throws IOException {
        // FileWriter truncates any existing content in the file.
        BufferedWriter writer = new BufferedWriter(new FileWriter(getFile( )));
        return new TextTicketOutputStream(writer);
    }

    public BatchTicketInputStream getBatchInputStream( ) throws IOException {
        throw new IllegalStateException("unsupported");
    }

    public BatchTicketOutputStream getBatchOutputStream( )
            throws IOException {
        throw new IllegalStateException("unsupported");
    }

    public TicketRandomAccessFile openRandomAccessFile( boolean readAccess,
            boolean writeAccess ) throws IOException {
        throw new IllegalStateException("unsupported");
    }

    public long getTicketCount( ) {
        // Returns -1 instead of a count; text records have no fixed byte size to divide the file
        // length by.
        return -1;
    }

    public boolean supportsReading( ) {
        return getFile( ).canRead( );
    }

    public boolean supportsWriting( ) {
        return getFile( ).canWrite( );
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
