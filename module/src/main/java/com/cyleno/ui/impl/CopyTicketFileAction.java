/*
 * Copies one ticket file to a file the user picks, on a background processor. The action is
 * enabled only when a source exists. When it runs, it asks for a target, tells the callback the
 * task started, then posts a job that reads the tickets one at a time into one buffer, writes each
 * and advances the progress. An IOException is logged. The callback is then told the task
 * finished, whether the copy worked or not.
 */
package com.cyleno.ui.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskListener;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.io.TicketOutputStream;
import com.cyleno.util.ProgressHandleWrapper;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.util.Exceptions;
import org.openide.util.RequestProcessor;

/**
 * Copies a ticket file to a file the user chooses, in a background task with progress.
 */
public class CopyTicketFileAction extends AbstractAction {

    private static final RequestProcessor RP = new RequestProcessor(CopyTicketFileAction.class);
    private final TicketFileDescriptor source;
    private final String progressTitle;
    private final String dialogTitle;
    private final TaskListener callback;
    private final TicketFileManager fileManager;
    private final TicketFactory factory;

    private CopyTicketFileAction(TicketFileDescriptor source, String progressTitle, String dialogTitle,
            TaskListener callback, TicketFileManager fileManager, TicketFactory factory) {
        this.source = source;
        this.progressTitle = progressTitle;
        this.dialogTitle = dialogTitle;
        this.callback = callback;
        this.fileManager = fileManager;
        this.factory = factory;
        // With a null source the action stays disabled, because actionPerformed and copy read from
        // the source without checking for null.
        setEnabled(null != source);
    }

    /**
     * Uses the default file manager and the current lottery's ticket factory; the other overload
     * takes both from the caller.
     */
    public static Action create(TicketFileDescriptor source, String progressTitle, String dialogTitle, TaskListener callback) {
        Lottery l = Lottery.getCurrent();
        return create(source, progressTitle, dialogTitle, callback, TicketFileManager.getDefault(), l.getTicketFactory());
    }

    public static Action create(TicketFileDescriptor source, String progressTitle, String dialogTitle, TaskListener callback,
            TicketFileManager fileManager, TicketFactory factory) {
        return new CopyTicketFileAction(source, progressTitle, dialogTitle, callback, fileManager, factory);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The chooser opens in the current lottery's directory. A null target means the user
        // cancelled: nothing is posted and the callback is not told.
        final TicketFileDescriptor target = fileManager.browseForFile(null, false, Lottery.getCurrent().getLotteryDir(), dialogTitle);
        if (null == target)
            return;
        // taskStarted runs on the calling thread before the job is posted, so it always comes
        // before the matching taskFinished.
        if (null != callback)
            callback.taskStarted();
        RP.post(new Runnable() {
            @Override
            public void run() {
                ProgressHandle progress = ProgressHandle.createHandle(progressTitle);
                progress.start();
                try {
                    // The progress is sized by the source's ticket count and advances once for
                    // each ticket copied.
                    copy(source, target, factory, new ProgressHandleWrapper(progress, source.getTicketCount()));
                } catch (IOException ioE) {
                    // A failed copy is only logged, and the target may be left partly written.
                    Exceptions.printStackTrace(ioE);
                } finally {
                    progress.finish();
                    // finished(false) is reported after both success and failure, and only after
                    // the progress handle is finished.
                    if (null != callback)
                        callback.taskFinished(false);
                }
            }
        });
    }

    /**
     * Static and package-private, so it can run without the action or its dialog. The caller
     * starts and finishes the progress; this method only advances it.
     */
    static void copy(TicketFileDescriptor source, TicketFileDescriptor target, TicketFactory factory,
            ProgressHandleWrapper progress) throws IOException {
        // One buffer serves every ticket: read fills it and write uses it before the next read
        // overwrites it.
        TicketBuffer buffer = factory.createTicketBuffer();
        TicketInputStream in = source.getInputStream();
        try {
            // The output is opened inside the input's try, so the input is closed even when
            // opening the output fails.
            TicketOutputStream out = target.getOutputStream();
            try {
                // read returns false at the end of the stream, so an empty source gives an empty
                // target.
                while (in.read(buffer)) {
                    out.write(buffer);
                    progress.increment();
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
