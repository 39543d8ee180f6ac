/*
 * Reads every ticket from a TicketStream into an in-memory byte matrix, with one row per ticket
 * and one column per ticket number, and reports one progress step per ticket. The whole matrix is
 * allocated in the constructor, so a stream that is too large fails early with
 * InternalSystemErrorException rather than during execute(). After execute() returns, getData()
 * holds the rows and getCachedTicketsCount() tells how many of them were filled.
 */
package com.cyleno.pkg;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.InternalSystemErrorException;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.Ticket;

public class MemoryCacheWorker extends Worker
{
    private static String descriptionKey = "";
    
    private TicketStream stream;
    
    private byte[][] cache;
    private int ticketNumberCount;
    private long ticketCount;
    private int cachedTicketsCount;

    public MemoryCacheWorker(TicketStream stream)
        throws ApplicationException
    {
        this.stream = stream;
        this.ticketCount = stream.getCount();
        this.ticketNumberCount = Lottery.get().getTicketNumberCount();
        try
        {
            // A count beyond int range cannot size an array, so it goes through the same
            // out-of-memory handling as a failed allocation.
            if(ticketCount > Integer.MAX_VALUE)
                throw new OutOfMemoryError();
            
            System.gc();
            this.cache = new byte[(int)ticketCount][ticketNumberCount];
        }
        catch(OutOfMemoryError e)
        {
           this.cache = null;
           System.gc();
           throw new InternalSystemErrorException(e);
        }
        
        setDescription(Messages.getString(descriptionKey));
        setShowDefaultProgressLabel(false);
    }
    
    protected void execute() throws ApplicationException
    {
        setStepCount(ticketCount);
        
        Ticket ticket = Lottery.get().createTicket();
        cachedTicketsCount = 0;
        
        while(stream.read(ticket, this))
        {
            step();
            for(int i = 0; i < ticketNumberCount; ++i)
                cache[cachedTicketsCount][i] = (byte)ticket.getNumberAt(i);
            
            cachedTicketsCount++;
            // After a cancel the remaining rows stay zero; only the first cachedTicketsCount rows
            // are valid.
            if(isCancelRequested())
                return;
        }
    }
    
    public byte[][] getData()
    {
        return cache;
    }
    
    public int getCachedTicketsCount()
    {
        return cachedTicketsCount;
    }
}
