package com.cyleno.core.api;

import java.io.IOException;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.util.Parameters;

/**
 * A task executor can be scheduled for running through the TaskRunnable class.
 * @see TaskRunnable
 */
public abstract class TaskExecutor<T extends TaskAccessor>
{
	private final String displayName;

	/**
	 * The display name must be non-null and non-empty; it titles the progress handle and appears
	 * in the error message when execution fails.
	 */
	public TaskExecutor(String displayName)
	{
		Parameters.notEmpty("displayName", displayName);

		this.displayName = displayName;
	}

	public final String getDisplayName()
	{
		return displayName;
	}

	/**
	 * This method will be called by the scheduler. Implement the task here.
	 * @param accessor the task accessor; never null
	 * @param progress the progress handle
	 * @throws IOException thrown if an I/O error occurs
	 */
	abstract public void execute(T accessor, ProgressHandle progress) throws IOException;
}
