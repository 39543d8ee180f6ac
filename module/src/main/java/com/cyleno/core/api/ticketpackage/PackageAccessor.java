package com.cyleno.core.api.ticketpackage;

import com.cyleno.core.api.StreamTaskAccessor;
import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TicketFilterFactory;
import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.impl.io.CancellableBatchTicketInputStream;

import java.io.IOException;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;

/**
 * Gives a running task access to one package and carries its cancel flag and progress handle.
 */
public class PackageAccessor implements StreamTaskAccessor {

	private volatile boolean aborted = false;
	private final TaskExecutor<? extends PackageAccessor> executor;
	private final TicketPackage pkg;
	private ProgressHandle progress;
	/**
	 * Instance to synchronize all access to internals of
	 * <code>this</code>.
	 */
	protected final Object LOCK = new Object();

	PackageAccessor(TicketPackage pkg, TaskExecutor<? extends PackageAccessor> executor) {
		Parameters.notNull("pkg", pkg);
		Parameters.notNull("executor", executor);
		this.pkg = pkg;
		this.executor = executor;
	}

	final BatchTicketInputStream createStream() throws IOException {
		if (isCancelRequested()) {
			// After a cancel, readers get an empty stream instead of the package content.
			return BatchTicketInputStream.EMPTY;
		}
		// The wrapped stream is tied to this accessor's cancel flag.
		return new CancellableBatchTicketInputStream(pkg.createTicketInputStream(), this);
	}

	/**
	 * Returns the number of tickets in <code>this</code> package.
	 *
	 * @return the number of tickets in the package.
	 * @see TicketPackage#getTicketCount()
	 */
	@Override
	public final long getTicketCount() {
		return pkg.getTicketCount();
	}

	/**
	 * Indicates, whether aborting an execution has been requested.
	 *
	 * @return <code>true</code>, iff the current execution should try to
	 * abort it's task as soon as possible.
	 */
	@Override
	public final boolean isCancelRequested() {
		return aborted;
	}

	protected TicketPackage getPackage() {
		return pkg;
	}

	/**
	 * Indicates, that the running execution should be aborted as soon as
	 * possible.
	 */
	@Override
	public final void abort() {
		synchronized (LOCK) {
			aborted = true;
			if (null != progress) {
				// The handle is finished and dropped under the lock, so progress messages after an
				// abort are ignored.
				progress.finish();
				progress = null;
			}
		}
	}

	/**
	 * Sets a progress handle for this job.
	 *
	 * @param progress the progress handle; may only be set once.
	 */
	void setProgress(ProgressHandle progress) {
		Parameters.notNull("progress", progress);
		synchronized (LOCK) {
			// A second handle is rejected while one is set.
			if (null != this.progress) {
				throw new IllegalStateException("Progress handle already initialized.");
			}
			this.progress = progress;
		}
	}

	ProgressHandle getProgress() {
		return progress;
	}

	final TaskExecutor<? extends PackageAccessor> getExecutor() {
		return executor;
	}

	void release() {
		getPackage().releaseReadAccess(this);
	}

	@Override
	public TicketInputStream createStream(TaskController controller) throws IOException {
		// The controller is not used; both stream methods return the same package stream.
		return createStream();
	}

	@Override
	public boolean isBatchInputSupported() {
		return true;
	}

	@Override
	public BatchTicketInputStream createBatchStream(TaskController controller) throws IOException {
		return createStream();
	}

	@Override
	public TicketFilterFactory getTicketFilterFactory() {
		// Package streams carry no filter.
		return null;
	}

	@Override
	public String getDescription() {
		return NbBundle.getMessage(PackageAccessor.class, "LBL_PackageTicketsCount", getTicketCount());
	}

	@Override
	public void progress(String message) {
		synchronized (LOCK) {
			if (null != progress) {
				progress.progress(message);
			}
		}
	}
}
