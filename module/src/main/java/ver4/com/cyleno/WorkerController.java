package ver4.com.cyleno;

/**
 * This interface is used from task to interact with worker.
 */
public interface WorkerController
{
	/* Let worker know that user wants to cancel it's operation, this means this worker
	 * should be interrupted as soon as it reaches safe break point
	 */
	void requestCancel();
	
	// true states that cancel of the worker has been requested
	boolean isCancelRequested();
}
