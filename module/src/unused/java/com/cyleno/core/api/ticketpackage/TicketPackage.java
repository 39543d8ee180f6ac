/*
 * Holds a lottery's ticket content as a temporary ticket file and coordinates access to it. Read
 * and write tasks must be requested on the EDT and then run on new threads; AccessManager records
 * running tasks and asks whether they may be cancelled before a conflicting task starts. A writer
 * replaces the content through setContent, which backs up the old content, reopens the
 * random-access file on the EDT and fires PROP_CONTENT. Single-ticket reads and writes go through
 * that file under the static LOCK. The LotteryService starts and stops the package, and the
 * LotteryListener offers to save modified content when the lottery closes.
 */
package com.cyleno.core.api.ticketpackage;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryListener;
import com.cyleno.core.api.LotteryManager;
import com.cyleno.core.api.LotteryService;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TaskListener;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.api.io.TicketRandomAccessFile;
import com.cyleno.core.impl.PkgAccessor;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.UndoRedo;
import org.openide.util.Cancellable;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;
import org.openide.util.lookup.Lookups;

@NbBundle.Messages(value = {"Err_InitializePackage=Error occurred while initializing memory."})
public class TicketPackage {

	public static final String PROP_WRITE_IN_PROGRESS = "writeAccessLocked";
	public static final String PROP_READ_IN_PROGRESS = "readInProgress";
	public static final String PROP_CONTENT = "packageContent";
	public static final String PROP_TICKET = "packageTicket";

	private final PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
	
	private final AccessManager accessManager = new AccessManager();

	private final TicketFileManager fileManager;
	private BackupStorage backups;

	// Random-access view of the current content, guarded by LOCK; reopened after each content
	// change and closed and nulled by terminate.
	TicketRandomAccessFile file;
	// Null until initialize sets the first temp file; getTicketCount treats null as zero tickets.
	private TicketFileDescriptor content;

	private LotteryListener lotteryListener;
	private LotteryService lotteryService;

	// Set by each single-ticket write and content change, reset after initialization, and read by
	// saveContents to judge whether saving worked.
	private boolean modified = false;
	// True between initialize and terminate; outside that span single-ticket access throws and
	// _setContent returns false.
	private boolean isRunning = false;
	
	// Static, so it is shared by every instance of this class.
	private static final Object LOCK = new Object();

	static {
		// Runs once when the class loads and installs AccessorImpl as PkgAccessor.DEFAULT.
		PkgAccessor.DEFAULT = new AccessorImpl();
	}
	
	// Fails with UnsupportedLotteryException when the lookup offers no TicketFileManager.
	TicketPackage(Lookup lkp) throws UnsupportedLotteryException {
		this.fileManager = lkp.lookup(TicketFileManager.class);
		if (null == fileManager) {
			throw new UnsupportedLotteryException("No TicketFileManager found.");
		}
	}
	
	public static TicketPackage getCurrent() {
		return Lottery.getCurrent().getLookup().lookup(TicketPackage.class);
	}
	
	public void addPropertyChangeListener(PropertyChangeListener l) {
		propertySupport.addPropertyChangeListener(l);
	}

	/*
	 * Supported properties:
	 *	- TicketPackage.PROP_WRITE_IN_PROGRESS
	 *	- TicketPackage.PROP_READ_IN_PROGRESS
	 *	- TicketPackage.PROP_CONTENT
	 *	- TicketPackage.PROP_TICKET
	 */
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
		propertySupport.addPropertyChangeListener(propertyName, l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		propertySupport.removePropertyChangeListener(l);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
		propertySupport.removePropertyChangeListener(propertyName, l);
	}
	
	public Cancellable readAccess(TaskExecutor<PackageAccessor> exec) {
		return readAccess(exec, null);
	}

	// Throws IllegalStateException off the EDT. Returns null when the user declines to cancel a
	// running writer; otherwise starts the task on a new thread and returns its runnable as the
	// Cancellable.
	public Cancellable readAccess(TaskExecutor<PackageAccessor> exec, TaskListener callback) {
		if (!SwingUtilities.isEventDispatchThread()) {
			throw new IllegalStateException();
		}

		ExecutorRunnable<PackageAccessor> runnable = createReader(exec, callback);
		if (null != runnable) {
			new Thread(runnable).start();
		}
		return runnable;
	}

	ExecutorRunnable<PackageAccessor> createReader(TaskExecutor<PackageAccessor> exec,
			TaskListener callback) {

		// preconditions: EDT
		Parameters.notNull("exec", exec);

		// Readers can run alongside each other but not alongside a writer, so a running writer
		// must be cancelled first; wasWriting records the prior state so the write event fires
		// only on a real change.
		boolean wasWriting = false;
		if (accessManager.isWriting()) {
			if (!accessManager.askCancelWriteAccessFor(exec)) {
				return null;
			}

			wasWriting = accessManager.releaseWriter();
		}

		PackageAccessor accessor = new PackageAccessor(this, exec);
		ExecutorRunnable<PackageAccessor> runnable = new ExecutorRunnable<PackageAccessor>(exec, accessor, callback);
		boolean wasReading = accessManager.addReader(accessor);

		// Each event fires only when the state differs from the one passed in.
		fireReadInProgress(wasReading);
		fireWriteInProgress(wasWriting);

		return runnable;
	}

	public Cancellable writeAccess(TaskExecutor<WritePackageAccessor> exec) {
		return writeAccess(exec, null);
	}

	public Cancellable writeAccess(TaskExecutor<WritePackageAccessor> exec, TaskListener callback) {
		if (!SwingUtilities.isEventDispatchThread()) {
			throw new IllegalStateException();
		}

		ExecutorRunnable<WritePackageAccessor> runnable = createWriter(exec, callback);
		if (null != runnable) {
			new Thread(runnable).start();
		}
		return runnable;
	}

	ExecutorRunnable<WritePackageAccessor> createWriter(TaskExecutor<WritePackageAccessor> exec,
			TaskListener callback) {

		// preconditions: EDT
		Parameters.notNull("exec", exec);

		boolean wasLocked = false;
		// A writer needs exclusive access, so any running reader or writer leads to a request to
		// cancel all of them.
		if (accessManager.isReadingOrWriting()) {
			if (!accessManager.askCancelAllAccessFor(exec)) {
				return null;
			}

			wasLocked = accessManager.releaseAll();
		}

		WritePackageAccessor accessor = new WritePackageAccessor(this, exec);
		ExecutorRunnable<WritePackageAccessor> runnable = new ExecutorRunnable<WritePackageAccessor>(
				exec, accessor, callback);
		accessManager.setWriter(accessor);

		fireWriteInProgress(wasLocked);

		return runnable;
	}

	public boolean isWritingInProgress() {
		return this.accessManager.isWriting();
	}

	public boolean isReadingInProgress() {
		return this.accessManager.isReading();
	}

	public boolean isEmpty() {
		return getTicketCount() == 0;
	}

	// Zero while no content has been set.
	public long getTicketCount() {
		return content == null ? 0 : content.getTicketCount();
	}

	public void writeTicketAt(long index, TicketBuffer buffer) throws IOException {
		if (!SwingUtilities.isEventDispatchThread()) {
			throw new IllegalStateException();
		}

		_writeTicketAt(index, buffer);
	}

	// Rejects the write when no file is open, when any read or write task runs, or when the
	// package isn't running. The seek and write happen under LOCK; marking modified and firing
	// PROP_TICKET with the index as the new value happen after the lock is released.
	void _writeTicketAt(long index, TicketBuffer buffer) throws IOException {
		synchronized(LOCK) {
			if (null == file) {
				throw new IllegalStateException();
			}
			if (isReadingInProgress() || isWritingInProgress()) {
				throw new IllegalStateException();
			}
			if (!isRunning) {
				throw new IllegalStateException();
			}

			file.seekToTicketPosition(index);
			file.write(buffer);
		}
		setModified(true);
		propertySupport.firePropertyChange(PROP_TICKET, null, index);
	}

	// Unlike writing, this has no EDT check and works while tasks run. A position the file rejects
	// with IllegalArgumentException is logged and gives false.
	public boolean readTicketAt(long index, TicketBuffer buffer) throws IOException {
		synchronized (LOCK) {
			if (null == file) {
				throw new IllegalStateException();
			}
			if (!isRunning) {
				throw new IllegalStateException();
			}

			try {
				file.seekToTicketPosition(index);
			} catch (IllegalArgumentException iaE) {
				Logger.getLogger(TicketPackage.class.getName()).log(Level.FINE, null, iaE);
				return false;
			}

			return file.read(buffer);
		}
	}

	public UndoRedo getUndoRedo() {
		// Each call returns a new BackupManager over this package.
		return new BackupManager(this);
	}

	void setModified(boolean modified) {
		this.modified = modified;
	}

	boolean isModified() {
		return modified;
	}

	// Fires only when the reading state changed, and always on the EDT: directly when already
	// there, otherwise queued with invokeLater.
	private void fireReadInProgress(final boolean prevStatus) {
		final boolean isReading = isReadingInProgress();
		if (isReading == prevStatus) {
			return;
		}

		Runnable r = new Runnable() {

			@Override
			public void run() {
				propertySupport.firePropertyChange(PROP_READ_IN_PROGRESS, prevStatus, isReading);
			}
		};

		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	private void fireWriteInProgress(final boolean prevStatus) {
		final boolean isWriting = isWritingInProgress();
		if (isWriting == prevStatus) {
			return;
		}

		Runnable r = new Runnable() {

			@Override
			public void run() {
				propertySupport.firePropertyChange(PROP_WRITE_IN_PROGRESS, prevStatus, isWriting);
			}
		};

		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	BatchTicketInputStream createTicketInputStream() throws IOException {
		if (null == content) {
			// Without content, readers get the shared empty stream.
			return BatchTicketInputStream.EMPTY;
		} else {
			return content.getBatchInputStream();
		}
	}

	void releaseReadAccess(PackageAccessor accessor) {
		boolean wasRunning = this.accessManager.releaseReader(accessor);
		fireReadInProgress(wasRunning);
	}

	void releaseWriteAccess(WritePackageAccessor accessor) {
		boolean wasRunning = this.accessManager.releaseWriter(accessor);
		fireWriteInProgress(wasRunning);
	}

	// Accepts only files the file manager recognizes as temporary ticket files, and throws
	// IllegalArgumentException carrying the descriptor text for any other file.
	boolean setContent(TicketFileDescriptor newContent) throws IOException {
		Parameters.notNull("newContent", newContent);
		
		if (!fileManager.isTempTicketFile(newContent)) {
			throw new IllegalArgumentException(newContent.toString());
		}

		return _setContent(newContent);
	}

	// Synchronizes on this instance, not on LOCK, and returns false when the package isn't
	// running.
	boolean _setContent(final TicketFileDescriptor newContent) throws IOException {
		synchronized (this) {
			if (!isRunning) {
				return false;
			}

			final TicketFileDescriptor oldContent = this.content;

			// The old content goes to the backups before it is replaced; during initialization it
			// is still null.
			getBackups().store(this.content);

			this.content = newContent;
			setModified(true);

			Runnable r = new Runnable() {

				@Override
				public void run() {
					try {
						synchronized (LOCK) {
							if (null != file) {
								file.close();
							}
							file = content.openRandomAccessFile(true, true);
						}
					} catch (IOException ioE) {
						// A failure is logged, and PROP_CONTENT is still fired afterwards.
						Logger.getLogger(TicketPackage.class.getName()).log(Level.SEVERE, NbBundle.getMessage(TicketPackage.class, "Err_InitializePackage"), ioE);
					}

					propertySupport.firePropertyChange(PROP_CONTENT, oldContent, newContent);
				}
			};

			// Off the EDT the reopen is queued, so true is returned before the file points at the
			// new content.
			if (SwingUtilities.isEventDispatchThread()) {
				r.run();
			} else {
				SwingUtilities.invokeLater(r);
			}

			return true;
		}
	}

	TicketFileDescriptor getContent() {
		synchronized (this) {
			return content;
		}
	}

	BackupStorage getBackups() {
		synchronized (this) {
			if (null == backups) {
				backups = new BackupStorage();
			}

			return backups;
		}
	}

	TicketFileManager getFileManager() {
		return fileManager;
	}

	// Runs the save action with the command "saveModal" and counts it as successful only if the
	// modified flag was cleared; without a save action it returns false.
	private boolean saveContents() {
		boolean result = true;
		Action saveAction = findSaveAction();
		if (null == saveAction) {
			Logger.getLogger(TicketPackage.class.getName()).log(Level.CONFIG, "'Save Package' action not found.");
			return false;
		}

		try {
			saveAction.actionPerformed(new ActionEvent(this, 0, "saveModal"));
		} finally {
			result = !isModified();
		}
	
		return result;
	}

	// Returns the first action registered under Actions/Package that has a non-null "savePackage"
	// value, or null.
	private Action findSaveAction() {
		Lookup lkp = Lookups.forPath("Actions/Package");
		Collection<? extends Action> actions = lkp.lookupAll(Action.class);

		for (Action action : actions) {
			Object testKey = action.getValue("savePackage");
			if (testKey == null) {
				continue;
			}

			return action;
		}

		return null;
	}

	// Created once and reused, so terminate removes the same listener instance that initialize
	// added.
	private LotteryListener getLotteryListener() {
		if (null == lotteryListener) {
			lotteryListener = new LotteryListener() {

				@Override
				public void lotteryOpened() {
					// nothing to do
				}

				@Override
				public boolean lotteryClosing(boolean isAppClosing, String message) {
					if (accessManager.isReadingOrWriting()) {
						if (!isAppClosing && !accessManager.askCancelAllAccessFor(message)) {
							return false;
						}

						accessManager.releaseAll();
					}

					if (!isEmpty() && isModified() && null != findSaveAction()) {
						NotifyDescriptor nd = new NotifyDescriptor.Confirmation(
								NbBundle.getMessage(TicketPackage.class, "Ask_SavePackageToFile"),
								message, NotifyDescriptor.YES_NO_CANCEL_OPTION);
						Object response = DialogDisplayer.getDefault().notify(nd);

						if (!NotifyDescriptor.YES_OPTION.equals(response)) {
							if (NotifyDescriptor.NO_OPTION.equals(response)) {
								return true;
							}

							// cancel, dialog closed, etc.
							return false;
						}

						if (!saveContents()) {
							return false;
						}
					}

					return true;
				}

				@Override
				public void lotteryClosed() {
				}
			};
		}

		return lotteryListener;
	}

	// Created once on first call and then reused.
	LotteryService getLotteryService() {
		if (null == lotteryService) {
			lotteryService = new LotteryService() {

				@Override
				public void initialize() {
					// Must be set before setContent, because _setContent returns false while the
					// package isn't running.
					isRunning = true;
					LotteryManager.getDefault().addListener(getLotteryListener());

					try {
						setContent(fileManager.createTempFile());
						// The fresh empty file doesn't count as a modification.
						setModified(false);
					} catch(IOException ioE) {
						Logger.getLogger(TicketPackage.class.getName()).log(Level.SEVERE, NbBundle.getMessage(TicketPackage.class, "Err_InitializePackage"), ioE);
					}
				}

				@Override
				public void terminate() {
					// Cleared first so later ticket access and content changes are rejected; the
					// file is then closed and nulled under LOCK.
					isRunning = false;
					LotteryManager.getDefault().removeListener(getLotteryListener());

					try {
						synchronized (LOCK) {
							if (null != file) {
								file.close();
								file = null;
							}
						}
					} catch (IOException ioE) {
						Logger.getLogger(TicketPackage.class.getName()).log(Level.INFO, "Error while closing package file.", ioE);
					}
				}
			};
		}

		return lotteryService;
	}
}
