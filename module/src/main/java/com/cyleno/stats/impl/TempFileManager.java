/*
 * Creates temporary files in the current lottery's "tmp" folder and deletes them when they are
 * disposed, retrying in the background when a file cannot be removed at once. A file that is
 * created goes into trackedFiles. dispose() or clear() moves it to filesToDispose and records its
 * name in a preferences node. The run() loop, posted once when the single instance is built,
 * retries deletion every 3 seconds, and start() posts a one-pass cleaner that deletes names
 * recorded by an earlier session. unmapBuffer() releases a mapped buffer reflectively through its
 * cleaner.
 */
package com.cyleno.stats.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.ui.impl.Utilities;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class TempFileManager implements Runnable {

    /**
     * Files from newTempFile() that have not been disposed or cleared yet, kept so that clear()
     * can hand all of them to the deletion loop.
     */
    private final ArrayList<File> trackedFiles = new ArrayList<File>(300);
    /**
     * Deletions that failed, waiting for a retry; the list is also the monitor that dispose() and
     * clear() notify to wake run().
     */
    private final ArrayList<File> filesToDispose = new ArrayList<File>(300);
    /**
     * Set by abort(); stops both the retry loop and the previous-session cleaner.
     */
    private boolean aborted = false;
    private static final Logger LOG = Logger.getLogger(TempFileManager.class.getName());
    /**
     * True only when "java.version" starts with "1.6"; unmapBuffer() does nothing otherwise.
     */
    private static final boolean JDK6 = System.getProperty("java.version").startsWith("1.6");
    private static final org.openide.util.RequestProcessor RP = new org.openide.util.RequestProcessor(TempFileManager.class);

    /**
     * Posting here starts the retry loop as soon as Holder first builds the instance.
     */
    private TempFileManager() {
        RP.post(this);
    }

    public static TempFileManager getDefault() {
        return Holder.instance;
    }

    /**
     * Gets the "stats" prefix and ".tmp" suffix; deleteOnExit acts as a last resort if the file is
     * still there at JVM exit.
     */
    public File newTempFile() throws IOException {
        File tmpFile = File.createTempFile("stats", ".tmp", getTempFolder());
        tmpFile.deleteOnExit();
        trackedFiles.add(tmpFile);
        return tmpFile;
    }

    /**
     * Tries to delete at once; only a failed delete is queued for the loop and recorded in
     * preferences.
     */
    public void dispose(File tmpFile) {
        trackedFiles.remove(tmpFile);
        if (tmpFile.delete()) {
            return;
        }
        synchronized (filesToDispose) {
            filesToDispose.add(tmpFile);
            filesToDispose.notifyAll();
            // The file name is the preference key (an absolute path can exceed the 80-character key
            // limit), and the value is never read.
            getPreferences().putBoolean(tmpFile.getName(), true);
        }
    }

    /**
     * Falls back to user.home/tmp, creating it, when the lottery directory is missing or is not a
     * directory; in the normal case "tmp" is not created here.
     */
    private File getTempFolder() {
        File lotteryDir = Lottery.getCurrent().getLotteryDir();
        if (!lotteryDir.exists() || !lotteryDir.isDirectory()) {
            LOG.log(Level.INFO, "Invalid lottery dir: " + lotteryDir);
            lotteryDir = new File(System.getProperty("user.home"));
            new File(lotteryDir, "tmp").mkdirs();
        }
        return new File(lotteryDir, "tmp");
    }

    /**
     * Reads the recorded names when the cleaner runs, not when it is posted.
     */
    void start() {
        Runnable deleter = previousSessionCleaner(getPreferences());
        RP.post(deleter);
    }

    void abort() {
        aborted = true;
    }


    /**
     * A key is removed when its file is deleted or is already gone; a failed delete keeps the key,
     * so a later start() tries again. The cleaner waits 1 second between entries and stops after
     * the current entry once aborted is set.
     */
    private Runnable previousSessionCleaner(final Preferences prefs) {
        return new Runnable() {
            @SuppressWarnings("SleepWhileInLoop")
            @Override
            public void run() {
                String[] names = null;
                try {
                    names = prefs.keys();
                } catch (BackingStoreException e) {
                    LOG.log(Level.INFO, null, e);
                    return;
                }
                for (String key : names) {
                    String fileName = key;
                    if (null != fileName) {
                        File f = new File(getTempFolder(), fileName);
                        if (f.exists()) {
                            if (f.delete()) {
                                prefs.remove(key);
                            } else {
                                LOG.log(Level.FINE, "Cannot delete temp file from previous session: " + f.getAbsolutePath());
                            }
                        } else {
                            prefs.remove(key);
                        }
                    }
                    if (aborted) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        //ignore, continue loop
                    }
                }
            }
        };
    }

    @Override
    @SuppressWarnings("SleepWhileInLoop")
    public void run() {
        // Looks at the head entry without removing it, so a file that cannot be deleted stays
        // queued and is tried again after the 3 second pause.
        while (!aborted) {
            File toDelete = null;
            synchronized (filesToDispose) {
                if (!filesToDispose.isEmpty()) {
                    toDelete = filesToDispose.get(0);
                }
            }
            if (null == toDelete) {
                synchronized (filesToDispose) {
                    try {
                        filesToDispose.wait();
                    } catch (InterruptedException ex) {
                        //ignore, continue loop.
                    }
                }
                continue;
            }

            // The preference entry is kept; the next session's cleaner drops it because the file
            // no longer exists.
            if (!toDelete.exists() ||
                    toDelete.delete()) {
                synchronized (filesToDispose) {
                    filesToDispose.remove(toDelete);
                }
            }
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ex) {
                //ignore, continue loop
            }
        }
    }

    /**
     * Moves every tracked file to the disposal list and records each name in preferences.
     */
    void clear() {
        // Holding the monitor while copying keeps run() from seeing a partly added batch.
        synchronized (filesToDispose) {
            filesToDispose.addAll(trackedFiles);
            filesToDispose.notifyAll();

            Preferences prefs = getPreferences();
            for (File f : trackedFiles) {
                prefs.putBoolean(f.getName(), true);
            }
            // Files cleared here are no longer tracked, so a later dispose() of one of them only
            // tries the immediate delete again.
            trackedFiles.clear();
        }
    }

    /**
     * Returns without acting unless JDK6 is true and the buffer is non-null. Otherwise it calls
     * the buffer's "cleaner" method and then "clean" on the result, inside a privileged block. Any
     * failure is logged at FINE.
     */
    public static void unmapBuffer(final MappedByteBuffer buffer) {
        if (!JDK6) {
            return;
        }
        if (null == buffer) {
            return;
        }
        AccessController.doPrivileged(new PrivilegedAction<Object>() {

            @Override
            public Object run() {

                try {
                    Method getCleanerMethod = buffer.getClass().getMethod("cleaner");
                    getCleanerMethod.setAccessible(true);
                    Object cleaner = getCleanerMethod.invoke(buffer);
                    if (null != cleaner) {
                        Method cleanMethod = cleaner.getClass().getMethod("clean");
                        if (null != cleanMethod) {
                            cleanMethod.setAccessible(true);
                            cleanMethod.invoke(cleaner);
                        }
                    }

                } catch (ThreadDeath td) {
                    // ThreadDeath is rethrown so that stopping the thread still works through the
                    // broad catch below.
                    throw td;
                } catch (Throwable e) {
                    LOG.log(Level.FINE, null, e);
                }

                return null; // nothing to return

            }});

    }

    private static class Holder {

        private static final TempFileManager instance = new TempFileManager();
    }

    /**
     * Records are kept per lottery: the "tempFiles" node sits under this class's node in the
     * current lottery's preferences.
     */
    private Preferences getPreferences() {
        Preferences prefs = Lottery.getCurrent().getPreferences();
        prefs = Utilities.nodeForClass(prefs, TempFileManager.class);
        return prefs.node("tempFiles");
    }
}
