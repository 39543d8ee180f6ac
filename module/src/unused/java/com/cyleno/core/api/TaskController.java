package com.cyleno.core.api;

/**
 * An object which controls the task's behaviour, like cancelation or aborting.
 */
public interface TaskController
{
	/**
	 * Long-running tasks poll this; it becomes true once abort has been called.
	 */
	public boolean isCancelRequested();
			
	/**
	 * The task may notify associated progress handlers about
	 * progress.
	 * @param message the message to the user
	 */	
	public void progress(String message);	
}
