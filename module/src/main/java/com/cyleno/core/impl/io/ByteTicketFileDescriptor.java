/*
 * Describes a ticket file of fixed-size binary records and opens buffered streams or a random
 * access file over it, each sized from the factory's ticket byte size. The plain stream getters
 * return the batch streams, so both kinds are the same objects. The ticket count is the file
 * length divided by the ticket size. The nested subclass wraps batch input in a converting stage
 * and then a validating stage, and refuses random access. The temp-file flag is set and read back
 * through package-private methods the file manager uses.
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
import com.cyleno.core.api.io.ValidatingTicketInputStream;
import com.cyleno.core.impl.ByteTicketFactoryImpl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

class ByteTicketFileDescriptor extends TicketFileDescriptor {
    /**
     * Fixes the ticket byte size used for buffer sizes, ticket counts and every stream created
     * here; a null factory is rejected in the constructor.
     */
    protected final ByteTicketFactoryImpl factoryImpl;
    /**
     * False by default and turned on only through markAsTempFile.
     */
    private boolean isTempFile = false;

    private static final String READ_ONLY = "r";
    private static final String READ_WRITE = "rw";

    public ByteTicketFileDescriptor(File file,
            ByteTicketFactoryImpl factoryImpl) {
        super(file);
        if (null == factoryImpl) {
            throw new NullPointerException();
        }
        this.factoryImpl = factoryImpl;
    }

    public TicketInputStream getInputStream() throws IOException {
        return getBatchInputStream();
    }

    public BatchTicketInputStream getBatchInputStream() throws IOException {
        // The buffer holds a whole number of tickets: 10240 tickets of 6 bytes give a 61440-byte
        // buffer.
        final InputStream input = new BufferedInputStream(new FileInputStream(getFile( )), 
                getInputBufferTicketCount() * factoryImpl.getTicketByteSize());
        return new BatchByteTicketInputStream(input, factoryImpl);
    }

    public TicketOutputStream getOutputStream() throws IOException {
        return getBatchOutputStream();
    }

    public BatchTicketOutputStream getBatchOutputStream() throws IOException {
        OutputStream output = new BufferedOutputStream(new FileOutputStream(getFile( )), 
               getOutputBufferTicketCount() * factoryImpl.getTicketByteSize());
        return new BatchByteTicketOutputStream(output, factoryImpl);
    }

    public TicketRandomAccessFile openRandomAccessFile(boolean readAccess,
            boolean writeAccess) throws IOException {
        // Read-write is the default because RandomAccessFile has no write-only mode, so write-only
        // requests also open "rw", which creates the file if it does not exist.
        String flags = READ_WRITE;

        if (readAccess && !writeAccess) {
            flags = READ_ONLY;
        } else if (!readAccess && !writeAccess) {
            throw new IllegalArgumentException(
                    "No read access and no write access specified.");
        }

        RandomAccessFile raf = new RandomAccessFile(getFile( ), flags);
        return new ByteTicketRandomAccessFile(raf, factoryImpl);
    }

    public long getTicketCount() {
        long byteLength = getFile( ).length();
        int ticketByteSize = factoryImpl.getTicketByteSize();
        assert ticketByteSize > 0;
        // Integer division drops a trailing partial ticket: a 61-byte file with 6-byte tickets
        // counts 10 tickets.
        return byteLength / ticketByteSize;
    }

    public boolean supportsReading() {
        return getFile( ).canRead();
    }

    public boolean supportsBatchReading() {
        return supportsReading();
    }

    public boolean supportsWriting() {
        return getFile( ).canWrite();
    }

    public boolean supportsBatchWriting() {
        return supportsWriting();
    }

    public boolean supportsRandomAccess() {
        return true;
    }

    /**
     * Buffer sizes are counted in tickets, not bytes; subclasses may override them.
     */
    protected int getInputBufferTicketCount() {
        return 10240;
    }

    protected int getOutputBufferTicketCount() {
        return 10240;
    }

    /**
     * Called by the file manager right after it creates a temp file.
     */
    final void markAsTempFile() {
        isTempFile = true;
    }

    final boolean isTempFile() {
        return isTempFile;
    }

    /**
     * Descriptor whose input is masked, sorted and validated while it is read; random access is
     * refused, so reads only go through that converting path.
     */
    static class ConvertingByteTicketFileDescriptor extends
            ByteTicketFileDescriptor {
        private final TicketSorter sorter;
        private final TicketValidator validator;

        public ConvertingByteTicketFileDescriptor(File file,
                ByteTicketFactoryImpl factoryImpl, TicketSorter sorter,
                TicketValidator validator) {
            super(file, factoryImpl);
            if (null == sorter) {
                throw new NullPointerException();
            }
            if (null == validator) {
                throw new NullPointerException();
            }
            this.sorter = sorter;
            this.validator = validator;
        }

        public TicketInputStream getInputStream() throws IOException {
            return getBatchInputStream();
        }

        public BatchTicketInputStream getBatchInputStream() throws IOException {
            // The raw byte stream is converted first and validated second, so the validator sees
            // masked and sorted numbers.
            BatchTicketInputStream result = super.getBatchInputStream();
            result = new ConvertingTicketInputStream(result, sorter,
                    factoryImpl.getTicketConfig().getMaxNumber(),
                    factoryImpl.getTicketConfig().getMaskedNumber());
            result = new ValidatingTicketInputStream(result, validator);
            return result;
        }

        /**
         * Throws a checked IOException here, while the parent throws IllegalArgumentException only
         * when neither access flag is given.
         */
        public TicketRandomAccessFile openRandomAccessFile(boolean readAccess,
                boolean writeAccess) throws IOException {
            throw new IOException("Random access is not supported");
        }

        public boolean supportsRandomAccess() {
            return false;
        }
    }
}
