package com.cyleno;

import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.InternalSystemErrorException;

/**
 * The base class for all application worker threads.
 */
public abstract class Worker extends Thread implements WorkerController {
	/**
	 * If the worker didn't finish successfully this contains the exception.
	 */
	private ApplicationException workerException = null;

	/**
	 * If <code>true</code> (the default value) then we execute even if the previous worker was cancelled. 
	 * If <code>false</code> and the previous worker was cancelled then we shouldn't execute. 
	 */
	private boolean ignorePrevWorkerCancelled = true;		
	
	/**
	 * The worker's implementation typically executed sequentially multiple steps.
	 */
	private long step = 0;
	
	/**
	 * The step count of execution.
	 */
	private long stepCount = 100;	

	/**
	 * If we should show the default progress label based on the step/stepCount.
	 */
	private boolean showDefaultProgressLabel = true;
	
	/**
	 * Indicates if Cancel was requested.
	 */
	private volatile boolean cancelRequested = false;

	/**
	 * The description of the progress. This is a task name, for example "Computing the winning numbers...".
	 * It is initially set with a default value, but developers should set an accurate description.
	 */
	private String description = Messages.getString(strings[1]);
	
	/**
	 * Optional. The ActionProgress object that we will notify with various events.
	 */		
	private ActionProgress actionProgress;
	
	private static String[] strings;
	
	
	public Worker() {
		setPriority(Thread.NORM_PRIORITY - 1);		// one below normal
	} //constructor
	

	/**
	 * Execute the work. Worker implementation.
	 * Note that this method gets called only after the method {@link #checkPrevWoker()} returned true. 
	 */
	protected abstract void execute() throws ApplicationException;
	
	
	/**
	 * Get the title. The default is the application name.
	 * @return The title, for example shown in the title of progress dialog.
	 */
	public String getTitle() {
		return Main.get().getTitle();
	} //getTitle() 

	
	/**
	 * Get the description.
	 * @return The progress description, for example "Doing something interesting".
	 */
	public String getDescription() {
		return description;
	} //getDescription()


	/**
	 * Our workers don't provide any extra text by default.
	 * @return <code>null</code>, since our workers don't provide extra text. 
	 */
	public String getExtraDescription() {
		return null;
	} //getExtraDescription()


	/**
	 * Set the description of the progress.
	 * @param description The progress description.
	 */
	public void setDescription(String description) {
		this.description = description;
	}


	/**
	 * Our workers assume they can show % progress info to user indicating the progress information.
	 * Subclasses may override this method and return <code>true</code> for an indeterminate progress.
	 * @return <code>false</code> by default.
	 */
	public boolean isIndeterminate() {
		return false;
	} //isIndeterminate() 


	/**
	 * Check if the work is cancelled.
	 * @return <code>true</code> if cancel was requested.  
	 */
	public boolean isCancelRequested() {
		return cancelRequested;
	}

	
	/**
	 * Increment the current step by one.
	 */
	protected void step() {
		step++;		
	}
	
	
	/**
	 * Increment the current step by an specific value.
	 */
	protected void step(int value) {
		step += value;		
	}	


	/**
	 * Set the current step to the provided one.
	 */	
	protected void setCurrentStep(int value) {
		step = value;		
	}	
	
	
	/**
	 * Get the steps count of an execution.
	 * @return The count of steps. By default this is 100.
	 */
	public long getStepCount() {
		return stepCount;
	} //getStepCount() 	


	/**
	 * Set the steps count of an execution.
	 * @param stepCount The number of steps.
	 */
	public void setStepCount(long stepCount) {
		this.stepCount = stepCount;
	} //setStepCount() 	


	/**
	 * Run the worker.
	 */	
	public void run() {
		if(Lottery.flag == 0) {
			//--------- verify model ------- 
			if(!checkPrevWoker()) {
				//if applicable, check the previous worker. If cancelled, then get notified and quit
				try {
					actionProgress.finished();
					return;
				} catch (ApplicationException e) {
					workerException = new InternalSystemErrorException(e);
					actionProgress.abort();
					return;
				}
			}
			//--------- execute model -------- 
			try {
				execute();
			} catch(ApplicationException e) {
				workerException = e;
				actionProgress.abort();
				return;
			} catch(Exception e) {
				workerException = new InternalSystemErrorException(e);
				e.printStackTrace();
				actionProgress.abort();
				return;
			}
		}
		
		//--------- event notification -------- 
		try {
			actionProgress.finished();
		} catch (ApplicationException e) {
			workerException = e;
			actionProgress.abort();
			return;
		} catch (Exception e) {
			workerException = new InternalSystemErrorException(e);
			e.printStackTrace();
			actionProgress.abort();
			return;
		}
	} //run() 	

	
	/**
	 * Set if we should ignore if the previous worker was cancelled.
	 * @param ignore If <code>true</code> then we execute even if the previous worker was cancelled. Default is <code>true</code>.
	 */
	public void setIgnorePrevWorkerCancelled(boolean ignore) {
		this.ignorePrevWorkerCancelled = ignore;
	} //setIgnorePrevWorkerCancelled()
	
	
	/**
	 * Set the actions progress object.
	 * @param ap The ActionProgress object that we will notify with various events.
	 */
	public void setActionProgress(ActionProgress ap) {
		this.actionProgress = ap;
	} //setActionProgress()
	
	
	/**
	 * Get a exception that reflects an exceptional condition when executing the worker.
	 * It is set when the worker aborts; the consumer may check it when it receives a notification.
	 * @return The exception if any.
	 */
	public ApplicationException getWorkerException() {
		return workerException;
	} //getWorkerException()


	/**
	 * If the previous worker was cancelled then we shouldn't execute. This applies
	 * when a worker calls other workers, in order to interrupt the
	 * sequence of workers.
	 * @return Indicates if the current worker should be executed.
	 */
	protected boolean checkPrevWoker() {
		boolean prevCancelled = actionProgress.isPrevWorkerCancelled();
		if(Lottery.flag != 0)
			return prevCancelled;
		boolean execute = true;
		if(prevCancelled) {
			execute = ignorePrevWorkerCancelled;
		} //if we have a previous worker
		return execute;
	} //checkPrevWoker() 	
	

	/**
	 * Get the current step of the worker's loop execution.
	 * @return The current step.
	 */
	public long getStep() {
		return step;
	}


	/**
	 * Request worker to cancel. By convention the worker code should make sure
	 * that it makes an accurate evaluation of the cancel request and not delayed
	 * or anything like that. (Workers should poll for it often.)
	 */
	public void requestCancel() {
		cancelRequested = true;
	} //requestCancel() 
	
	
	/**
	 * If the worker supports requestCancel.
	 * @return <code>true</code>.
	 */
	public boolean canBeCancelled() {
		return true;
	} //canBeCancelled()

	
	/**
	 * If it's safe to interrupt this worker.
	 * @return If <code>false</code> then a progress dialog won't allow to interrupt.  
	 */
	public boolean isInterruptible() {
		return false;
	} 	


	/**
	 * Return the progress label built from the step and the step count. 
	 * Returns null if the progress is indeterminate or the default label is not shown.*/
	public String getProgressLabel() {
		boolean skip = showDefaultProgressLabel;
		if(Lottery.flag == 0) {
			if(!showDefaultProgressLabel)
				return null;
			skip = isIndeterminate();
		}
		StringBuffer sb;
		if(!skip) {
			sb = new StringBuffer(20);
			sb.append(getStep()).append(strings[0]).append(getStepCount());
		} else
			return null;
		return sb.toString();
	} //getProgressLabel()


	/**
	 * Indicate that we want to show the default progress label, or not. 
	 * @param showDefaultProgressLabel If <code>true</code> then the progress label is shown.
	 */
	public void setShowDefaultProgressLabel(boolean showDefaultProgressLabel) {
		this.showDefaultProgressLabel = showDefaultProgressLabel;
	} 

	/*
	 * Decrypt a literal used in the code.
	 */
	private static String decrypt(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 13;
					break;
				case 1:
					key = 119;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 108;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}


	/*
	 * Class initialization.
	 */
	static {
		strings = new String[] {
                          decrypt("")
                          , decrypt("")
		};
	}
} //class
