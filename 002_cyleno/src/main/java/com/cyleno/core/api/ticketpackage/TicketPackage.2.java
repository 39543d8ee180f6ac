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
import com.cyleno.core.impl.io.TempFileTracker;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.openide.awt.UndoRedo;
import org.openide.util.Cancellable;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;
import org.openide.util.lookup.Lookups;

/**
 * Holds the current ticket package: its content file, the random access file used for
 * single-ticket reads and writes, and the task access locks. Keep the lock order this before LOCK,
 * as _setContent takes them.
 */
public class TicketPackage
{
    public static final String PROP_WRITE_IN_PROGRESS = "writeAccessLocked";
    public static final String PROP_READ_IN_PROGRESS = "readInProgress";
    public static final String PROP_CONTENT = "packageContent";
    public static final String PROP_TICKET = "packageTicket";

    private final PropertyChangeSupport propertySupport =
        new PropertyChangeSupport(this);
    private final AccessManager accessManager = new AccessManager();
    private final TicketFileManager fileManager;
    private BackupStorage backups;
    TicketRandomAccessFile file;
    private TicketFileDescriptor content;
    private LotteryListener lotteryListener;
    private LotteryService lotteryService;
    private boolean modified = false;
    private boolean isRunning = false;
    private String lastInsertedStreamName;
    /**
     * Guards file. Each seek and the read or write that follows it happen inside this lock, so
     * they cannot interleave with another thread's seek.
     */
    private static final Object LOCK = new Object();

    /**
     * Publishes the package-private accessor implementation through PkgAccessor.DEFAULT as soon as
     * this class is loaded.
     */
    static
    {
        PkgAccessor.DEFAULT = new AccessorImpl();
    }

    /**
     * Fails when the lookup has no TicketFileManager, so fileManager is never null afterwards.
     */
    TicketPackage(Lookup lkp) throws UnsupportedLotteryException
    {
        fileManager = lkp.lookup(TicketFileManager.class);
        if (null == fileManager)
            throw new UnsupportedLotteryException("No TicketFileManager found.");
    }

    public static TicketPackage getCurrent()
    {
        return Lottery.getCurrent().getLookup().lookup(TicketPackage.class);
    }

    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        this.propertySupport.addPropertyChangeListener(l);
    }

    public void addPropertyChangeListener(String propertyName,
        PropertyChangeListener l)
    {
        this.propertySupport.addPropertyChangeListener(propertyName, l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        this.propertySupport.removePropertyChangeListener(l);
    }

    public void removePropertyChangeListener(String propertyName,
        PropertyChangeListener l)
    {
        this.propertySupport.removePropertyChangeListener(propertyName, l);
    }

    /**
     * Obtains read access to the TicketPackage. This method will start the given
     * {@code exec} if not {@code null}.
     * 
     * @throws IllegalStateException If this method is called outside the
     *      {@link SwingUtilities#isEventDispatchThread() EventDispatchThread}.
     */
    public Cancellable readAccess(TaskExecutor<PackageAccessor> exec)
    {
        return readAccess(exec, null);
    }

    /**
     * Obtains read access to the TicketPackage. This method will start the given
     * {@code exec} if not {@code null}. Additionally it registers the given
     * {@code callback} {@link TaskListener} to receive state updates on the
     * running Task.
     * Please be aware however, that the {@code callback} will be called from
     * within a worker thread and you will have to take care of any
     * synchronization issues yourself.
     * 
     * @throws IllegalStateException If this method is called outside the
     *      {@link SwingUtilities#isEventDispatchThread() EventDispatchThread}.
     */
    public Cancellable readAccess(TaskExecutor<PackageAccessor> exec,
        TaskListener callback)
    {
        if (!SwingUtilities.isEventDispatchThread())
            throw new IllegalStateException();

        // null means the user declined to cancel a running writer; then nothing is started and
        // null is returned.
        ExecutorRunnable<PackageAccessor> runnable = createReader(exec, callback);
        if (null != runnable)
            new Thread(runnable).start();
        
        return runnable;
    }

    ExecutorRunnable<PackageAccessor> createReader(
        TaskExecutor<PackageAccessor> exec, TaskListener callback)
    {
        Parameters.notNull("exec", exec);

        // Several readers may run together, but a running writer must be cancelled first. The
        // previous states go to the fire methods, so events are sent only on a real change.
        boolean wasWriting = false;
        if (accessManager.isWriting())
        {
            if (!accessManager.askCancelWriteAccessFor(exec))
                return null;
            wasWriting = accessManager.releaseWriter();
        }
        
        PackageAccessor accessor = new PackageAccessor(this, exec);
        ExecutorRunnable<PackageAccessor> runnable =
            new ExecutorRunnable<PackageAccessor>(exec, accessor, callback);

        boolean wasReading = accessManager.addReader(accessor);
        fireReadInProgress(wasReading);
        fireWriteInProgress(wasWriting);
        
        return runnable;
    }

    /**
     * Obtains write access to the TicketPackage. This method will start the given
     * {@code exec} if not {@code null}.
     * 
     * @throws IllegalStateException If this method is called outside the
     *      {@link SwingUtilities#isEventDispatchThread() EventDispatchThread}.
     */
    public Cancellable writeAccess(TaskExecutor<WritePackageAccessor> exec)
    {
        return writeAccess(exec, null);
    }

    /**
     * Obtains write access to the TicketPackage. This method will start the given
     * {@code exec} if not {@code null}. Additionally it registers the given
     * {@code callback} {@link TaskListener} to receive state updates on the
     * running Task.
     * Please be aware however, that the {@code callback} will be called from
     * within a worker thread and you will have to take care of any
     * synchronization issues yourself.
     * 
     * @throws IllegalStateException If this method is called outside the
     *      {@link SwingUtilities#isEventDispatchThread() EventDispatchThread}.
     */
    public Cancellable writeAccess(TaskExecutor<WritePackageAccessor> exec,
        TaskListener callback)
    {
        if (!SwingUtilities.isEventDispatchThread())
            throw new IllegalStateException();

        ExecutorRunnable<WritePackageAccessor> runnable =
            createWriter(exec, callback);
        if (null != runnable)
            new Thread(runnable).start();

        return runnable;
    }
    
    ExecutorRunnable<WritePackageAccessor> createWriter(
        TaskExecutor<WritePackageAccessor> exec, TaskListener callback)
    {
        Parameters.notNull("exec", exec);

        boolean wasLocked = false;
        // A writer needs exclusive access, so every reader and writer is asked to cancel; a
        // refusal returns null.
        if (accessManager.isReadingOrWriting())
        {
            if (!accessManager.askCancelAllAccessFor(exec))
                return null;
            wasLocked = accessManager.releaseAll();
        }

        WritePackageAccessor accessor = new WritePackageAccessor(this, exec);
        ExecutorRunnable<WritePackageAccessor> runnable =
            new ExecutorRunnable<WritePackageAccessor>(exec, accessor, callback);
        
        accessManager.setWriter(accessor);
        fireWriteInProgress(wasLocked);

        return runnable;
    }

    public boolean isWritingInProgress()
    {
        return accessManager.isWriting();
    }

    public boolean isReadingInProgress()
    {
        return accessManager.isReading();
    }

    public boolean isEmpty()
    {
        return getTicketCount() == 0;
    }

    public long getTicketCount()
    {
        return null == content ? 0 : content.getTicketCount();
    }
    
    public void writeTicketAt(long index, TicketBuffer buffer)
        throws IOException
    {
        if (!SwingUtilities.isEventDispatchThread())
            throw new IllegalStateException();

        _writeTicketAt(index, buffer);
    }

    /**
     * Callable from any thread. Rejected when no file is open, while any task holds access, and
     * before initialize or after terminate. The event is fired outside LOCK.
     */
    void _writeTicketAt(long index, TicketBuffer buffer)
        throws IOException
    {
        synchronized (LOCK)
        {
            if (null == file)
                throw new IllegalStateException();
            if (this.isReadingInProgress() || this.isWritingInProgress())
                throw new IllegalStateException();
            if (!isRunning)
                throw new IllegalStateException();

            file.seekToTicketPosition(index);
            file.write(buffer);
        }
        
        setModified(true);
        // With null as the old value, PropertyChangeSupport always delivers the event.
        propertySupport.firePropertyChange(PROP_TICKET, null, Long.valueOf(index));
    }

    public void addTicket(TicketBuffer buffer) throws IOException
    {
        if (!SwingUtilities.isEventDispatchThread())
            throw new IllegalStateException();

        synchronized (LOCK)
        {
            if (null == file)
                throw new IllegalStateException();
            if (this.isReadingInProgress() || this.isWritingInProgress())
                throw new IllegalStateException();
            if (!isRunning)
                throw new IllegalStateException();

            // Seeking to the current count appends after the last ticket.
            file.seekToTicketPosition(getTicketCount());
            file.write(buffer);
        }
        
        setModified(true);
        // A null old value gets the event delivered even though content is still the same object.
        propertySupport.firePropertyChange(PROP_CONTENT, null, content);
    }
    
    /**
     * No EDT check and no access check here, so reads may happen while tasks run. Returns false
     * for an index the file rejects as out of range.
     */
    public boolean readTicketAt(long index, TicketBuffer buffer) throws IOException
    {
        synchronized (LOCK)
        {
            if (null == file)
                throw new IllegalStateException();
            if (!isRunning)
                throw new IllegalStateException();

            try
            {
                file.seekToTicketPosition(index);
            }
            catch (IllegalArgumentException iaE)
            {
                // we are done reading, simply return false here..
                Logger.getLogger(TicketPackage.class.getName()).log(Level.FINE,
                        null, iaE);
                return false;
            }

            return file.read(buffer);
        }
    }

    public UndoRedo getUndoRedo()
    {
        // Returns a new BackupManager on every call.
        return new BackupManager(this);
    }

    void setModified(boolean modified)
    {
        this.modified = modified;
    }

    boolean isModified()
    {
        return this.modified;
    }

    /**
     * Fires only when the state differs from prevStatus. The event is always delivered on the EDT,
     * at once when already there.
     */
    private void fireReadInProgress(final boolean prevStatus)
    {
        final boolean isReading = isReadingInProgress();
        if (isReading == prevStatus)
            return;
        
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                propertySupport.firePropertyChange(PROP_READ_IN_PROGRESS,
                    prevStatus, isReading);
            }
        };
        
        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeLater(r);
    }

    private void fireWriteInProgress(final boolean prevStatus)
    {
        final boolean isWriting = isWritingInProgress();
        if (isWriting == prevStatus)
            return;

        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                propertySupport.firePropertyChange(PROP_WRITE_IN_PROGRESS,
                    prevStatus, isWriting);
            }
        };

        if (SwingUtilities.isEventDispatchThread())
            r.run();
        else
            SwingUtilities.invokeLater(r);
    }

    BatchTicketInputStream createTicketInputStream()
        throws IOException
    {
        // A package without content reads as empty instead of failing.
        if (null == content)
            return BatchTicketInputStream.EMPTY;
        return content.getBatchInputStream();
    }
    
    void releaseReadAccess(PackageAccessor accessor)
    {
        boolean wasRunning = accessManager.releaseReader(accessor);
        fireReadInProgress(wasRunning);
    }

    void releaseWriteAccess(WritePackageAccessor accessor)
    {
        boolean wasRunning = accessManager.releaseWriter(accessor);
        fireWriteInProgress(wasRunning);
    }
    
    /**
     * Accepts only files from the TicketFileManager's temp area or the package file stored by an
     * earlier session.
     */
    boolean setContent(final TicketFileDescriptor newContent)
        throws IOException
    {
        Parameters.notNull("newContent", newContent);
        if (!isTempTicketFile(newContent))
            throw new IllegalArgumentException(newContent.toString());

        return _setContent(newContent);
    }

    /**
     * Returns false without change once terminate has run. The old content goes to the backups
     * before it is replaced.
     */
    boolean _setContent(final TicketFileDescriptor newContent)
        throws IOException
    {
        synchronized (this)
        {
            // keep silent if TicketPackage has been shut down already..
            if (!isRunning)
                return false;

            final TicketFileDescriptor oldContent = this.content;
            getBackups().store(content);
            this.content = newContent;

            // mark package as "modified"..
            setModified(true);

            // fire property change in EDT for consistency..
            Runnable r = new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Reopening runs on the EDT and opens the content current at that moment,
                        // first closing the previous handle under LOCK. A failed open is logged,
                        // and the change event is still fired.
                        synchronized (LOCK)
                        {
                            // close old file in any case!
                            if (null != file)
                                file.close();
                            file = content.openRandomAccessFile(true, true);
                        }
                    }
                    catch (IOException ioE)
                    {
                        Logger.getLogger(TicketPackage.class.getName()).log(
                            Level.SEVERE, NbBundle.getMessage(TicketPackage.class,
                            "Err_InitializePackage"), ioE);
                    }
                    propertySupport.firePropertyChange(PROP_CONTENT, oldContent,
                        newContent);
                }
            };

            if (SwingUtilities.isEventDispatchThread())
                r.run();
            else
                SwingUtilities.invokeLater(r);

            return true;
        }
    }

    TicketFileDescriptor getContent()
    {
        synchronized (this)
        {
            return this.content;
        }
    }

    /**
     * Created lazily, under the same monitor as content.
     */
    BackupStorage getBackups()
    {
        synchronized (this)
        {
            if (null == backups)
                backups = new BackupStorage();
            return backups;
        }
    }
    
    TicketFileManager getFileManager()
    {
        return fileManager;
    }

    private boolean saveContents()
    {
        boolean result = true;

        Action saveAction = findSaveAction();
        if (null == saveAction)
        {
            Logger.getLogger(TicketPackage.class.getName()).log(
                Level.CONFIG, "'Save Package' action not found.");
            return false;
        }

        try
        {
            saveAction.actionPerformed(
                new ActionEvent(this, 0, "saveModal"));
        }
        finally
        {
            result = !isModified();
        }

        return result;
    }

    private Action findSaveAction()
    {
        Lookup lkp = Lookups.forPath("Actions/Package");
        Collection<? extends Action> actions = lkp.lookupAll(Action.class);
        for (Action a : actions)
            if (a.getValue("savePackage") != null)
                return a;

        return null;
    }

    /**
     * Created once and cached, so removeListener in terminate gets the same instance that
     * initialize added.
     */
    private LotteryListener getLotteryListener()
    {
        if (null == lotteryListener)
        {
            lotteryListener = new LotteryListener()
            {
                @Override
                public void lotteryClosed()
                {
                    // nothing to do here..
                }

                @Override
                public void lotteryOpened()
                {// restore package contents from previous session, if any..
                    // Restores the package file path saved by lotteryClosing. The file is tracked
                    // as temporary again, so it is deleted later unless a later closing untracks
                    // it. _setContent is called directly, which skips the temp file check.
                    Preferences prefs = Lottery.getCurrent().getPreferences().node("pkg");
                    String prevContents = prefs.get("contents", "");
                    if (null != prevContents && !prevContents.isEmpty())
                    {
                        TicketFileDescriptor descriptor = fileManager.
                            toTicketFileDescriptor(new File(prevContents));
                        if (null != descriptor)
                        {
                            TempFileTracker.track(descriptor.getFile());
                            try
                            {
                                _setContent(descriptor);
                            }
                            catch (IOException ex)
                            {
                                Logger.getLogger(TicketPackage.class.getName()).
                                    log(Level.INFO,
                                    "Error while restoring previous Package contents.",
                                    ex);
                            }
                        }
                    }
                }

                @Override
                public boolean lotteryClosing(boolean isAppClosing, String message)
                {
                    // let us ask for (or forcefully) cancel any running Tasks..
                    if (!isAppClosing && accessManager.isReadingOrWriting())
                    {
                        if (!accessManager.askCancelAllAccessFor(message))
                            return false;
                        accessManager.releaseAll();
                    }

                    // inserted tickets there?
                    Preferences prefs = Lottery.getCurrent().getPreferences().node("pkg");
                    // An empty package clears the stored path, so nothing is restored next time.
                    if (isEmpty() || content == null)
                    {
                        prefs.put("contents", "");
                    }
                    else // store package contents..
                    {// save the contents vs. using the save action..
                        // Untracking keeps the content file on disk after exit, so lotteryOpened
                        // can load it again.
                        TempFileTracker.untrack(content.getFile());
                        prefs.put("contents", content.getFile().getAbsolutePath());
                    }

                    return true;
                }
            };
        }

        return lotteryListener;
    }

    /**
     * Besides the TicketFileManager's own files, accepts the one path stored in preferences by an
     * earlier session, which the file manager does not know.
     */
    private boolean isTempTicketFile(TicketFileDescriptor file)
    {
        boolean res = fileManager.isTempTicketFile(file);
        if (!res)
        {
            // let us see, we might get passed a file that is not registered at the
            // TicketFileManager because it is from another session, but it could
            // also be a ticket file temporarily stored by the package
            Preferences prefs = Lottery.getCurrent().getPreferences().node("pkg");
            String prevContents = prefs.get("contents", "");
            if (null != prevContents && !prevContents.isEmpty())
            {
                TicketFileDescriptor prevContent = fileManager.
                    toTicketFileDescriptor(new File(prevContents));
                if (null != prevContent)
                    res = file.getFile().equals(prevContent.getFile());
            }
        }

        return res;
    }

    void setLastInsertedStreamName(String name)
    {
        lastInsertedStreamName = name;
    }

    String getLastInsertedStreamName()
    {
        return lastInsertedStreamName;
    }

    LotteryService getLotteryService()
    {
        if (null == lotteryService)
        {
            lotteryService = new LotteryService()
            {
                @Override
                public void initialize()
                {
                    // isRunning must be set before setContent, because _setContent ignores calls
                    // while not running. setModified(false) follows, since setContent marks the
                    // package modified.
                    isRunning = true;
                    LotteryManager.getDefault().addListener(getLotteryListener());
                    try
                    {
                        // clear file contents..
                        setContent(fileManager.createTempFile());
                        setModified(false);
                    }
                    catch (IOException ioE)
                    {
                        Logger.getLogger(TicketPackage.class.getName()).log(
                            Level.SEVERE, NbBundle.getMessage(TicketPackage.class,
                            "Err_InitializePackage"), ioE);
                    }
                }

                @Override
                public void terminate()
                {
                    // Cleared first, so later setContent calls are ignored and ticket reads and
                    // writes throw. The file is then closed and nulled under LOCK.
                    isRunning = false;
                    LotteryManager.getDefault().removeListener(getLotteryListener());
                    // close any open file of the package..
                    try
                    {
                        synchronized (LOCK)
                        {
                            if (null != file)
                            {
                                file.close();
                                file = null;
                            }
                        }
                    }
                    catch (IOException ioE)
                    {
                        Logger.getLogger(TicketPackage.class.getName())
                            .log(Level.INFO, "Error while closing package file.",
                            ioE);
                    }
                }
        
            };
        }
        
        return lotteryService;
    }
}
