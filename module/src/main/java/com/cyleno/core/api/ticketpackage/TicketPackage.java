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
 * The ticket package of the current lottery, available from the lottery
 * lookup.
 */
public class TicketPackage {

    /**
     * Fired when a write access is requested, granted, completed or aborted.
     */
    public static final String PROP_WRITE_IN_PROGRESS = "writeAccessLocked";
    /* Fired on read access state change */
    public static final String PROP_READ_IN_PROGRESS = "readInProgress";
    /* Fired on package contents change */
    public static final String PROP_CONTENT = "packageContent";
    /* Fired on package ticket change */
    public static final String PROP_TICKET = "packageTicket";
    private final PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    private final AccessManager accessManager = new AccessManager();
    private final TicketFileManager fileManager;
    private BackupStorage backups;
    /**
     * This variable is used only under LOCK
     */
    TicketRandomAccessFile file;
    /**
     * Current package file. It is null until the first content is set, and getTicketCount treats
     * that as an empty package. It is replaced under the instance monitor in _setContent.
     */
    private TicketFileDescriptor content;
    // Controller stuff
    private LotteryListener lotteryListener;
    private LotteryService lotteryService;
    private boolean modified = false;
    private boolean isRunning = false;
    private String lastInsertedStreamName;
    /**
     * Static, so all packages share it. It guards file, the random access handle used for
     * single-ticket reads and writes.
     */
    private static final Object LOCK = new Object();

    static {
        // Runs on class load, so PkgAccessor.DEFAULT is set before any TicketPackage exists.
        PkgAccessor.DEFAULT = new AccessorImpl();
    }

    /**
     * Fails with UnsupportedLotteryException when the lottery lookup offers no TicketFileManager.
     */
    TicketPackage(Lookup lookup) throws UnsupportedLotteryException {
        fileManager = lookup.lookup(TicketFileManager.class);
        if (null == fileManager) {
            throw new UnsupportedLotteryException("No TicketFileManager found.");
        }
    }

    public static TicketPackage getCurrent() {
        return Lottery.getCurrent().getLookup().lookup(TicketPackage.class);
    }

    /**
     * @param l prop listener.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertySupport.addPropertyChangeListener(l);
    }

    /**
     * @param propertyName
     * @param l prop listener.
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
        propertySupport.addPropertyChangeListener(propertyName, l);
    }

    /**
     * @param l prop listener.
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        propertySupport.removePropertyChangeListener(l);
    }

    /**
     * @param propertyName
     * @param l prop listener.
     */
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
        propertySupport.removePropertyChangeListener(propertyName, l);
    }

    /**
     * <p>
     * Schedule a {@link TaskExecutor} to run with a {@link PackageAccessor}.
     * </p>
     *
     * @param exec
     * @return the {@link Cancellable} S.F.I.. If it is null then the request
     * was not accepted. If there was already a writer and the user choose to
     * continue waiting that will operation will be returned.
     * @throws IllegalArgumentException if {@code exec} is null
     */
    public Cancellable readAccess(TaskExecutor<PackageAccessor> exec) {
        return readAccess(exec, null);
    }

    /**
     * <p>
     * Schedule a {@link TaskExecutor} to run with a {@link PackageAccessor}.
     * After the {@link TaskExecutor.execute} method has finished executing, the
     * specified callback will be invoked inside a {@link Thread}, not the EDT.
     * </p>
     *
     * @param exec
     * @param callback
     * @return the {@link Cancellable} S.F.I.. If it is null then the request
     * was not accepted. If there was already a writer and the user choose to
     * continue waiting that will operation will be returned.
     * @throws IllegalArgumentException if {@code exec} is null
     */
    public Cancellable readAccess(TaskExecutor<PackageAccessor> exec,
            TaskListener callback) {
        // Only the EDT may schedule access, since scheduling may ask the user whether to cancel
        // running tasks. A null runnable means the request was declined and no thread is started.
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException();
        }
        ExecutorRunnable<PackageAccessor> runnable =
                createReader(exec, callback);
        if (null != runnable) {
            (new Thread(runnable)).start();
        }
        return runnable;
    }

    /**
     * <p>
     * Creates a {@link ExecutorRunnable} that must be {@link Thread#start()
     * started} manually.
     *
     * @param exec
     * @return {@code null} if the request was cancelled by the user.
     * @throws IllegalArgumentException if {@code exec} is null.
     */
    ExecutorRunnable<PackageAccessor> createReader(TaskExecutor<PackageAccessor> exec, TaskListener callback) {
        Parameters.notNull("exec", exec);
        boolean wasWriting = false;
        // Readers may run together but not alongside a writer. An active writer is cancelled only
        // with consent; otherwise null is returned and nothing changes.
        if (accessManager.isWriting()) {
            if (!accessManager.askCancelWriteAccessFor(exec)) {
                return null;
            }
            wasWriting = accessManager.releaseWriter();
        }
        PackageAccessor accessor = new PackageAccessor(this, exec);
        ExecutorRunnable<PackageAccessor> runnable =
                new ExecutorRunnable<PackageAccessor>(exec, accessor, callback);
        // The previous states are captured so that events fire only on an actual change.
        boolean wasReading = accessManager.addReader(accessor);
        fireReadInProgress(wasReading);
        fireWriteInProgress(wasWriting);
        return runnable;
    }

    /**
     * <p>
     * Schedule a {@link TaskExecutor} to run with a {@link WritePackageAccessor}.
     * </p>
     *
     * @param exec
     * @return the {@link Cancellable} S.F.I.. If it is null then the request
     * was not accepted. If there was already a writer and the user choose to
     * continue waiting that will operation will be returned.
     * @throws IllegalArgumentException if {@code exec} is null
     */
    public Cancellable writeAccess(TaskExecutor<WritePackageAccessor> exec) {
        return writeAccess(exec, null);
    }

    /**
     * <p>
     * Schedule a {@link TaskExecutor} to run with a {@link WritePackageAccessor}.
     * After the {@link TaskExecutor.execute} method has finished executing, the
     * specified callback will be invoked inside a {@link Thread}, not the EDT.
     * </p>
     *
     * @param exec
     * @param callback
     * @return the {@link Cancellable} S.F.I.. If it is null then the request
     * was not accepted. If there was already a writer and the user choose to
     * continue waiting that will operation will be returned.
     * @throws IllegalArgumentException if {@code exec} is null.
     * @throws IllegalStateException if called not from the EDT.
     */
    public Cancellable writeAccess(TaskExecutor<WritePackageAccessor> exec, TaskListener callback) {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException();
        }
        ExecutorRunnable<WritePackageAccessor> runnable =
                createWriter(exec, callback);
        if (null != runnable) {
            (new Thread(runnable)).start();
        }
        return runnable;
    }

    /**
     * <p>
     * Creates a {@link ExecutorRunnable} that must be {@link Thread#start()
     * started} manually.
     *
     * @param exec
     * @return {@code null} if the request was cancelled by the user.
     * @throws IllegalArgumentException if {@code exec} is null.
     */
    ExecutorRunnable<WritePackageAccessor> createWriter(TaskExecutor<WritePackageAccessor> exec, TaskListener callback) {
        Parameters.notNull("exec", exec);
        boolean wasLocked = false;
        boolean wasReading = false;
        // A writer needs exclusive access. All readers and any writer are released first, or null
        // is returned when the user declines.
        if (accessManager.isReadingOrWriting()) {
            if (!accessManager.askCancelAllAccessFor(exec)) {
                return null;
            }
            wasReading = accessManager.isReading();
            wasLocked = accessManager.releaseAll();
        }
        WritePackageAccessor accessor = new WritePackageAccessor(this, exec);
        ExecutorRunnable<WritePackageAccessor> runnable =
                new ExecutorRunnable<WritePackageAccessor>(exec, accessor, callback);
        accessManager.setWriter(accessor);
        fireReadInProgress(wasReading);
        fireWriteInProgress(wasLocked);
        return runnable;
    }

    public boolean isWritingInProgress() {
        return accessManager.isWriting();
    }

    public boolean isReadingInProgress() {
        return accessManager.isReading();
    }

    /**
     * If true there are currently no tickets inside the Package.
     *
     * @return
     */
    public boolean isEmpty() {
        return getTicketCount() == 0;
    }

    /**
     * @return The total number of {@link Ticket}s currently in the Package
     */
    public long getTicketCount() {
        return null == content ? 0 : content.getTicketCount();
    }

    /**
     * <p>
     * Overwrites the ticket at the specified index with the specified buffer.
     * </p>
     *
     * @param index
     * @param buffer
     * @throws IllegalStateException if called not from the EDT.
     */
    public void writeTicketAt(long index, TicketBuffer buffer) throws IOException {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException();
        }
        _writeTicketAt(index, buffer);
    }

    /**
     * Please note that this method does not thread check.
     *
     * @param index
     * @param buffer
     * @throws IOException
     */
    void _writeTicketAt(long index, TicketBuffer buffer) throws IOException {
        // Direct edits are refused while any accessor task runs, before initialize or after
        // terminate, and when no file is open. Only the seek and write hold LOCK; the events fire
        // outside it.
        synchronized (LOCK) {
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
        // A null old value makes the event fire every time, even for the same index.
        propertySupport.firePropertyChange(PROP_TICKET, null, Long.valueOf(index));
    }

    /**
     * <p>
     * Adds at end of the ticket buffer.
     * </p>
     *
     * @param buffer
     */
    public void addTicket(TicketBuffer buffer) throws IOException {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException();
        }
        synchronized (LOCK) {
            if (null == file) {
                throw new IllegalStateException();
            }
            if (isReadingInProgress() || isWritingInProgress()) {
                throw new IllegalStateException();
            }
            if (!isRunning) {
                throw new IllegalStateException();
            }
            // Positions at the current ticket count, so the write appends.
            file.seekToTicketPosition(getTicketCount());
            file.write(buffer);
        }
        setModified(true);
        // A null old value forces the event even though the content descriptor itself is
        // unchanged.
        propertySupport.firePropertyChange(PROP_CONTENT, null, content);
    }

    /**
     * <p>
     * Reads the specified ticket inside the buffer.
     * </p>
     *
     * @param index
     * @param buffer
     * @return false if the index is invalid or the stream has reached end of
     * file (nothing was read).
     */
    public boolean readTicketAt(long index, TicketBuffer buffer) throws IOException {
        // Unlike the write methods, this has no EDT or accessor check; only LOCK serialises it
        // against them.
        synchronized (LOCK) {
            if (null == file) {
                throw new IllegalStateException();
            }
            if (!isRunning) {
                throw new IllegalStateException();
            }
            // An index outside the file surfaces as an IllegalArgumentException from the seek and
            // is reported as false.
            try {
                file.seekToTicketPosition(index);
            } catch (IllegalArgumentException illegalArgumentException) {
                Logger.getLogger(TicketPackage.class.getName()).
                        log(Level.FINE, null, illegalArgumentException);
                return false;
            }
            return file.read(buffer);
        }
    }

    public UndoRedo getUndoRedo() {
        // Creates a new BackupManager on every call.
        return new BackupManager(this);
    }

    void setModified(boolean modified) {
        this.modified = modified;
    }

    boolean isModified() {
        return modified;
    }

    private void fireReadInProgress(final boolean prevStatus) {
        final boolean isReading = isReadingInProgress();
        // No event is fired when the state did not change. The event is delivered on the EDT,
        // synchronously when already there.
        if (isReading == prevStatus) {
            return;
        }
        Runnable task = new Runnable() {

            @Override
            public void run() {
                propertySupport.firePropertyChange(PROP_READ_IN_PROGRESS,
                        prevStatus, isReading);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }

    private void fireWriteInProgress(final boolean prevStatus) {
        final boolean isWriting = isWritingInProgress();
        if (isWriting == prevStatus) {
            return;
        }
        Runnable task = new Runnable() {

            @Override
            public void run() {
                propertySupport.firePropertyChange(PROP_WRITE_IN_PROGRESS,
                        prevStatus, isWriting);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }

    /**
     * @return can return an empty stream but never null.
     */
    BatchTicketInputStream createTicketInputStream() throws IOException {
        if (null == content) {
            // A package without content gets the shared empty stream, so callers never see null.
            return BatchTicketInputStream.EMPTY;
        }
        return content.getBatchInputStream();
    }

    void releaseReadAccess(PackageAccessor accessor) {
        boolean wasRunning = accessManager.releaseReader(accessor);
        fireReadInProgress(wasRunning);
    }

    void releaseWriteAccess(WritePackageAccessor accessor) {
        boolean wasRunning = accessManager.releaseWriter(accessor);
        fireWriteInProgress(wasRunning);
    }

    /**
     * Sets the Package content.
     *
     * @param newContent
     * @return false if the request is not accepted.
     * @throws IllegalArgumentException if the file is not temporary or was
     * previously used by the Package.
     * @throws IOException
     */
    boolean setContent(TicketFileDescriptor newContent) throws IOException {
        Parameters.notNull("newContent", newContent);
        // Only temporary ticket files, or the file remembered from the previous session, may
        // become content.
        if (!isTempTicketFile(newContent)) {
            throw new IllegalArgumentException(newContent.toString());
        }
        return _setContent(newContent);
    }

    /**
     * Please note that this method does not check the file.
     *
     * @param newContent
     * @return false if the request was not accepted.
     * @throws IOException
     */
    boolean _setContent(final TicketFileDescriptor newContent) throws IOException {
        synchronized (this) {
            // Returns false before initialize or after terminate.
            if (!isRunning) {
                return false;
            }
            final TicketFileDescriptor oldContent = content;
            // The replaced content goes to the backups before the field changes; on first use it
            // is null.
            getBackups().store(content);
            this.content = newContent;
            this.setModified(true);
            Runnable task = new Runnable() {

                @Override
                public void run() {
                    // Reopens on the EDT using whatever content holds when the task runs, so the
                    // latest of several quick changes wins. The old handle is closed under LOCK
                    // first.
                    try {
                        synchronized (LOCK) {
                            if (null != file) {
                                file.close();
                            }
                            file = content.openRandomAccessFile(true, true);
                        }
                    } catch (IOException ioException) {
                        Logger.getLogger(TicketPackage.class.getName()).
                                log(Level.SEVERE, NbBundle.getMessage(TicketPackage.class,
                                "Err_InitializePackage"), ioException);
                    }
                    // Fired even when reopening failed; that failure is only logged.
                    propertySupport.firePropertyChange(PROP_CONTENT, oldContent, newContent);
                }
            };
            if (SwingUtilities.isEventDispatchThread()) {
                task.run();
            } else {
                SwingUtilities.invokeLater(task);
            }
            return true;
        }
    }

    /**
     * @return can return null.
     */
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

    private boolean saveContents() {
        boolean result = true;
        Action saveAction = findSaveAction();
        if (null == saveAction) {
            Logger.getLogger(TicketPackage.class.getName()).
                    log(Level.CONFIG, "'Save Package' action not found.");
            return false;
        }
        try {
            saveAction.actionPerformed(new ActionEvent(this, 0, "saveModal"));
        } finally {
            // Success means the action cleared the modified flag, whatever the action itself did.
            result = !isModified();
        }
        return result;
    }

    private Action findSaveAction() {
        Lookup lookup = Lookups.forPath("Actions/Package");
        Collection<? extends Action> actions = lookup.lookupAll(Action.class);
        for (Action action : actions) {
            // The save action is recognised by a non-null savePackage value among the package
            // actions.
            if (action.getValue("savePackage") != null) {
                return action;
            }
        }
        return null;
    }

    private LotteryListener getLotteryListener() {
        if (null == lotteryListener) {
            lotteryListener =
                    new LotteryListener() {

                        @Override
                        public void lotteryClosed() {
                        }

                        @Override
                        public void lotteryOpened() {
                            Preferences prefs = Lottery.getCurrent().getPreferences().node("pkg");
                            String prevContents = prefs.get("contents", "");
                            // Restores the file remembered by lotteryClosing and tracks it as
                            // temporary again. _setContent skips the temp-file check, so the path
                            // is used as stored.
                            if (null != prevContents && !prevContents.isEmpty()) {
                                TicketFileDescriptor descriptor = fileManager.toTicketFileDescriptor(new File(prevContents));
                                if (null != descriptor) {
                                    TempFileTracker.track(descriptor.getFile());
                                    try {
                                        _setContent(descriptor);
                                    } catch (IOException ex) {
                                        Logger.getLogger(TicketPackage.class.getName()).
                                                log(Level.INFO, "Error while restoring previous Package contents.", ex);
                                    }
                                }
                            }
                        }

                        @Override
                        public boolean lotteryClosing(boolean isAppClosing, String message) {
                            // When the whole application closes, running tasks are neither asked
                            // about nor released here. Otherwise the user may veto closing the
                            // lottery by keeping them.
                            if (!isAppClosing
                                    && accessManager.isReadingOrWriting()) {
                                if (accessManager.askCancelAllAccessFor(message)) {
                                    boolean wasReading = accessManager.isReading();
                                    boolean wasWriting = accessManager.isWriting();
                                    accessManager.releaseAll();
                                    fireReadInProgress(wasReading);
                                    fireWriteInProgress(wasWriting);
                                } else {
                                    return false;
                                }
                            }
                            Preferences prefs = Lottery.getCurrent().getPreferences().node("pkg");
                            // Untracked so the file outlives the session, and its path is stored
                            // for the next lotteryOpened. An empty package stores an empty string,
                            // so nothing is restored.
                            if (!isEmpty() && content != null) {
                                TempFileTracker.untrack(content.getFile());
                                prefs.put("contents", content.getFile().getAbsolutePath());
                            } else {
                                prefs.put("contents", "");
                            }
                            return true;
                        }
                    };
        }
        return lotteryListener;
    }

    private boolean isTempTicketFile(TicketFileDescriptor file) {
        boolean res = fileManager.isTempTicketFile(file);
        if (!res) {
            Preferences prefs = Lottery.getCurrent().getPreferences().node("pkg");
            String prevContents = prefs.get("contents", "");
            if (null != prevContents && !prevContents.isEmpty()) {
                TicketFileDescriptor prevContent = fileManager.toTicketFileDescriptor(new File(prevContents));
                if (null != prevContent) {
                    // Accepted when it is the file recorded at the last close, compared by file.
                    res = file.getFile().equals(prevContent.getFile());
                }
            }
        }
        return res;
    }

    void setLastInsertedStreamName(String name) {
        lastInsertedStreamName = name;
    }

    String getLastInsertedStreamName() {
        return lastInsertedStreamName;
    }

    LotteryService getLotteryService() {
        if (null == lotteryService) {
            lotteryService =
                    new LotteryService() {

                        @Override
                        public void initialize() {
                            // Must be set before setContent, which is refused while not running.
                            // setModified(false) follows because setContent marks the package
                            // modified.
                            isRunning = true;
                            LotteryManager.getDefault().
                                    addListener(getLotteryListener());
                            try {
                                setContent(fileManager.createTempFile());
                                setModified(false);
                            } catch (IOException ioException) {
                                Logger.getLogger(TicketPackage.class.getName()).
                                        log(Level.SEVERE, NbBundle.getMessage(TicketPackage.class,
                                        "Err_InitializePackage"), ioException);
                            }
                        }

                        @Override
                        public void terminate() {
                            // Cleared first so that direct reads and writes fail and _setContent
                            // refuses new content. The handle is then closed and nulled under
                            // LOCK.
                            isRunning = false;
                            LotteryManager.getDefault().
                                    removeListener(getLotteryListener());
                            try {
                                synchronized (LOCK) {
                                    if (null != file) {
                                        file.close();
                                        file = null;
                                    }
                                }
                            } catch (IOException ioException) {
                                Logger.getLogger(TicketPackage.class.getName()).
                                        log(Level.INFO, "Error while closing package file.", ioException);
                            }
                        }
                    };

        }
        return lotteryService;
    }
}
