package com.cyleno.core.api.io;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketBatch;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketFilterFactory;

import java.io.File;
import java.io.IOException;

import org.openide.util.Parameters;

/**
 * Class that represents combined information about file and it's data.
 * This class could be extended to implement support for specific file types.
 */
public abstract class TicketFileDescriptor {
    
    /**
     * Never null, and fixed for the life of the descriptor.
     */
    private final File file;
    
    /**
     * Creates a TicketFileDescriptor object.
     * @param file path to file that contains lottery tickets
     * @exception NullPointerException if file is null
     */
    protected TicketFileDescriptor(File file){
        Parameters.notNull("file", file);
        this.file = file;
    }
    
    /**
     * Path to file that contains lottery tickets.
     */
    public final File getFile(){
        return file;
    }
    
    /**
     * Returns a new ticket stream that represents this file.
     */
    public abstract TicketInputStream getInputStream() throws IOException;
    
    /**
     * Returns a new TicketOutputStream that represents this file.
     */
    public abstract TicketOutputStream getOutputStream() throws IOException;
    
    /**
     * Returns a new BatchTicketInput stream instance backed by this file.
     * @see #supportsBatchReading() 
     */
    public abstract BatchTicketInputStream getBatchInputStream() throws IOException;
    
    /**
     * Returns a new BatchTicketOutputStream instance that represents this file.
     * @see #supportsBatchWriting() 
     */
    public abstract BatchTicketOutputStream getBatchOutputStream() throws IOException;
    
    /**
     * Returns a new <code>TicketRandomAccessFile</code> object for this file 
     * @param ro true to return read only representation
     * @param rw true to return read/write representation
     * @see #supportsRandomAccess()
     */
    public abstract TicketRandomAccessFile openRandomAccessFile(boolean ro, boolean rw) throws IOException;
    
    /**
     * Returns the number of tickets of ticket collection represented by this file.
     */
    public abstract long getTicketCount();
    
    /**
     * Returns whether this descriptor supports reading tickets.
     */
    public abstract boolean supportsReading();
    
    /**
     * Returns whether this descriptor supports writing tickets.
     */
    public abstract boolean supportsWriting();
    
    /**
     * Returns whether this object supports method <code>getBatchInputStream()</code>.
     */
    public abstract boolean supportsBatchReading();
    
    /**
     * Returns whether this object supports method <code>getBatchOutputStream</code>.
     */
    public abstract boolean supportsBatchWriting();
    
    /**
     * Returns whether this object supports method <code>openRandomAccessFile()</code>
     */
    public abstract boolean supportsRandomAccess();
    
    /**
     * Provides TicketInputStreamProvider that returns stream representing this file.
     * 
     * @exception IllegalStateException if <code>supportsReading()</code> method returns false.
     * @see #supportsReading() 
     */
    public TicketInputStreamProvider toInputStreamProvider(final String description){
        // This is checked once, when the provider is created, not each time a stream is requested.
        if(!supportsReading()){
            throw new IllegalStateException("Reading from file isn't supported.");
        }
        
        return new TicketInputStreamProvider() {

            @Override
            public TicketInputStream createStream(TaskController tc) throws IOException {
                // A missing file reads as an empty source instead of an error. Existence is
                // checked on every call, so a file created later is picked up.
                if(!getFile().exists()){
                    return EMPTY_STREAM;
                }
                return getInputStream();
            }

            @Override
            public boolean isBatchInputSupported() {
                // Reports the descriptor's capability even when the file is missing, in which case
                // the empty stream is returned.
                return supportsBatchReading();
            }

            @Override
            public BatchTicketInputStream createBatchStream(TaskController tc) throws IOException {
                if(!getFile().exists()){
                    return EMPTY_STREAM;
                }                
                return getBatchInputStream();
            }

            @Override
            public TicketFilterFactory getTicketFilterFactory() {
                // Null means no filter is applied to these streams.
                return null;
            }

            @Override
            public long getTicketCount() {
                // Zero for a missing file, matching the empty streams returned above.
                if(!getFile().exists()){
                    return 0;
                }                  
                // The qualified call reaches the descriptor's method. An unqualified call would
                // recurse into this one.
                return TicketFileDescriptor.this.getTicketCount();
            }

            @Override
            public String getDescription() {
                return description;
            }
        };
    }

    @Override
    public String toString() {
        // The absolute path, even when the descriptor was created with a relative file.
        return file.getAbsolutePath();
    }
    
    /**
     * One shared instance for all providers. Unlike BatchTicketInputStream.EMPTY, read(batch)
     * leaves the batch untouched.
     */
    private static final BatchTicketInputStream EMPTY_STREAM = new BatchTicketInputStream() {

        @Override
        public int read(TicketBatch batch) throws IOException {
            return 0;
        }

        @Override
        public boolean read(TicketBuffer tb) throws IOException {
            return false;
        }

        @Override
        public long skip(long ticketCount) throws IOException {
            return 0;
        }

        // Does nothing, so every caller can close the shared instance.
        @Override
        public void close() throws IOException {
        }
    };
}
