package ver4.com.cyleno;

import ver4.com.cyleno.exception.ApplicationException;

/**
 * Controls a progress-bar task: it is started, then either finished or aborted, and callers can
 * ask whether a cancel was requested.
 */
public interface ActionProgress {
	void addWorker(Worker w);
	/**
	 * Start the task which takes progress bar.
	 */
	void start() throws ApplicationException;
	/**
	 * Start the task which takes progress bar.
	 */
	void start(Worker w) throws ApplicationException;
	/**
	* Mark the end of the task which takes progress bar.
	*/
	void finished() throws ApplicationException;
	/**
	 * Cancel the running task.
	 */
	void abort();
	/**
	 * Returns whether the previous worker was cancelled.
	 */
	boolean isPrevWorkerCancelled();
	/**
	 * Returns whether or not this progress meter has been cancelled.
	 * @return true if cancelled otherwise false.
	 */
	boolean wasCancelRequested();
}
