package com.cyleno.core.api.io;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketFilterFactory;

import java.io.IOException;

/**
 * Provider of {@link TicketInputStream}. This interface is for when permanent reference to
 * file or other resources must not be hold but the stream must be re-opened each time.
 */
public interface TicketInputStreamProvider {
    
    /** 
     * Opens a new input stream.
     * 
     * @param controller will be used by the stream as the base of its task controller;
     *   can be null to use default 
     * @return non-null reference; be sure to close the stream when finished working with it!
     * @throws IOException if an I/O error occurs
     */
    TicketInputStream createStream(TaskController controller) throws IOException;
    
    /** 
     * Checks if the returned streams support batch reading.
     * 
     * @return true if {@link #createBatchStream(TaskController)} will return a stream
     *   capable of batch reading.
     */
    boolean isBatchInputSupported();
    
    /**
     * Opens a new input stream capable of batch reading.
     * 
     * @param controller will be used by the stream as the base of its task controller; 
     *   can be null to use default;
     * @return non-null reference; be sure to close the stream when finished working with it!
     * @throws IOException if an I/O error occurs
     */
    BatchTicketInputStream createBatchStream(TaskController controller) throws IOException;
    
    /** 
     * Returns the filter used to reject tickets not matching the required criteria.
     * 
     * @return non-null object or null if no filtering will be performed
     */
    TicketFilterFactory getTicketFilterFactory();
    
    /**
     * Returns the number of tickets the returned streams produce. This value could
     * differ from the real number of tickets if ticket filters are applied and some of the
     * tickets are not accepted by the filter(s).
     * 
     * @return non-negative result
     */
    long getTicketCount();
    
    /** 
     * Returns a description for the instances of this provider which can be used 
     * to present to the user.
     * 
     * @return non-null object
     */
    String getDescription();
}
