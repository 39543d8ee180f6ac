package ver4.com.cyleno.pkg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import ver4.com.cyleno.ActionProgress;
import ver4.com.cyleno.Main;
import ver4.com.cyleno.Messages;
import ver4.com.cyleno.ShutdownHook;
import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.exception.FileSystemErrorException;
import ver4.com.cyleno.file.FileManager;
import ver4.com.cyleno.file.TicketFile;
import ver4.com.cyleno.filter.TicketFilter;
import ver4.com.cyleno.pkg.action.FilterPackageAction;
import ver4.com.cyleno.pkg.action.LoadPackageAction;
import ver4.com.cyleno.pkg.action.MergePackageAction;
import ver4.com.cyleno.pkg.action.ModifierPackageAction;
import ver4.com.cyleno.pkg.action.RemovePackageAction;
import ver4.com.cyleno.pkg.action.VisitorPackageAction;
import ver4.com.cyleno.pkg.action.VisitorPackageActionEx;
import ver4.com.cyleno.stream.FileReaderTicketStream;
import ver4.com.cyleno.stream.TicketStream;
import ver4.com.cyleno.ticket.Ticket;
import ver4.com.cyleno.ticket.TicketModifier;
import ver4.com.cyleno.ticket.TicketVisitor;
import ver4.com.cyleno.ticket.TicketVisitorEx;
import ver4.com.cyleno.ui.util.MessageBox;
import ver4.com.cyleno.util.ErrorLogger;

/**
 * Singleton that keeps the package's tickets in a TicketFile. It registers for shutdown so the
 * file is closed and deleted on exit.
 */
public class TicketPackage implements ShutdownHook
{
	protected static TicketPackage theInstance = null;

	protected TicketFile             ticketFile;
	
	protected Collection             packageContentListeners = new ArrayList();
	
	public static final int          INSERT_TICKETS    = 1;
	public static final int          APPEND_TICKETS    = 2;
	public static final int          MERGE_TICKETS     = 3;
	public static final int          REMOVE_TICKETS    = 4;
	
	private boolean                  initialized       = false;
	
	/**
	 * Every new instance registers itself with Main, including one created after reset.
	 */
	private TicketPackage()
	{
		// register to shutdown, in this way we assure that any opened resource
		//    will be correctly closed
		Main.get().register(this);
	}

	public static TicketPackage get()
	{
		if(null == theInstance)
			theInstance = new TicketPackage();

		return theInstance;
	}

	/**
	 * Initializes the package only once
	 */
	public void initialize() throws ApplicationException
	{
		// Until this runs, ticketFile is null. getTicketCount and shutdown accept that, but the
		// file operations require initialize first.
		if(initialized)
			return;
			
		// The flag is set only after the file is obtained, so if getTempTicketFile throws, a later
		// call tries again.

		// let's create a temporary ticket file by default where to store tickets
		ticketFile = FileManager.get().getTempTicketFile();
		initialized = true;
	}

	/**
	 * @param packageContentListener
	 */
	public void addPackageContentListener(PackageContentListener packageContentListener)
	{
		packageContentListeners.add(packageContentListener);
	}
	
	/**
	 * @param packageContentListener
	 */
	public void removePackageContentListener(PackageContentListener packageContentListener)
	{
		packageContentListeners.remove(packageContentListener);
	}
	
	/**
	 * Load TicketPackage from a TicketStream with specified filter
	 * 
	 * @param ticketStream
	 * @param ticketFilter
	 * @param progress
	 * @throws ApplicationException
	 */
	public PackageActionResults load(TicketStream ticketStream, TicketFilter ticketFilter, ActionProgress progress) throws ApplicationException
	{
		// Each modifying operation calls backup before its action starts. The returned results are
		// the same object the action fills in.
		backup(progress);

		PackageActionResults actionResults = new PackageActionResults();
		// false loads into the package, while append passes true for the same action.
		PackageAction        action        = new LoadPackageAction(ticketStream, ticketFilter, false, actionResults);

		progress.start(action);
		
		return actionResults;
	}
	
	/**
	 * 
	 * @param ticketStream
	 * @param ticketFilter
	 * @param progress
	 * @return
	 * @throws ApplicationException
	 */
	public PackageActionResults merge(TicketStream ticketStream, TicketFilter ticketFilter, ActionProgress progress) throws ApplicationException
	{
		backup(progress);

		PackageActionResults actionResults = new PackageActionResults();
		PackageAction        action        = new MergePackageAction(ticketStream, ticketFilter, actionResults);

		progress.start(action);
		
		return actionResults;
	}
	
	/**
	 * Append tickets retrieved from specified TicketStream with specified filter
	 * 
	 * @param ticketStream
	 * @param ticketFilter
	 * @param progress
	 * @throws ApplicationException
	 */
	public PackageActionResults append(TicketStream ticketStream, TicketFilter ticketFilter, ActionProgress progress) throws ApplicationException
	{
		backup(progress);

		PackageActionResults actionResults = new PackageActionResults();
		PackageAction        action        = new LoadPackageAction(ticketStream, ticketFilter, true, actionResults);

		progress.start(action);
		
		return actionResults;
	}
	
	/**
	 * 
	 * @param ticketStream
	 * @param ticketFilter
	 * @param progress
	 * @return
	 * @throws ApplicationException
	 */
	public PackageActionResults remove(TicketStream ticketStream, TicketFilter ticketFilter, ActionProgress progress) throws ApplicationException
	{
		backup(progress);

		PackageActionResults actionResults = new PackageActionResults();
		PackageAction        action        = new RemovePackageAction(ticketStream, ticketFilter, actionResults);

		progress.start(action);
		
		return actionResults;
	}
	
	/**
	 * Append the specified ticket to the set of tickets
	 * 
	 * @param ticket
	 * @throws ApplicationException
	 */
	public void append(Ticket ticket) throws ApplicationException
	{
		try
		{
			// always append ticket at the end of TicketFile
			ticketFile.seekToEnd();
			ticketFile.write(ticket);
		}
		catch(IOException ioE)
		{
			throw new FileSystemErrorException(ioE);
		}
		
		// notify listeners that the content of the TicketPackage has changed
		firePackageContentChanged(false);
	}
	
	/**
	 * Empty the entire ticket package
	 * @throws ApplicationException
	 */
	public void empty(ActionProgress progress) throws ApplicationException
	{
		backup(progress);

		// Started with no action, because the truncation below runs directly in this method.
		progress.start();
			
		// set the size of the TicketFile to zero
		//   in this way we will always start to write ticket at the very beginning of TicketFile
		try
		{
			ticketFile.setSize(0);
		}
		catch(IOException ioE)
		{
			throw new FileSystemErrorException(ioE);
		}
		
		// notify listeners that the content of the TicketPackage has changed
		firePackageContentChanged(true);
	}

	/**
	 * Filter all tickets contained in the ticket-package with respect to specified filter
	 * 
	 * @param ticketFilter
	 * @param onlyPreview
	 * @param progress
	 * @throws ApplicationException
	 */
	public PackageActionResults filter(TicketFilter ticketFilter, boolean onlyPreview, ActionProgress progress) throws ApplicationException
	{
		// backup is requested only when the filter actually applies.
		if(!onlyPreview)
			backup(progress);

		PackageActionResults actionResults = new PackageActionResults();
		PackageAction        action        = new FilterPackageAction(ticketFilter, actionResults, onlyPreview);

		progress.start(action);

		return actionResults;
	}

	/**
	 * Filtering with several filters is not performed; only empty results are returned
	 * 
	 * @param ticketFilters
	 * @param onlyPreview
	 * @param progress
	 * @throws ApplicationException
	 */
	public PackageActionResults filter(TicketFilter[] ticketFilters, boolean onlyPreview, ActionProgress progress) throws ApplicationException
	{
		// Only the backup runs here. The returned results always hold zero for both counts.
		if(!onlyPreview)
			backup(progress);

		PackageActionResults actionResults = new PackageActionResults();

		return actionResults;
	}

	/**
	 * 
	 * @param ticketModifier
	 * @param ticketFilter
	 * @param progress
	 * @throws ApplicationException
	 */
	public PackageActionResults modify(TicketModifier ticketModifier, TicketFilter ticketFilter, ActionProgress progress) throws ApplicationException
	{
		backup(progress);

		PackageActionResults actionResults = new PackageActionResults();
		PackageAction        action        = new ModifierPackageAction(ticketModifier, actionResults, ticketFilter);

		progress.start(action);

		return actionResults;
	}

	/**
	 * Action which apply a generic visitor to tickets in the package
	 * 
	 * @param ticketVisitor
	 * @throws ApplicationException
	 */
	public PackageActionResults visit(TicketVisitor ticketVisitor, TicketFilter ticketFilter, ActionProgress progress) throws ApplicationException 
	{ 
		PackageActionResults actionResults = new PackageActionResults();

		visit(new VisitorPackageAction(ticketVisitor, actionResults, ticketFilter) , progress);
		
		return actionResults;
	}

	/**
	 * Action which apply a generic visitor to tickets in the package
	 * 
	 * @param ticketVisitorEx
	 * @param progress
	 * @return
	 * @throws ApplicationException
	 */
	public PackageActionResults visitEx(TicketVisitorEx ticketVisitorEx, TicketFilter ticketFilter, ActionProgress progress) throws ApplicationException 
	{ 
		PackageActionResults actionResults = new PackageActionResults();

		visit(new VisitorPackageActionEx(ticketVisitorEx, actionResults, ticketFilter) , progress);
		
		return actionResults;
	}

	/**
	 * 
	 * @param visitorAction
	 * @param progress
	 * @throws ApplicationException
	 */
	protected void visit(VisitorPackageAction visitorAction, ActionProgress progress) throws ApplicationException 
	{ 
		// Visiting never triggers backup, unlike the modifying operations.
		progress.start(visitorAction);
	}
	
	/**
	 * Index lookup is not supported; always returns -1
	 * 
	 * @param ticket
	 * @return
	 * @throws ApplicationException
	 */
	public long getTicketIndex(Ticket ticket, ActionProgress progress) throws ApplicationException
	{
		return -1;
	}
	
	/**
	 * Sorting is not performed; does nothing
	 *
	 * @param ascending
	 * @throws ApplicationException
	 */
	public void sort(final boolean ascending, ActionProgress progress) throws ApplicationException
	{
	}

	/**
	 * Shuffling is not performed; does nothing
	 * 
	 * @throws ApplicationException
	 */
	public void shuffle(ActionProgress progress) throws ApplicationException
	{
	}

    /**
	 * Will notify all listeners active for this TicketPackage that the content has changed
	 * 
	 * @param delayed true to notify later on the event thread, false to notify immediately
	 * 
	 */
	protected void firePackageContentChanged(boolean delayed)
	{
		// The count is read when the runnable runs, so a delayed notification reports the size at
		// that time, not when it was fired.
		Runnable packgeContentChanger = new Runnable()
		{
			public void run()
			{
				long ticketCount = getTicketCount();
				
				// The live ArrayList is iterated, so a listener must not add or remove listeners
				// from inside packageContentChanged, or the iterator throws
				// ConcurrentModificationException.
				for(Iterator packageIter = packageContentListeners.iterator(); packageIter.hasNext();)
					((PackageContentListener) packageIter.next()).packageContentChanged(ticketCount);
			}
		};

		// true queues the runnable with SwingUtilities.invokeLater; false calls the listeners
		// before returning.
		if(delayed)
			SwingUtilities.invokeLater(packgeContentChanger);
		else
			packgeContentChanger.run();			
	}

	/**
	 * Replace old ticket-file with a new one, which may simply be a rename of the old ticket-file
	 * 
	 * @param newTicketFile
	 * @return
	 * @throws ApplicationException
	 */
	private File setTicketFile(TicketFile newTicketFile) throws ApplicationException
	{
		// close old ticket file
		File oldTicketFile = this.ticketFile.getFile();

		try
		{
			// If close throws, the old file stays current and newTicketFile is not installed.
			this.ticketFile.close();
		}
		catch(IOException ioE)
		{
			throw new FileSystemErrorException(ioE);
		}
		
		// sets the new ticket-file
		this.ticketFile = newTicketFile;

		// notify listeners that content has changed
		firePackageContentChanged(true);
		
		return oldTicketFile;
	}
	
	/**
	 * Replace old ticket-file with a new ticket file, deleting the old one if different
	 * 
	 * @param newTicketFile
	 */
	public void setTicketFile(File newTicketFile) throws ApplicationException
	{
		// open the new ticket-file and sets current TicketFile to the newly opened file
		File oldTicketFile = setTicketFile(FileManager.get().openTicketFile(newTicketFile));
		// File.compareTo compares pathnames. Reopening the same path keeps that file, and any
		// other old file is deleted.
		if(oldTicketFile.compareTo(newTicketFile) != 0)
		{
			oldTicketFile.delete();
		}
	}

	/**
	 * Replace old ticket-file with a new ticket-file
	 * 
	 * @param newTicketFile
	 * @return the old ticket-file
	 */
	public File replaceTicketFile(File newTicketFile) throws ApplicationException
	{
		// open the new ticket-file and sets current TicketFile to the newly opened file
		return setTicketFile(FileManager.get().openTicketFile(newTicketFile));
	}
	
	/**
	 * Read the ticket at specified position into the ticket argument
	 * 
	 * @param ticketIndex
	 * @param ticket
	 * @throws ApplicationException
	 */
	public synchronized void getTicketAt(long ticketIndex, Ticket ticket) throws ApplicationException
	{
		// Positioning and reading happen under the instance lock, so two getTicketAt calls cannot
		// interleave their seek and read.
		try
		{
			ticketFile.setTicketPosition(ticketIndex);
			ticketFile.read(ticket);
		}
		catch(IOException ioE)
		{
			throw new FileSystemErrorException(ioE);
		}		
	}

	/**
	 * Set the value of the ticket-package in the ticket-file, at specified position
	 * 
	 * @param ticketIndex
	 * @param ticket
	 * @throws ApplicationException
	 */
	public void setTicketAt(long ticketIndex, Ticket ticket) throws ApplicationException
	{
		try
		{
			synchronized(this)
			{
				ticketFile.setTicketPosition(ticketIndex);
				ticketFile.write(ticket);
			}

			// notify listeners that content has changed
			firePackageContentChanged(false);
		}
		catch(IOException ioE)
		{
			throw new FileSystemErrorException(ioE);
		}		
	}
	
	/**
	 * @return
	 * @throws ApplicationException
	 */
	public TicketStream getTickets() throws ApplicationException
	{
		// Each call opens a new reader on the current file's path.
		return new FileReaderTicketStream(FileManager.get().openTicketFileReader(ticketFile.getFile()));
	}
	
	/**
	 * Return the ticketFile as a File object
	 * 
	 * @return
	 */
	public File getTicketFile()
	{
		return ticketFile.getFile();
	}
	
	/*
	 ========================================================================
	   ShutdownHook interface implementation
	 ========================================================================
	*/
	
	// close the ticket-package ticket file
	public void shutdown()
	{
		// we get current ticket-file File
		File currTicketFile = null;

		// The file is closed, then deleted. A close failure is only logged and deletion is still
		// attempted. After this, getTicketCount returns 0 and another shutdown skips this block.
		if(null != ticketFile)
		{
			currTicketFile = ticketFile.getFile();
			try
			{
				// first we close the ticket-file
				ticketFile.close();
			}
			catch(IOException ioE)
			{
				ErrorLogger.log(ioE);
			}

			if(null != currTicketFile)
			{
				// remove the file without asking anything to user
				currTicketFile.delete();
			}
			
			ticketFile = null;
		}

		// Listeners are dropped even when no file was ever set.
		packageContentListeners.clear();
	}

	// drop the singleton so a new TicketPackage is created on next access
	public void reset()
	{
		// This instance is not shut down here and keeps its file. The next get() builds and
		// registers a new one.
		theInstance = null;
	}
	
	/**
	 * @return the number of tickets in the package, 0 if unavailable
	 */
	public long getTicketCount()
	{
		try
		{
			// null before initialize and after shutdown.
			if(null == ticketFile)
				return 0;
			
			return ticketFile.getTicketCount();
		}
		catch(IOException ioE)
		{
			// An I/O error shows an error box, which can also happen during a listener
			// notification, and the package is then treated as empty.
			ErrorLogger.log(ioE);
			MessageBox.error(Messages.getString("Err_AccessTicketsInPackage"));

			return 0;
		}
	}

	/**
	 * Backup hook called before modifying actions; does nothing
	 * 
	 * @param progress
	 * @throws ApplicationException
	 */
	void backup(ActionProgress progress) throws ApplicationException 
	{ 
	}

	/**
	 * @return true if the package contains tickets
	 */
	public boolean isReady()
	{
	    // false when the package is empty, not yet initialized, shut down, or its count cannot be
	    // read.
	    return getTicketCount() > 0;
	}
}
