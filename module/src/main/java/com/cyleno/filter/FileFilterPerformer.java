/*
 * Counts how many tickets in a file pass a TicketFilter. initialize must run first, because it
 * takes the file name from a FilterPanelDlg. filter then opens a reader on that file and wraps it
 * in a ticket stream. It either runs FileFilterWorker under a progress dialog or hands the stream
 * to TicketPackage.load, and closes the stream and reader afterwards. The nested worker counts
 * every ticket read and every ticket accepted, and stops at the end of the stream or when
 * cancelled.
 */
package com.cyleno.filter;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.file.FileManager;
import com.cyleno.file.TicketFileReader;
import com.cyleno.pkg.PackageActionResults;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.stream.FileReaderTicketStream;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.Ticket;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.util.DataComponent;

import java.io.IOException;

class FileFilterPerformer implements FilterPerformer
{
	private String fileName;
	
	@Override
	public void initialize(Object param)
	{
		// A null argument also fails this instanceof test, so it gets the same
		// IllegalArgumentException.
		if ( ! (param instanceof FilterPanelDlg) )
			throw new IllegalArgumentException();
		
		final FilterPanelDlg dlg = (FilterPanelDlg)param;
		// Kept for later filter calls, which open whatever name was stored here.
		fileName = dlg.getFilteredFileName();
	}

	@Override
	public PackageActionResults filter( TicketFilter filter, boolean withProgress )	throws ApplicationException
	{
        // The shared static mode is read once, so the cleanup in finally sees the same value as
        // the rest of this call.
        final int mode = AbstractFilterPanel.mode ;
        PackageActionResults results;

        TicketFileReader reader = null;
        TicketStream stream = null;

        try
        {
            // Created in both branches: it runs the worker in one and is passed to
            // TicketPackage.load in the other.
            ProgressDlg progress = new ProgressDlg();
            
            // The reader is opened before the stream that wraps it, and finally closes them in the
            // reverse order.
            reader = FileManager.get().openTicketFileReader( fileName );
            
            stream = new FileReaderTicketStream( reader );
            
            if ( withProgress )
            {
                FileFilterWorker worker = new FileFilterWorker( this, filter, stream );
                progress.start( worker );
                // Results are read from the worker as soon as progress.start returns.
                results = worker.getResults();
            }
            else
            {
                results = TicketPackage.get().load( stream, filter, progress );
            }
        }
        finally
        {
            // A failure to close is swallowed, so it cannot replace the results or an exception
            // already thrown in the try block.
            if ( ( mode != 0 ) || ( stream!=null ) )
            {
                try
                {
                    stream.close();
                }
                catch ( ApplicationException e )
                {
                    //cannot do much here.
                }
            }

            if ( ( mode != 0 ) || ( reader!=null ) )
            {
                try
                {
                    reader.close();
                }
                catch ( IOException e )
                {
                    //cannot do much here.
                }
            }
        }
        
        return results;
	}

	@Override
	public DataComponent getDependency()
	{
		return null;
	}

	@Override
	public boolean isApplySupported()
	{
		return false;
	}

	@Override
	public long getTotalCount()
	{
		// No count is computed here; -1 is returned in its place.
		return -1;
	}
	
	/**
	 * Runs the read-and-count loop as a Worker and keeps its own PackageActionResults, which
	 * getResults exposes.
	 */
	private static class FileFilterWorker extends Worker
	{
		private TicketStream stream;
		private TicketFilter filter;
		private PackageActionResults results;
		
		final FileFilterPerformer owner;
	    
        public FileFilterWorker( FileFilterPerformer owner, TicketFilter filter, TicketStream stream )
	    {
            this.owner = owner;
	        this.stream = stream;
	        this.filter = filter;
	        this.results = new PackageActionResults();
	    }

		@Override
		protected void execute() throws ApplicationException
		{
            final int mode = AbstractFilterPanel.mode ;
			long count = stream.getCount();
			
			// The stream's count sets the number of progress steps.
			setStepCount(count);
			
			// One Ticket object is created and passed to every read call.
			Ticket ticket = Lottery.get().createTicket();
			
			// The loop runs only when mode is 0; any other value skips all reads, leaving both
			// counts at zero.
			boolean finished = ( mode == 0 ) ? false : true;
			
			while (!finished)
			{
				if ( stream.read( ticket, this ) )
				{
				    // Progress advances before the cancel check, but a ticket read after
				    // cancellation is not counted.
				    step();
				    
				    if ( isCancelRequested() )
				    {
						finished = true;
				    }
				    else
				    {
				        // For example, 10 tickets read with 3 accepted by the filter give a total
				        // count of 10 and an action count of 3.
				        results.stepTotalCount();

				        // Without a filter every ticket counts as accepted.
				        if ( ( filter == null ) || filter.filter( ticket, this ) )
				            results.stepActionCount();
				    }
				}
				else
				{
					finished = true;
				}
			}
			
			// Called once the loop ends, whether it stopped at the end of the stream or on cancel.
			if ( filter != null )
				filter.finished();
		}
		
		public PackageActionResults getResults()
		{
			return results;
		}
		
	    
	    private static String descriptionKey;

	    // The key is stored XOR-encoded and decoded once at class load.
	    static
	    {
	        char[] chars = "".toCharArray();
	        for ( int i = 0; i < chars.length; i++ )
	        {
	            int key;
	            // The key repeats every five characters, so position 7 uses the same key as
	            // position 2.
	            switch ( i % 5 )
	            {
	                case 0:
	                    key = 24;
	                    break;
	                case 1:
	                    key = 45;
	                    break;
	                case 2:
	                    key = 1;
	                    break;
	                case 3:
	                    key = 91;
	                    break;
	                default:
	                    key = 70;
	                    break;
	            }
	            chars[i] = (char)( chars[i] ^ key );
	        }
	        // Interned, so the key is the canonical String instance.
	        descriptionKey = new String( chars ).intern();
	    }
        
	    @Override
	    public String getDescription()
	    {
	         return Messages.getString( descriptionKey);
	    }
	}
}
