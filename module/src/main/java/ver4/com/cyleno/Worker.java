package ver4.com.cyleno;

import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.exception.InternalSystemErrorException;

/**
 * A worker runs execute() on its own thread. setActionProgress must be called before start(),
 * because run() always dereferences actionProgress.
 */
public abstract class Worker extends Thread implements WorkerController
{
	// if worker can report about it's progress during execution of task, then
	// this filed show be set
	private ActionProgress actionProgress;
	
	// worker can return at exception thrown while doing action
	private ApplicationException workerException = null;
	
	// if this flag is set to true, then if worker that executes before this one
	// is cancelled, then current worker will be excecuted
	private boolean ignorePrevWorkerCancelled = true;
	
	// used to keep track of worker's progress
	private long currentWorkerStep = 0;
	/**
	 * Used as the progress range until setStepCount() is called.
	 */
	private long workerStepCount = 100;
	private boolean showDefaultProgressLabel = true;
	
	private volatile boolean isCancelRequested = false;
	
	// default settings
	private String description = Messages.getString("ProgressDlg.DefaultMsg");
	
	public Worker()
	{
		super();
		// One below Thread.NORM_PRIORITY (5).
		setPriority( 4 );
	}
	
	//-- abstract functions -----------------------------------------------
	protected abstract void execute() throws ApplicationException;
	
	//-- getters/setters-----------------------------------------------------
	// returns title of the dialog, worker tries o show
	public String getTitle()
	{
		// get reference to singelton of main
		return Main.get().getTitle();
	}
	
	// description of the task, worker is doing
	public String getDescription()
	{
		return description;
	}
	
	// returns any extra information, about what process is doing e.g. name of the
	// file it is working on
	public String getExtraDescription()
	{
		return null;
	}
	
	public void setDescription( String description )
	{
		this.description = description;
	}
	
	// worker may have indeterminated time of execution, to show it user, it may
	// want to set progressBar in indeterminated state
	public boolean isIndeterminate()
	{
		return false;
	}
	
	public boolean isCancelRequested() {
		return isCancelRequested;
	}

	// helper methods, to keep track of execution steps---------------------
	protected void step()
	{
		currentWorkerStep ++;
	}
	
	protected void step( int increment )
	{
		currentWorkerStep += increment;
	}
	
	protected void setCurrentStep( int step )
	{
		currentWorkerStep = step;
	}
	
	public long getStepCount()
	{
		return workerStepCount;
	}
	
	public void setStepCount( long stepCount )
	{
		this.workerStepCount = stepCount;
	}
	
	// worker implementation---------------------------------------------
	public void run()
	{
		// check if worker can be run, or it wants to be cancelle really quick
		if ( !checkPrevWoker() ) {
			// A skipped worker still reports finished(), so the progress side completes normally.
			try	{
				actionProgress.finished();
			} catch( ApplicationException e ) {
				this.workerException = new InternalSystemErrorException( e );
				actionProgress.abort();
			}
			return;
		}
		
		// ApplicationException is stored as is, and other exceptions are wrapped. Errors are not
		// caught. Either failure aborts the progress.
		try
		{
			// execute worker's task
			execute();
			// If finished() throws ApplicationException, it is caught below, stored as the worker
			// exception, and abort() is called.
			actionProgress.finished();
		}
		catch ( ApplicationException aE ) {
			// save any worker exception
			this.workerException = aE;
			
			actionProgress.abort();
		}
		catch ( Exception e ) {
			this.workerException = new InternalSystemErrorException( e );
			e.printStackTrace();
			actionProgress.abort();
		}
	}
	
	// true states that worker should execute, even if previous action was
	// cancelled
	public void setIgnorePrevWorkerCancelled( boolean ignore )
	{
		this.ignorePrevWorkerCancelled = ignore;
	}
	
	public void setActionProgress( ActionProgress progress )
	{
		this.actionProgress = progress;
	}
	
	public ApplicationException getWorkerException()
	{
		return workerException;
	}
	
	protected boolean checkPrevWoker()
	{
		// Skips only when the previous worker was cancelled and this one has not opted to ignore
		// that. The default flag value means the worker runs anyway.
		if ( actionProgress.isPrevWorkerCancelled() && !ignorePrevWorkerCancelled ) {
			return false;
		}
		
		return true;
	}
	
	public long getStep() {
		return currentWorkerStep;
	}
	
	// WorkerController interface----------------------------------
	/* Let worker know that user wants to cancel it's operation, this means
	   user has hit cancel button in progress info window
	*/
	public void requestCancel()
	{
		// Only sets the flag; execute() must poll isCancelRequested() to actually stop.
		isCancelRequested = true;
	}
	
	// states if work of the worker can be cancelled or not
	public boolean canBeCancelled()
	{
		return true;
	}
	
	// states if worker can be safely interrupted
	public boolean isInterruptible()
	{
		return false;
	}
	
	// returns progress text in the form "step / stepCount", or null if the
	// default label is not shown
	public String getProgressLabel()
	{
		// E.g. step 3 of 6 gives "3 / 6". Returns null when the label is disabled or progress is
		// indeterminate.
		if (  showDefaultProgressLabel && !isIndeterminate() ) {
			StringBuilder buffer = new StringBuilder( 20 );
			buffer.append( getStep() );
			buffer.append( " / " );
			buffer.append( getStepCount() );
			return buffer.toString();
		}
		
		return null;
	}
	
	public void setShowDefaultProgressLabel( boolean showDefaultProgressLabel ) {
		this.showDefaultProgressLabel = showDefaultProgressLabel;
	}
}
