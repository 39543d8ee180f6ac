package com.cyleno.core.api.io;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketBatch;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketFilterFactory;

import java.io.File;
import java.io.IOException;

import org.openide.util.Parameters;

/** 
 * Represents a ticket file from lottery game. An instance of this class is suitable when
 * more than single operation will be applied to the file.
 * 
 * @see #toInputStreamProvider(java.lang.String) 
 */
public abstract class TicketFileDescriptor {
    
    private final File file;
    
    /**
     * Creates an instance representing the provided file.
     * 
     * @param file
     * @throws IllegalArgumentException if file is null
     */
    protected TicketFileDescriptor(File file) {
        // A null file is rejected here, so getFile() and toString() never see null.
        Parameters.notNull("file", file);//NOI18N
        this.file = file;
    }
    
    /**
     * Returns the required file.
     * 
     * @return non-null reference (see also the constructor)
     */
    public final File getFile() {
        return file;
    }
    
    /**
     * Returns an input stream for reading ticket content.
     * 
     * @return non-null reference
     * @throws IOException if there is I/O error
     * @throws IllegalStateException if this file cannot be read
     * @see #supportsReading() 
     */
    public abstract TicketInputStream getInputStream() throws IOException;
    
    /**
     * Returns an output stream for writing ticket content.
     * 
     * @return non-null reference
     * @throws IOException if there is I/O error
     * @throws IllegalStateException if this file cannot be written
     * @see #supportsWriting() 
     */
    public abstract TicketOutputStream getOutputStream() throws IOException;
    
    /**
     * Returns a batch input stream for reading ticket content.
     * 
     * @return non-null reference
     * @throws IOException if there is I/O error
     * @throws IllegalStateException if batch reading is not supported
     * @see #supportsReading() 
     */
    public abstract BatchTicketInputStream getBatchInputStream() throws IOException;
    
    /**
     * Returns a batch output stream for writing ticket content.
     * 
     * @return non-null reference
     * @throws IOException if there is I/O error
     * @throws IllegalStateException if batch writing is not supported
     * @see #supportsWriting() 
     */
    public abstract BatchTicketOutputStream getBatchOutputStream() throws IOException;
    
    /**
     * Returns a descriptor providing read/write access to the file.
     * 
     * @param reading true if reading will be performed
     * @param writing true if writing will be performed
     * @return non-null reference
     * @throws IOException if there is I/O error
     * @throws IllegalArgumentException if both parameters are false
     */
    public abstract TicketRandomAccessFile openRandomAccessFile(boolean reading, boolean writing) throws IOException;
    
    /**
     * Returns the ticket count in the file.
     * 
     * @return number of tickets
     */
    public abstract long getTicketCount();
    
    /**
     * Checks if reading from the file is supported at all.
     * 
     * @return true if reading is supported 
     */
    public abstract boolean supportsReading();
    
    /**
     * Checks if writing to the file is supported at all.
     * 
     * @return true if writing is supported 
     */
    public abstract boolean supportsWriting();
    
    /**
     * Checks if batch reading is supported.
     * 
     * @return true if batch reading is supported 
     * @see #supportsReading() 
     * @see #getBatchInputStream() 
     */
    public abstract boolean supportsBatchReading();
    
    /**
     * Checks if batch writing is supported.
     * 
     * @return true if batch writing is supported 
     * @see #supportsWriting() 
     * @see #getBatchOutputStream() 
     */
    public abstract boolean supportsBatchWriting();
    
    /**
     * Checks if random file access is supported.
     * 
     * @return true if random access is supported 
     * @see #supportsReading() 
     * @see #supportsWriting() 
     * @see #openRandomAccessFile(boolean, boolean) 
     */
    public abstract boolean supportsRandomAccess();
    
    
    /** 
     * Creates an input stream provider based on the the contents of the file.
     * If the file does not exist, the returned provider produces empty streams.
     * 
     * @param description for the returned provider
     * @return non-null reference
     * @throws IllegalStateException if {@link #supportsReading()} is false
     */
    public TicketInputStreamProvider toInputStreamProvider(String description) {
        // The check happens when the provider is created, not each time a stream is opened.
        if (!supportsReading()) {
            throw new IllegalStateException("Reading from file isn't supported.");//NOI18N
        }
        final String fDescription = description;
        return new TicketInputStreamProvider() {

            @Override
            public TicketInputStream createStream(TaskController controller) throws IOException {
                // Existence is checked on every call, not once. A file created after the provider
                // was made is therefore read.
                if (!getFile().exists()) {
                    return EMPTY_STREAM;
                }
                // A fresh stream is opened per call, so the provider holds no open file between
                // uses.
                return getInputStream();
            }

            @Override
            public boolean isBatchInputSupported() {
                return supportsBatchReading();
            }

            @Override
            public BatchTicketInputStream createBatchStream(TaskController controller) throws IOException {
                if (!getFile().exists()) {
                    // A missing file gives the shared empty stream instead of an I/O error.
                    return EMPTY_STREAM;
                }
                return getBatchInputStream();
            }

            @Override
            public TicketFilterFactory getTicketFilterFactory() {
                // Null means no filtering, so getTicketCount() below reports every ticket in the
                // file.
                return null;
            }

            @Override
            public long getTicketCount() {
                // This matches createStream(): a missing file counts as zero tickets.
                if (!getFile().exists()) {
                    return 0;
                }
                // Qualified with the outer class, because this anonymous provider has a
                // getTicketCount() of its own.
                return TicketFileDescriptor.this.getTicketCount();
            }

            @Override
            public String getDescription() {
                return fDescription;
            }
        };
    }
    
    @Override
    public String toString() {
        // The absolute path makes descriptors for relative paths display unambiguously.
        return file.getAbsolutePath();
    }
    
    //
    // Static members
    //
    
    /** Used to provide an empty input stream. */
    private static final BatchTicketInputStream EMPTY_STREAM = new BatchTicketInputStream() {
        // The batch is not cleared. The batch contract asks for clearing only when a ticket can be
        // read.
        @Override
        public int read(TicketBatch batch) throws IOException {
            return 0;
        }

        @Override
        public boolean read(TicketBuffer t) throws IOException {
            return false;
        }

        @Override
        public long skip(long ticketCount) throws IOException {
            return 0;
        }

        @Override
        public void close() throws IOException {
            //does nothing
        }
    };
        
}
