/*
 * Carries a task executor onto a thread. run creates and starts a progress handle named after the
 * executor, gives it to the accessor, notifies the listener and runs the executor; in every case
 * it then finishes the handle, reports to the listener and aborts the accessor. The two factory
 * methods pick the subclass, pairing the executor with either a stream-backed or a plain accessor.
 * The runnable is registered as the handle's Cancellable, so a user cancel reaches cancel, which
 * executors observe through isCancelRequested.
 */
package com.cyleno.core.api;

import com.cyleno.core.api.io.TicketInputStreamProvider;

import java.io.IOException;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Cancellable;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;

/**
 * The runnable which is the carrier of the task executor to the scheduler.
 * @see TaskExecutor
 */
public abstract class TaskRunnable<T extends TaskAccessor> implements Runnable, Cancellable
{
	protected final TaskExecutor<T>	executor;

	private final TaskListener listener;

	private ProgressHandle progress;

	public static TaskRunnable create(TaskExecutor<StreamTaskAccessor> executor,
			                          TicketInputStreamProvider streamProvider,
					                  TaskListener listener
									 )
	{
		Parameters.notNull("executor", executor);
		Parameters.notNull("streamProvider", streamProvider);
		return new StreamTaskRunnable(executor, streamProvider, listener);
	}

	public static TaskRunnable create(TaskExecutor<TaskAccessor> executor, TaskListener listener)
	{
		Parameters.notNull("executor", executor);
		return new DefaultTaskRunnable(executor, listener);
	}

	TaskRunnable(TaskExecutor<T> executor, TaskListener listener)
	{
		this.executor = executor;
		this.listener = listener;
	}

	@Override
	public void run()
	{
		String displayName = executor.getDisplayName();
		progress = ProgressHandleFactory.createHandle(displayName, this);
		progress.start();
		// This runs before the try, so a failure here skips the finally block and the listener is
		// not told.
		getAccessor().setProgress(progress);
		try {
			if (null != listener) {
				listener.taskStarted();
			}

			execute(progress);

		} catch (IOException ioE) {
			Exceptions.attachLocalizedMessage(ioE, NbBundle.getMessage(TaskRunnable.class, "Err_ExecuteTask", displayName));
			Exceptions.printStackTrace(ioE);
			// return and finish it
		} catch (ThreadDeath td) {
			throw td;
		} catch (Throwable e) {
			Exceptions.attachLocalizedMessage(e, NbBundle.getMessage(TaskRunnable.class, "Err_ExecuteTask", displayName));
			Exceptions.printStackTrace(e);
			// return and finish it
		} finally {

			// clean up progress
			if (null != progress) {
				progress.finish();
			}
			if (null != listener) {
				// The cancel state is read before the abort that follows, so taskFinished gets
				// true only if a cancel or abort happened earlier; reading it afterwards would
				// report every run as cancelled.
				listener.taskFinished(getAccessor().isCancelRequested());
			}
			// gracefully finish the task
			getAccessor().abort();
		}
	}


	/**
	 * The user has requested to cancel the task. This finishes the progress handle
	 * and aborts the task.
	 */
	@Override
	public boolean cancel()
	{
		if (null != progress) {
			progress.finish();
		}

		// Always returns true, so every cancel request is accepted.
		getAccessor().abort();

		return true;

	}

	abstract void execute(ProgressHandle progress) throws IOException;

	abstract TaskAccessorImpl getAccessor();


	private static class StreamTaskRunnable extends TaskRunnable<StreamTaskAccessor>
	{
		private final StreamTaskAccessorImpl streamAccessor;

		private StreamTaskRunnable(TaskExecutor<StreamTaskAccessor> executor,
					TicketInputStreamProvider streamProvider,
					TaskListener listener)
		{
			super(executor, listener);
			// Each runnable builds its own accessor, so abort state belongs to this runnable
			// alone.
			streamAccessor = new StreamTaskAccessorImpl(streamProvider);
		}

		@Override
		protected void execute(ProgressHandle progress) throws IOException
		{
			executor.execute(streamAccessor, progress);
		}
		
		@Override
		TaskAccessorImpl getAccessor()
		{
			return streamAccessor;
		}
	}

	private static class DefaultTaskRunnable extends TaskRunnable<TaskAccessor>
	{
		private final TaskAccessorImpl accessor;

		private DefaultTaskRunnable(TaskExecutor<TaskAccessor> executor, TaskListener listener)
		{
			super(executor, listener);
			accessor   = new TaskAccessorImpl();
		}

		@Override
		protected void execute(ProgressHandle progress) throws IOException
		{
			executor.execute(accessor, progress);
		}
		
		@Override
		TaskAccessorImpl getAccessor()
		{
			return accessor;
		}
	}
}
