/*
 * Keeps bounded undo and redo histories of file-backed package snapshots and replays them into a
 * TicketPackage on a background thread. store pushes a snapshot and discards the whole redo
 * history. undo and redo run on the Swing event thread: they take the newest entry, wrap an
 * executor from createUndoExecutor or createRedoExecutor in pkg.createWriter, and start that
 * writer on a new thread. The executor records the package's current content, sets the lock so any
 * store call during the apply is ignored, applies the snapshot, then moves the recorded content
 * onto the opposite list. Listeners get change events after a store and, through invokeLater,
 * after undo and redo work.
 */
package com.cyleno.core.api.ticketpackage;

import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.util.Parameters;

class BackupStorage {

    /**
     * Oldest entry first, newest last; undo takes the last element. Each entry's file is deleted
     * when the entry is evicted or dropped.
     */
    private final ArrayList<com.cyleno.core.api.io.TicketFileDescriptor> undoItems;
    private final ArrayList<com.cyleno.core.api.io.TicketFileDescriptor> redoItems;
    private final Set<ChangeListener> listeners = new HashSet<ChangeListener>(20);
    /**
     * While true, store returns without recording; it is set only around setPackageContent in the
     * executors.
     */
    private boolean locked = false;

    public BackupStorage() {
        // The capacity is the limit plus one because addItem appends before it trims, so a list
        // briefly holds one extra entry.
        undoItems = new ArrayList<com.cyleno.core.api.io.TicketFileDescriptor>(getMaxUndoCount() + 1);
        redoItems = new ArrayList<com.cyleno.core.api.io.TicketFileDescriptor>(getMaxUndoCount() + 1);
    }

    public void store(com.cyleno.core.api.io.TicketFileDescriptor content) {
        synchronized (this) {
            // The zero-limit check is needed: with a limit of 0, addItem would append the new
            // entry and at once evict it, deleting the caller's file.
            if (null == content || getMaxUndoCount() == 0 || locked) {
                return;
            }

            addItem(undoItems, content);
            // A new change makes the redo history stale, so its entries and files are dropped.
            for (com.cyleno.core.api.io.TicketFileDescriptor tfd : redoItems) {
                if (!tfd.getFile().delete()) {
                    Logger.getLogger(BackupStorage.class.getName()).log(Level.FINE, "Failed to delete file: " + tfd.getFile().getAbsolutePath());
                }
            }
            redoItems.clear();

        }
        // Fired after the monitor is released, so listeners run without holding this object's
        // lock.
        fireStateChange();
    }

    void lock() {
        synchronized (this) {
            locked = true;
        }
    }

    void unlock() {
        synchronized (this) {
            locked = false;
        }
    }

    boolean canUndo() {
        return !undoItems.isEmpty();
    }

    boolean canRedo() {
        return !redoItems.isEmpty();
    }

    /**
     * Must be called on the event thread. The entry stays in undoItems until the executor
     * succeeds, so a failed createWriter leaves both lists unchanged. Returns the started thread
     * so the caller can join it.
     */
    Thread undo(TicketPackage pkg) throws CannotUndoException {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException();
        }
        Parameters.notNull("pkg", pkg);
        Thread res;

        synchronized (this) {
            if (!canUndo()) {
                throw new CannotUndoException();
            }
            com.cyleno.core.api.io.TicketFileDescriptor tfd = undoItems.get(undoItems.size() - 1);

            // A null writer means no write could be started; this is reported as
            // CannotUndoException.
            Runnable r = pkg.createWriter(createUndoExecutor(tfd, pkg), null);
            if (null == r) {
                throw new CannotUndoException();
            }
            Utilities.logActivity("Package - undo");
            // The thread starts inside the synchronized block, so the executor's lock() call waits
            // until undo leaves the block.
            res = new Thread(r);
            res.start();
        }
        return res;

    }

    /**
     * Mirrors undo, taking the newest redo entry and applying it through createRedoExecutor.
     */
    Thread redo(TicketPackage pkg) throws CannotRedoException {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException();
        }
        Parameters.notNull("pkg", pkg);
        Thread res;


        synchronized (this) {
            if (!canRedo()) {
                throw new CannotRedoException();
            }
            assert redoItems.size() > 0;

            com.cyleno.core.api.io.TicketFileDescriptor tfd = redoItems.get(redoItems.size() - 1);

                    Runnable r = pkg.createWriter(createRedoExecutor(tfd, pkg), null);
        if (null == r) {
            throw new CannotRedoException();
        }
        Utilities.logActivity("Package - redo");
        res = new Thread(r);
        res.start();
        }

        
        return res;
    }

    void addChangeListener(ChangeListener l) {
        Parameters.notNull("listener", l);
        listeners.add(l);
    }

    void removeChangeListener(ChangeListener l) {
        Parameters.notNull("listener", l);
        listeners.remove(l);
    }

    /**
     * On success the snapshot leaves the undo list and the replaced content is recorded for redo
     * through storeRedo. On failure the snapshot cannot be applied, so it is dropped and its file
     * deleted, the user is warned, and the change event is queued on the event thread.
     */
    TaskExecutor<WritePackageAccessor> createUndoExecutor(final com.cyleno.core.api.io.TicketFileDescriptor tfd, final TicketPackage pkg) {
        return new TaskExecutor<WritePackageAccessor>(NbBundle.getMessage(BackupStorage.class, "LBL_Undo")) {

            @Override
            public void execute(WritePackageAccessor accessor, ProgressHandle progress) throws IOException {
                // Read before the apply, because after setPackageContent the package would return
                // the snapshot being restored.
                com.cyleno.core.api.io.TicketFileDescriptor prevFile = pkg.getContent();
                lock();
                try {
                    accessor.setPackageContent(tfd);
                } catch (IOException ioE) {
                    Logger.getLogger(BackupStorage.class.getName()).log(Level.INFO, "Undo failed", ioE);
                    NotifyDescriptor nd = new NotifyDescriptor.Message(NbBundle.getMessage(BackupStorage.class, "Err_UndoFailed"), NotifyDescriptor.WARNING_MESSAGE);
                    DialogDisplayer.getDefault().notifyLater(nd);
                    undoItems.remove(tfd);
                    if (!tfd.getFile().delete()) {
                        Logger.getLogger(BackupStorage.class.getName()).log(Level.FINE, "Cannot delete file: " + tfd.getFile(), ioE);
                    }
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            fireStateChange();
                        }
                    });
                    return;
                } finally {
                    // Unlocking in finally keeps a failed apply from leaving store disabled.
                    unlock();
                }
                undoItems.remove(tfd);
                storeRedo(prevFile);
            }
        };

    }

    /**
     * Called from the worker thread, so the event is queued with invokeLater rather than fired
     * directly.
     */
    void storeRedo(com.cyleno.core.api.io.TicketFileDescriptor prevFile) {
        addItem(redoItems, prevFile);
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                fireStateChange();
            }
        });
    }

    /**
     * Unlike createUndoExecutor, the change event is queued from finally, so it is scheduled on
     * both the success and the failure path. On success the replaced content goes to the undo list
     * through addItem, which, unlike store, keeps the redo history.
     */
    TaskExecutor<WritePackageAccessor> createRedoExecutor(final com.cyleno.core.api.io.TicketFileDescriptor tfd, final TicketPackage pkg) {
        return new TaskExecutor<WritePackageAccessor>(NbBundle.getMessage(BackupStorage.class, "LBL_Redo")) {

            @Override
            public void execute(WritePackageAccessor accessor, ProgressHandle progress) throws IOException {
                com.cyleno.core.api.io.TicketFileDescriptor prevFile = pkg.getContent();
                lock();
                try {
                    accessor.setPackageContent(tfd);
                } catch (IOException ioE) {
                    Logger.getLogger(BackupStorage.class.getName()).log(Level.INFO, "Redo failed", ioE);
                    NotifyDescriptor nd = new NotifyDescriptor.Message(NbBundle.getMessage(BackupStorage.class, "Err_RedoFailed"), NotifyDescriptor.WARNING_MESSAGE);
                    DialogDisplayer.getDefault().notifyLater(nd);
                    redoItems.remove(tfd);
                    if (!tfd.getFile().delete()) {
                        Logger.getLogger(BackupStorage.class.getName()).log(Level.FINE, "Cannot delete file: " + tfd.getFile(), ioE);
                    }
                    return;
                } finally {
                    unlock();
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            fireStateChange();
                        }
                    });
                }

                redoItems.remove(tfd);
                addItem(undoItems, prevFile);
            }
        };

    }

    /**
     * Appends, then evicts at most one oldest entry. Example: with a limit of 10 and 10 entries,
     * adding an 11th makes the size 11 > 10, so index 0 is removed and its file deleted. If the
     * limit is lowered, the list stays at its current size, because each call removes only one
     * entry.
     */
    void addItem(ArrayList<com.cyleno.core.api.io.TicketFileDescriptor> items, com.cyleno.core.api.io.TicketFileDescriptor content) {
        items.add(content);
        if (items.size() > getMaxUndoCount()) {
            com.cyleno.core.api.io.TicketFileDescriptor tfd = items.remove(0);
            File f = tfd.getFile();
            if (!f.delete()) {
                Logger.getLogger(BackupStorage.class.getName()).log(Level.FINE, "Failed to delete file: " + f.getAbsolutePath());
            }
        }

    }

    /**
     * Returns the live list, not a copy.
     */
    ArrayList<com.cyleno.core.api.io.TicketFileDescriptor> getUndoItems() {
        return undoItems;
    }

    ArrayList<com.cyleno.core.api.io.TicketFileDescriptor> getRedoItems() {
        return redoItems;
    }

    /**
     * Read from module preferences on every call, default 10, so a changed preference applies to
     * the next store. It is final because the constructor calls it.
     */
    final int getMaxUndoCount() {
        return NbPreferences.forModule(BackupStorage.class).getInt("maxUndoCount", 10);
    }

    /**
     * The snapshot of listeners lets a listener add or remove listeners during notification
     * without disturbing the loop.
     */
    void fireStateChange() {
        List<ChangeListener> tmp = null;
        synchronized (this) {
            tmp = new ArrayList<ChangeListener>(listeners);
        }
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : tmp) {
            l.stateChanged(e);
        }
    }
}
