package com.cyleno.core.api;

/**
 * An extended version of the controller which also allows aborting the task.
 * @see TaskController
 */
public interface TaskAccessor extends TaskController
{
	/**
	 * Aborts the task. This will finish the progress handle.
	 */
	void abort();
}
