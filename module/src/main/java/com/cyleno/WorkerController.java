package com.cyleno;

/**
 * Controls the cancellation of a worker.
 *
 */
public interface WorkerController {

	/**
	 * Request worker to cancel it. It's up to the worker to decide if indeed will be cancelled. 
	 * @see WorkerController#isCancelRequested()
	 */
	public void requestCancel();
	

	/**
	 * Query the current cancel status of the worker.
	 * @see WorkerController#requestCancel()
	 */
	public boolean isCancelRequested();
} //interface
