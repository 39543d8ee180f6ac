package ver4.com.cyleno.ui;

import ver4.com.cyleno.stream.TicketStream;

/**
 * When ticket spreader is implemented as table viewer,
 * it must accept a ticket stream.
 *
 */
public interface TicketStreamAcceptor 
{
    /**
     * Sets ticket stream to a component
     * @param stream a ticket stream to set up
     */
    public void setTicketStream(TicketStream stream);
    
    /**
     * Sets ticket stream description. Useful for label, that
     * describes what ticket stream is passed to the component
     * 
     * @param description ticket stream description
     */
    public void setTicketStreamDescription(String description);
}
