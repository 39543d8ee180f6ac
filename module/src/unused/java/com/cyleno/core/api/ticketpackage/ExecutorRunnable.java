/*
 * Runs a TaskExecutor against an accessor on the calling thread, under a progress handle that the
 * user can cancel. run creates the handle with this object as its Cancellable, notifies the
 * callback, and executes. It reports IOExceptions and other Throwables through Exceptions with a
 * localized message. In finally it finishes the progress, reports the cancel state to the
 * callback, and aborts and releases the accessor. cancel performs the same finish, abort and
 * release at once, so these calls can run twice on one accessor.
 */
package com.cyleno.core.api.ticketpackage;

import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TaskListener;

import java.io.IOException;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Cancellable;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;

final class ExecutorRunnable<T extends PackageAccessor> implements Runnable, Cancellable {

    private final TaskExecutor<T> executor;
    private final T accessor;
    private final TaskListener callback;
    private ProgressHandle progress;

    public ExecutorRunnable(
        TaskExecutor<T> executor,
        T accessor,
        TaskListener callback)
    {
        Parameters.notNull("executor", executor);
        Parameters.notNull("accessor", accessor);
        this.executor = executor;
        this.accessor = accessor;
        this.callback = callback;
    }

    @Override
    public void run() {
        String displayName = executor.getDisplayName();
        progress = ProgressHandleFactory.createHandle(displayName, this);
        progress.start();
        accessor.setProgress(progress);

        try {
            if (null != callback) {
                callback.taskStarted();
            }
            executor.execute(accessor, progress);
        } catch (IOException ioE) {
            Exceptions.attachLocalizedMessage(ioE, NbBundle.getMessage(ExecutorRunnable.class, "Err_ProcessTickets"));
            Exceptions.printStackTrace(ioE);
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            Exceptions.attachLocalizedMessage(t, NbBundle.getMessage(ExecutorRunnable.class, "Err_ExecuteTask", displayName));
            Exceptions.printStackTrace(t);
        } finally {
            if (null != progress) {
                progress.finish();
            }
            if (null != callback) {
                // The cancel flag is read before abort and release are called.
                callback.taskFinished(accessor.isCancelRequested());
            }
            accessor.abort();
            accessor.release();
        }
    }

    @Override
    public boolean cancel() {
        if (null != progress) {
            progress.finish();
        }
        accessor.abort();
        accessor.release();
        return true;
    }
}
