/*
 * Runs one TaskExecutor against one package accessor on the calling thread, inside a progress
 * handle whose cancel action is this object. run starts the handle, notifies the optional listener
 * and executes the task, reporting failures instead of rethrowing them. In every case it then
 * releases the accessor, finishes the handle and tells the listener whether a cancel was
 * requested.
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

    
    public ExecutorRunnable(TaskExecutor<T> executor, T accessor, TaskListener callback) {
        Parameters.notNull("executor", executor);
        Parameters.notNull("accessor", accessor);
        
        this.executor = executor;
        this.accessor = accessor;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        String displayName = executor.getDisplayName();
        // Passing this as the Cancellable lets the progress UI call cancel().
        progress = ProgressHandleFactory.createHandle(displayName, this);
        progress.start();
        accessor.setProgress(progress);
        
        try {
            if (null != callback) {
                callback.taskStarted();
            }
            executor.execute(accessor, progress);
        }
        catch (IOException ioE) {
            Exceptions.attachLocalizedMessage(ioE, NbBundle.getMessage(ExecutorRunnable.class, "Err_ProcessTickets"));
            Exceptions.printStackTrace(ioE);
        }
        catch (ThreadDeath td) {
            throw td;
        }
        catch (Throwable e) {
            Exceptions.attachLocalizedMessage(e, NbBundle.getMessage(ExecutorRunnable.class, "Err_ExecuteTask", displayName));
            Exceptions.printStackTrace(e);
        }
        finally {
            // The cancel flag is read before release and abort are called, and that value is what
            // taskFinished receives.
            boolean aborted = accessor.isCancelRequested();
            accessor.release();
            progress.finish();
            if (null != callback) {
                callback.taskFinished(aborted);
            }
            accessor.abort();
        }
    }

    @Override
    public boolean cancel() {
        // progress is still null if cancel arrives before run has created the handle. The method
        // always returns true.
        if (null != progress) {
            progress.finish();
        }
        accessor.abort();
        accessor.release();
        
        return true;
    }
}
