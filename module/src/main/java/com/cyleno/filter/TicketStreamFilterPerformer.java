/*
 * Abstract base for performers that filter a ticket stream supplied by a subclass. With progress,
 * filter runs StreamFilterWorker under a progress dialog to count total and accepted tickets.
 * Without progress, it delegates to the subclass's applyFilter. Nothing here closes the stream.
 */
package com.cyleno.filter;

import com.cyleno.Lottery;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.pkg.PackageActionResults;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.Ticket;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.util.DataComponent;

public abstract class TicketStreamFilterPerformer implements FilterPerformer
{
    @Override
    public void initialize( Object param )
    {
        
    }
    
    @Override
    public DataComponent getDependency()
    {
        return null;
    }
    
    @Override
    public PackageActionResults filter( TicketFilter filter, boolean withProgress ) throws ApplicationException
    {
        // The stream is fetched once, before the branch, so both paths work on the same stream.
        final TicketStream stream = getStream();
        
        if (withProgress)
        {
            final ProgressDlg progress = new ProgressDlg();
            final StreamFilterWorker worker = new StreamFilterWorker( stream, filter );
            progress.start( worker );
            return worker.getResults();
        }
        return applyFilter( stream, filter );
        
    }
    
    /**
     * Supplies the stream to filter; it is called on every filter call.
     */
    protected abstract TicketStream getStream() throws ApplicationException;
    
    /**
     * Filtering used when no progress dialog is requested.
     */
    protected abstract PackageActionResults applyFilter( TicketStream stream, TicketFilter filter );
    
    @Override
    public boolean isApplySupported()
    {
        return false;
    }
    
    static class StreamFilterWorker extends Worker
    {
        TicketStream stream;
        TicketFilter filter;
        PackageActionResults results;
        
        public StreamFilterWorker( TicketStream stream, TicketFilter filter )
        {
            this.stream = stream;
            this.filter = filter;
            this.results = new PackageActionResults();
        }

        @Override
        protected void execute() throws ApplicationException
        {
            final int mode = AbstractFilterPanel.mode ;
            long count = stream.getCount();
            
            // As in the file performer, only mode 0 reads any tickets.
            boolean finished = ( mode == 0 ) ? false : true;
            
            setStepCount(count);
            
            Ticket ticket = Lottery.get().createTicket();
            while (!finished)
            {
                if ( stream.read( ticket, this ) )
                {
                    step();
                    // The total is counted before the cancel check, so the ticket read when
                    // cancellation is noticed is still counted.
                    results.stepTotalCount();
                    
                    // The filter is consulted only in mode 0; a rejected ticket adds to the total
                    // but not to the action count.
                    if ( mode == 0 )
                        if ( filter.filter( ticket, this ) )
                            results.stepActionCount();
                    
                    if ( isCancelRequested() )
                    {
                        finished = true;
                    }
                }
                else
                {
                    finished = true;
                }
            }
            
            // Called after the loop ends, whether it stopped at the end of the stream or on
            // cancel.
            filter.finished();
        }
        
        public PackageActionResults getResults()
        {
            return results;
        }
    }
}
