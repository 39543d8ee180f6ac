package com.cyleno.core.api;

import com.cyleno.core.api.io.TicketInputStreamProvider;

import java.io.IOException;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Cancellable;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;

/** Runnable implementation that offers task cancellation and is intended to be submitted to a {@link
 * org.openide.util.RequestProcessor RequestProcessor} instance for execution.
 * 
 *
 * @see TaskExecutor
 */
public abstract class TaskRunnable<T extends TaskAccessor> implements Runnable, Cancellable {
    protected final TaskExecutor<T> executor;
    private final TaskListener listener;
    private ProgressHandle progress;

    /**
     * Package-private, so only the nested runnables exist. The listener may be null; it is always
     * null-checked.
     */
    TaskRunnable(TaskExecutor<T> executor, TaskListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /** Creates a task runnable for tasks with a ticket input stream.
     * 
     * @param executor The task executor.
     * 
     * @param streamProvider Ticket stream provider.
     * 
     * @param listener Optional task lifecycle listener.
     * 
     * @return A {@link TaskRunnable} implementation for tasks with optional
     *      lifecycle listener.
     */
    public static TaskRunnable create(TaskExecutor<StreamTaskAccessor> executor,
                                       TicketInputStreamProvider streamProvider,
                                       TaskListener listener) {
      Parameters.notNull("executor", executor);
      Parameters.notNull("streamProvider", streamProvider);
      
      return new StreamTaskRunnable(executor, streamProvider, listener);

    }

    /** Creates a task runnable for tasks that do not use any underlying ticket
     * input stream.
     * @param executor The task executor.
     * 
     * @param listener Optional task lifecycle listener.
     * 
     * @return A {@link TaskRunnable} implementation for tasks with optional
     *      lifecycle listener.
     */
    public static TaskRunnable create(TaskExecutor<TaskAccessor> executor,
                                       TaskListener listener) {
      Parameters.notNull("executor", executor);
      
      return new DefaultTaskRunnable(executor, listener);
    }

    /** {@inheritDoc}
     */
    public void run() {
        String displayName = executor.getDisplayName();

        // The handle is registered with this object as its Cancellable, so a cancel from the
        // progress UI ends up in cancel().
        progress = ProgressHandleFactory.createHandle(displayName, this);
        progress.start();
        
        // The accessor's abort flag is never reset. If the same runnable runs a second time, the
        // task starts already cancelled.
        getAccessor().setProgress(progress);

        try {
            if(null != listener) {
              listener.taskStarted();
            }
            
            execute(progress);
        } catch (IOException ioE) {
            Exceptions.attachLocalizedMessage(ioE, NbBundle.getMessage(TaskRunnable.class,
                    "Err_ExecuteTask", displayName));
            Exceptions.printStackTrace(ioE);
        } catch (ThreadDeath td) {
            // ThreadDeath must propagate to stop the thread. Every other Throwable is reported and
            // swallowed.
            throw td;
        } catch (Throwable e) {
            Exceptions.attachLocalizedMessage(e, NbBundle.getMessage(TaskRunnable.class,
                    "Err_ExecuteTask", displayName));
            Exceptions.printStackTrace(e);
        } finally {
            if(null != progress) progress.finish();
            if(null != listener) {
              // The listener reads the cancel state before the abort below, so it reports true
              // only when cancellation was actually requested.
              listener.taskFinished(getAccessor().isCancelRequested());
            }
            
            // Marks the accessor cancelled after every run, so streams still holding it stop
            // reading.
            getAccessor().abort();
        }
    }

    /** {@inheritDoc}
     * 
     * <p>In case cancellation is requested, it is up to the {@link #executor}
     * implementation to check for cancellation using the <code>isCancelRequested</code>
     * method in the {@link TaskAccessor} interface and react to it.</p>
     * 
     * @return Always {@code true}.
     */
    public boolean cancel() {
        // This only requests cancellation. The executor must poll isCancelRequested to stop.
        if(null != progress) progress.finish();
        getAccessor().abort();
        return true;
    }

    abstract void execute(ProgressHandle progress) throws IOException;
    abstract TaskAccessorImpl getAccessor();

    /**
     * Runs the executor against a StreamTaskAccessorImpl wrapping the given provider.
     */
    private static class StreamTaskRunnable extends TaskRunnable<StreamTaskAccessor> {
        private final StreamTaskAccessorImpl streamAccessor;

        private StreamTaskRunnable(TaskExecutor<StreamTaskAccessor> executor, TicketInputStreamProvider streamProvider,
                TaskListener listener) {
            super(executor, listener);
            this.streamAccessor = new StreamTaskAccessorImpl(streamProvider);
        }

        protected void execute(ProgressHandle progress) throws IOException {
            executor.execute(streamAccessor, progress);
        }

        TaskAccessorImpl getAccessor() {
            return streamAccessor;
        }
    }

    /**
     * Runs the executor against a plain TaskAccessorImpl with no stream.
     */
    private static class DefaultTaskRunnable extends TaskRunnable<TaskAccessor> {
        private final TaskAccessorImpl accessor;

        private DefaultTaskRunnable(TaskExecutor<TaskAccessor> executor, TaskListener listener) {
            super(executor, listener);
            this.accessor = new TaskAccessorImpl();
        }

        protected void execute(ProgressHandle progress) throws IOException {
            executor.execute(accessor, progress);
        }

        TaskAccessorImpl getAccessor() {
            return accessor;
        }
    }
}
