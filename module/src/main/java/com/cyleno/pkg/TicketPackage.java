/*
 * Holds the application's single ticket package in one ticket file and runs each bulk change on it
 * as a PackageAction started through an ActionProgress. initialize must run before any method that
 * touches ticketFile; it takes a temp file from FileManager. Most bulk operations first call
 * backupPackage, then start an action whose cleanup installs a result file through setTicketFile,
 * which swaps the open TicketFile and notifies listeners. Listeners and the data-component manager
 * learn the new ticket count through firePackageContentChanged, and shutdown closes and deletes
 * the current file.
 */
package com.cyleno.pkg;

import com.cyleno.ActionProgress;
import com.cyleno.Main;
import com.cyleno.Messages;
import com.cyleno.ShutdownHook;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.file.FileManager;
import com.cyleno.file.TicketFile;
import com.cyleno.filter.TicketFilter;
import com.cyleno.pkg.action.FilterPackageAction;
import com.cyleno.pkg.action.LoadPackageAction;
import com.cyleno.pkg.action.MergePackageAction;
import com.cyleno.pkg.action.ModifierPackageAction;
import com.cyleno.pkg.action.ParallelFilterPackageAction;
import com.cyleno.pkg.action.RemovePackageAction;
import com.cyleno.pkg.action.VisitorPackageAction;
import com.cyleno.pkg.action.VisitorPackageActionEx;
import com.cyleno.stream.FileReaderTicketStream;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketModifier;
import com.cyleno.ticket.TicketVisitor;
import com.cyleno.ticket.TicketVisitorEx;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DataComponent;
import com.cyleno.ui.util.MessageBox;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.util.TicketFileShuffler;
import com.cyleno.util.TicketFileSorter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.SwingUtilities;

public class TicketPackage implements ShutdownHook, DataComponent
{
	/**
	 * Created lazily by get; reset only clears this reference, so the next get builds a new
	 * instance, which registers with Main again.
	 */
	protected static TicketPackage theInstance = null;
	protected TicketFile ticketFile;
	/**
	 * Only addPackageContentListener adds to this raw collection, so each element is a
	 * PackageContentListener, as the cast in firePackageContentChanged expects.
	 */
	protected Collection packageContentListeners = new ArrayList();
	
	public static final int INSERT_TICKETS = 1;
	public static final int APPEND_TICKETS = 2;
	public static final int MERGE_TICKETS = 3;
	public static final int REMOVE_TICKETS = 4;
	
	/**
	 * Guards initialize so the temp file is fetched once per instance and a second call keeps
	 * whatever file is installed by then.
	 */
	private boolean initialized = false;
	
	private static String messageKey;
	
	/**
	 * Recovers the message key used by getTicketCount's error box; each character is XORed with
	 * one of five masks picked by its position modulo 5, so the sixth character reuses the first
	 * mask.
	 */
	static
	{
		// the key is stored XOR-masked
		char[] chars = "".toCharArray();
		for ( int index = 0; index < chars.length; index++ )
		{
			int mask;
			switch ( index % 5 )
			{
				case 0:
					mask = 93;
					break;
				case 1:
					mask = 123;
					break;
				case 2:
					mask = 52;
					break;
				case 3:
					mask = 127;
					break;
				default:
					mask = 42;
					break;
			}
			chars[index] = ( char )( chars[index] ^ mask );
		}
		messageKey = new String( chars ).intern();
	}
	
	private TicketPackage()
	{
		// Registration happens at construction, so each instance created after reset is registered
		// as well.
		Main.get().register( this );
	}

	
	public static TicketPackage get()
	{
		if ( theInstance == null )
		{
			theInstance = new TicketPackage();
		}
		
		return theInstance;
	}
	
	
	public void initialize() throws ApplicationException
	{
		if ( initialized )
		{
			return;
		}
		
		ticketFile = FileManager.get().getTempTicketFile();
		
		initialized = true;
	}
	
	
	public void addPackageContentListener( PackageContentListener listener )
	{
		packageContentListeners.add( listener );
	}
	
	
	public void removePackageContentListener( PackageContentListener listener )
	{
		packageContentListeners.remove( listener );
	}


	/**
	 * Replaces the package contents: LoadPackageAction with append false rewrites the current file
	 * from the stream, keeping only tickets the filter accepts, and fills the returned results.
	 */
	public PackageActionResults load( TicketStream ticketStream, TicketFilter filter, ActionProgress progress )
		throws ApplicationException
	{
		backupPackage( progress );
		
		PackageActionResults results = new PackageActionResults();
		
		progress.start( new LoadPackageAction( ticketStream, filter, false, results ) );
		
		return results;
	}
	

	public PackageActionResults merge( TicketStream ticketStream, TicketFilter filter, ActionProgress progress )
		throws ApplicationException
	{
		backupPackage( progress );
		
		PackageActionResults results = new PackageActionResults();
		
		progress.start( new MergePackageAction( ticketStream, filter, results ) );
		
		return results;
	}
	

	/**
	 * Same as load except append is true, so the writer adds the accepted tickets after the
	 * existing ones.
	 */
	public PackageActionResults append( TicketStream ticketStream, TicketFilter filter, ActionProgress progress )
		throws ApplicationException
	{
		backupPackage( progress );
		
		PackageActionResults results = new PackageActionResults();
		
		progress.start( new LoadPackageAction( ticketStream, filter, true, results ) );
		return results;
	}
	
	
	public PackageActionResults remove( TicketStream ticketStream, TicketFilter filter, ActionProgress progress )
		throws ApplicationException
	{
		backupPackage( progress );
		
		PackageActionResults results = new PackageActionResults();
		
		progress.start( new RemovePackageAction( ticketStream, filter, results ) );
		return results;
	}


	/**
	 * Writes one ticket at the end of the file with no backup and no progress action, and notifies
	 * listeners on the calling thread.
	 */
	public void append( Ticket ticket )
		throws ApplicationException
	{
		try
		{
			ticketFile.seekToEnd();
			ticketFile.write( ticket );
		}
		catch ( IOException e )
		{
			throw new FileSystemErrorException( e );
		}
		
		firePackageContentChanged( false );
	}
	
	
	/**
	 * Truncates the file to zero tickets after a backup; the notification is forced onto the Swing
	 * event thread.
	 */
	public void empty( ActionProgress progress ) throws ApplicationException
	{
		backupPackage( progress );
		
		progress.start();
		
        try
        {
            ticketFile.setSize( 0 );
        }
        catch ( IOException e )
        {
            throw new FileSystemErrorException( e );
        }
        
        firePackageContentChanged( true );
	}
	

	/**
	 * With modifying true no backup is taken and FilterPackageAction writes nothing, so the pass
	 * only counts accepted tickets into results.
	 */
	public PackageActionResults filter( TicketFilter filter, boolean modifying, ActionProgress progress )
		throws ApplicationException
	{
		if ( !modifying )
		{
			backupPackage( progress );
		}
		
		PackageActionResults results = new PackageActionResults();
		
		progress.start( new FilterPackageAction( filter, results, modifying ) );
		
		return results;
	}

	
	/**
	 * Several filters go to ParallelFilterPackageAction; the backup rule matches the single-filter
	 * version.
	 */
	public PackageActionResults filter( TicketFilter[] filters, boolean modifying, ActionProgress progress )
		throws ApplicationException
	{
		if ( !modifying )
		{
			backupPackage( progress );
		}
		
		PackageActionResults results = new PackageActionResults();
		
		progress.start( new ParallelFilterPackageAction( filters, results, modifying ) );
		
		return results;
	}
	
	
	public PackageActionResults modify( TicketModifier modifier, TicketFilter filter, ActionProgress progress )
		throws ApplicationException
	{
		backupPackage( progress );
		
		PackageActionResults results = new PackageActionResults();
		
		progress.start( new ModifierPackageAction( modifier, results, filter ) );
		
		return results;
	}
	
	
	/**
	 * Read-only walks take no backup.
	 */
	public PackageActionResults visit( TicketVisitor visitor, TicketFilter filter, ActionProgress progress )
		throws ApplicationException
	{
		PackageActionResults results = new PackageActionResults();
		
		visit( new VisitorPackageAction( visitor, results, filter ), progress );
		
		return results;
	}
	
	
	public PackageActionResults visitEx( TicketVisitorEx visitor, TicketFilter filter, ActionProgress progress )
		throws ApplicationException
	{
		PackageActionResults results = new PackageActionResults();
		
		visit( new VisitorPackageActionEx( visitor, results, filter ), progress );
		
		return results;
	}
	
	
	/**
	 * Both visit forms end here, since a VisitorPackageActionEx is passed where a
	 * VisitorPackageAction is expected.
	 */
	protected void visit( VisitorPackageAction action, ActionProgress progress )
	    throws ApplicationException
	{
		progress.start( action );
	}

	/**
	 * Walks the whole package with a null filter; the index returned is whatever the lookup
	 * visitor recorded during that walk.
	 */
	public long getTicketIndex( final Ticket ticket, ActionProgress progress )
		throws ApplicationException
	{
		TicketLookupVisitor visitor = new TicketLookupVisitor( ticket );
		
		PackageActionResults results = new PackageActionResults();
		VisitorPackageActionEx actionEx = new VisitorPackageActionEx( visitor, results, null );
		
		progress.start( actionEx );
		
		return visitor.getTicketIndex();
	}

	
	/**
	 * Closes the current TicketFile before switching to the new one and returns the old path so
	 * the caller decides whether to delete it; listeners are notified on the event thread.
	 */
	private File swapTicketFile( TicketFile newTicketFile ) throws ApplicationException
	{
		File file = ticketFile.getFile();
		try
		{
			ticketFile.close();
		}
		catch ( IOException e )
		{
			throw new FileSystemErrorException( e );
		}

		ticketFile = newTicketFile;
		
		firePackageContentChanged( true );
		return file;
	}
	
	
	public void setTicketFile( File file )
		throws ApplicationException
	{
		File oldFile = swapTicketFile( FileManager.get().openTicketFile( file ) );
		
		// Deletes the old file only when its path differs, so reinstalling the same file, as
		// LoadPackageAction does, keeps it on disk.
		if ( oldFile.compareTo( file ) != 0 )
		{
			oldFile.delete();
		}
	}
	
	
	/**
	 * Unlike setTicketFile, leaves the old file on disk and hands its path back to the caller.
	 */
	public File replaceTicketFile( File file )
		throws ApplicationException
	{
		return swapTicketFile( FileManager.get().openTicketFile( file ) );
	}
	
	
	/**
	 * Synchronized so another thread's setTicketAt cannot move the position between this seek and
	 * read.
	 */
	public synchronized void getTicketAt( long position, Ticket ticket )
		throws ApplicationException
	{
		try
		{
			ticketFile.setTicketPosition( position );
			ticketFile.read( ticket );
		}
		catch ( IOException e )
		{
			throw new FileSystemErrorException( e );
		}
	}

	
	public void setTicketAt( long position, Ticket ticket )
		throws ApplicationException
	{
		try
		{
			// Only the seek and write are locked; the notification runs afterwards, outside the
			// lock.
			synchronized ( this )
			{
				ticketFile.setTicketPosition( position );
				ticketFile.write( ticket );
			}
			firePackageContentChanged( false );
		}
		catch ( IOException e )
		{
			throw new FileSystemErrorException( e );
		}
	}


	/**
	 * Opens a separate reader on the same path, so actions can stream the package while ticketFile
	 * stays open.
	 */
	public TicketStream getTickets() throws ApplicationException
	{
		return new FileReaderTicketStream( FileManager.get().openTicketFileReader( ticketFile.getFile() ) );
	}
	
	
	public File getTicketFile()
	{
		return ticketFile.getFile();
	}
	
	
	/**
	 * A close failure is only logged, so the file is still deleted; afterwards ticketFile is null,
	 * which getTicketCount treats as zero tickets.
	 */
	public void shutdown()
	{
		if ( ticketFile != null )
		{
			File file = ticketFile.getFile();
			try
			{
				ticketFile.close();
			}
			catch ( IOException e )
			{
				ErrorLogger.log( e );
			}
			
			if ( file != null )
			{
				file.delete();
			}
			
			ticketFile = null;
		}
		
		packageContentListeners.clear();
	}


	public void reset()
	{
		theInstance = null;
	}


	/**
	 * Returns 0 before initialize, after shutdown, and after an IOException, which is logged and
	 * also shown in an error box.
	 */
	public long getTicketCount()
	{
		long numTickets = 0;
		try
		{
			if ( ticketFile == null )
			{
				return 0;
			}
			
			numTickets = ticketFile.getTicketCount();
		}
		catch ( IOException e )
		{
			ErrorLogger.log( e );
			MessageBox.error( Messages.getString( messageKey ) );
		}
		
		return numTickets;
	}


	/**
	 * The sorter reads the current file and yields a new one; only an uncancelled run installs it,
	 * and setTicketFile then deletes the unsorted file if the sorted one has another path.
	 */
	public void sort( boolean ascending, ActionProgress progress )
		throws ApplicationException
	{
		backupPackage( progress );

		TicketFileSorter sorter = new TicketFileSorter( ascending, getTicketFile() );
		progress.start( sorter );
		
		if ( !sorter.isCancelRequested() )
		{
			setTicketFile( sorter.getSortedFile() );
		}
	}


	/**
	 * Follows the same install-on-success pattern as sort, using the shuffler's output file.
	 */
	public void shuffle( ActionProgress progress )
		throws ApplicationException
	{
		backupPackage( progress );
		
		TicketFileShuffler shuffler = new TicketFileShuffler( getTicketFile() );
		progress.start( shuffler );
		
		if ( !shuffler.isCancelRequested() )
		{
			setTicketFile( shuffler.getShuffledFile() );
		}
	}
	
	
	/**
	 * With forceUpdate the listeners run later on the Swing event thread, otherwise at once on the
	 * caller's thread; either way the count is read when the runnable runs, not when the change is
	 * fired.
	 */
	protected void firePackageContentChanged( boolean forceUpdate )
	{
		final Runnable runnable = new Runnable()
		{
		    public void run()
			{
				long numTickets = getTicketCount();
				
				Iterator iterator = packageContentListeners.iterator();
				while ( iterator.hasNext() )
				{
					PackageContentListener listener = ( PackageContentListener )iterator.next();
					listener.packageContentChanged( numTickets );
				}
				
				TicketPackage.this.fireDataContentChanged();
			}
		};
		
		if ( forceUpdate )
		{
			SwingUtilities.invokeLater( runnable );	
		}
		else
		{
			runnable.run();
		}
	}
	
	
	/**
	 * Backs up the package before it is modified.
	 */
	void backupPackage( ActionProgress progress ) throws ApplicationException
	{
		PackageBackup.get().backup( progress );
	}
	

	/**
	 * Ready means at least one ticket, so an I/O error while counting reports not ready.
	 */
	public boolean isReady()
    {
		return ( getTicketCount() > 0 );
    }


	public void fireDataContentChanged()
	{
		ComponentDependencyManager.get().dataContentChanged( this );
	}
}
