package com.cyleno.core.impl.io;

import com.cyleno.core.impl.Accessor;

import javax.swing.SwingUtilities;

import org.openide.modules.ModuleInstall;

/**
 * Joins the temp ticket files and the current lottery to the application's start and exit: the
 * files left by the previous session are deleted after the start; on exit the lottery is closed
 * (its listeners may veto, its package path and preferences are stored) and the tracked temp
 * files are deleted.
 */
public class TempFilesInstaller extends ModuleInstall {

    @Override
    public void restored() {
        TempFileTracker.cleanPreviousSession();
    }

    @Override
    public boolean closing() {
        return SwingUtilities.isEventDispatchThread() ? Accessor.DEFAULT.closeLottery()
                : Accessor.DEFAULT.closeLotteryNotAWT();
    }

    @Override
    public void close() {
        TempFileTracker.deleteAllNow();
    }
}
