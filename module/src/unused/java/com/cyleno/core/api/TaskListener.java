package com.cyleno.core.api;

/**
 * A task listener receives notifications when a task has been started or finished.
 */
public interface TaskListener
{
	/**
	 * This method is called when the task starts running.
	 */
	void taskStarted();

	/**
	 * This method is called when the task has finished.
	 * @param canceled if true the task has been canceled prematurely
	 */
	void taskFinished(boolean canceled);
}
