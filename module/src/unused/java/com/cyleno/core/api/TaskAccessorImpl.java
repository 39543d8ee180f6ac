/*
 * Tracks whether a task was aborted and owns its progress handle, with handle changes guarded by
 * LOCK. The handle can be set only while none is held. Abort marks the task cancelled and finishes
 * and drops the handle, after which progress messages are ignored.
 */
package com.cyleno.core.api;

import java.util.concurrent.atomic.AtomicBoolean;

import org.netbeans.api.progress.ProgressHandle;

/**
 * The default task accessor implementation.
 */
class TaskAccessorImpl implements TaskAccessor
{
	private AtomicBoolean aborted = new AtomicBoolean(false);
	
	private ProgressHandle progress;
	
	protected final Object LOCK = new Object();
	
	@Override
	public final boolean isCancelRequested()
	{
		return aborted.get();
	}
	
	@Override
	public final void abort()
	{
		synchronized (LOCK) {
			// external can set the cancel state
			aborted.set(true);
			if (null != progress) {
				progress.finish();
				progress = null;
			}
		}
	}
	
	void setProgress(ProgressHandle progress)
	{
		synchronized(LOCK) {
			if (null != this.progress) {
				// Setting a handle while one is still held throws, even if it is the same handle.
				throw new IllegalStateException("Progress handle already initialized.");
			}
			this.progress = progress;
		}	
	}
		
	ProgressHandle getProgress() 
	{
		return progress;
	}
	
	@Override
	public void progress(String message)
	{
		synchronized (LOCK) {
			if (null != progress) {
				progress.progress(message);
			}
		}
	}
}
