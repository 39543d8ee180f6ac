package com.cyleno.core.api.io;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketFilterFactory;

import java.io.IOException;

/**
 * Interface that provides access to a possibly filtered stream of tickets.
 */
public interface TicketInputStreamProvider {
    /**
     * Creates and returns a new InputStream for reading all the tickets supplied by this object.
     */
    public TicketInputStream createStream(TaskController tc) throws IOException;
    
    /**
     * Returns whether <code>createBatchStream()</code> returns supported 
     * ticket stream implementation.
     */
    public boolean isBatchInputSupported();
    
    /**
     * Creates and returns a new BatchTicketInputStream for reading all 
     * the tickets supplied by this object.
     * 
     * @see #isBatchInputSupported()
     */
    public BatchTicketInputStream createBatchStream(TaskController tc) throws IOException;
    
    /**
     * Returns the factory that supplies the filters used by returned ticket streams.
     * Returns null if no filter is applied.
     */
    public TicketFilterFactory getTicketFilterFactory();
    
    /**
     * Returns the number of tickets supplied by the stream that was returned 
     * by createStream() method.
     */
    public long getTicketCount();
    
    /**
     * Returns description about the content of source file that will be 
     * shown to user.
     */
    public String getDescription();
}
