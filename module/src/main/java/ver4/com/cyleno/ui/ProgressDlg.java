package ver4.com.cyleno.ui;

import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import ver4.com.cyleno.ActionProgress;
import ver4.com.cyleno.Messages;
import ver4.com.cyleno.Worker;
import ver4.com.cyleno.exception.ApplicationException;

/**
 * Dialog that displays progress information for activities
 *
 */
public class ProgressDlg extends JDialog implements ActionProgress
{
    JLabel               progressText      = new JLabel();
    JProgressBar         progressBar       = new JProgressBar();
    JButton              btnCancel             = new JButton();
    UIRefreshThread      uiUpdater         = null;
    JLabel               extraDescription  = new JLabel();
    
    ArrayList<Worker>   workers = new ArrayList<Worker>();
    Worker currentWorker = null;
    boolean          cancelRequested = false;
    private boolean wasCancelRequested = false ;
    
    
    boolean prevWorkerCancelled = false;
    /**
     * the indicator will be true when dialog is visible.
     * When user cancels dialog, it is already invisible, so we don't
     * care as updates will be only caused by its visibility,
     * not by display of itself.
     */
    boolean dialogVisible = false;
    
    /**
     * if this field is true, it means that all work is done
     */
    boolean finished = false;
    
    /**
     * if not null, we have canceling dialog currently displayed
     */
    AskCancelDialog cancelDialog = null;
    
    /**
     * Class constructor
     */
    public ProgressDlg()
    {
        // Modal and owned by the main window, which is null before a MainWindow is constructed or
        // after its reset().
        super(MainWindow.get(),
            Messages.getString("ProgressDlg.Title"), //$NON-NLS-1$
            true);
        // The window's close button does nothing. Cancelling goes through onCancel.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        createControls();
        progressBar.setValue(0);
        progressText.setText(Messages.getString("ProgressDlg.DefaultMsg")); //$NON-NLS-1$
        pack();
        
        setLocationRelativeTo(MainWindow.get());
    }

    /**
     * Adds the worker to the queue and attaches this progress to it
     * 
     * @see ver4.com.cyleno.ActionProgress#addWorker(ver4.com.cyleno.Worker)
     */
    public void addWorker(Worker worker)
    {
        // Workers run one after another in the order they were added.
        workers.add(worker);
        worker.setActionProgress(this);
    }

    /**
     * Starts the activity
     * 
     * @throws ApplicationException
     */
    public void start() throws ApplicationException
    {
        // With an empty queue, start returns at once without showing anything.
        currentWorker = getNextWorker();
        if (null == currentWorker)
        {
            return ;
        }
        
        // start the thread and wait a bit, than show progress dialog
        currentWorker.start();
        // Polls up to 10 times 50 ms, so about 500 ms. Work that calls finished() within that time
        // never shows the dialog. An interrupt ends the wait early and the dialog is shown.
        for (int i = 0; i < 10 && !finished; i++) {
            try {
                Thread.sleep(50);
            } 
            catch (InterruptedException e){
                break;
            }
        }
        // we wait 10 times sleeping 50 ms for one time
        // after 500 ms we'll display dialog
        
        if (!finished) {
	        // Shares the lock with finished() and abort(). If finished() runs after this block but
	        // before the dialog appears, it sees dialogVisible and queues dispose() with
	        // invokeLater. The modal setVisible below then runs that queued call from its own
	        // event loop.
	        synchronized (this) {
		        if (null == uiUpdater)
		        {
	                // set up the title, description, etc. - we set directly as worker may have already
	                // updated information while we slept in previous loop
	                uiUpdater = new UIRefreshThread(currentWorker);
	                uiUpdater.start();
	            }
	            dialogVisible = !finished;
	        }
	        // show this dialog
            if (dialogVisible) {
                setVisible(true);
            }
        }
        // When abort() ended the run, currentWorker still holds that worker, so its exception is
        // rethrown here. Once finished() has drained the queue, currentWorker is null and nothing
        // is thrown.
        if (null != currentWorker && null != currentWorker.getWorkerException())
        {
            throw currentWorker.getWorkerException();
        }
        return ;
    }

    /**
     * Starts the specifies worker
     * 
     * @param worker the worker to start
     * @throws ApplicationException
     */
    public void start(Worker worker) throws ApplicationException
    {
        addWorker(worker);
        start();
    }

    /**
     * Called by the worker thread when there is no more operations
     * to be executed.
     * 
     * @throws ApplicationException
     */
    public void finished() throws ApplicationException
    {
		// Called from the worker thread, so the next worker is started here rather than from
		// start(), which stays blocked in the modal dialog.
		synchronized (this) {
	        if (null != cancelDialog) {
	            // we dispose the cancel dialog as it is possible to have
	            // current worker completed before user even sees the dialog
	            // when doing it synchronized we make sure it is not possible
	            // to have race issues
	            cancelDialog.dispose();
	        }
	        
	        // check if we have finished all or need to go one    	
	    	prevWorkerCancelled = isCancelled();
	        if (null != uiUpdater) {
	            uiUpdater.abort();
	            uiUpdater = null;
	        }
	        // cancelRequested applies to one worker only. wasCancelRequested stays true for the
	        // life of the dialog.
	        cancelRequested = false;
	        
	        currentWorker = getNextWorker();
	        if (null == currentWorker) {
		        if (dialogVisible) {
			        // Runs on the worker thread, so dispose is handed to the event thread.
			        SwingUtilities.invokeLater(new Runnable(){

			            public void run() {
			                 dispose();
			            }});
		        }
		        // Setting this ends the 500 ms wait in start() early.
		        finished = true;
		        return ;
	        } else {   
	            // we refresh UI silently, before start
	            uiUpdater = new UIRefreshThread(currentWorker);
	            // The worker is started before its refresh thread, so the first isAlive check does
	            // not see an unstarted worker.
	            currentWorker.start();
	            uiUpdater.start();
	            return ; 
	        }   
		}
    }

    /**
     * Abort is called to terminate the progress with error
     * 
     * @see ver4.com.cyleno.ActionProgress#abort()
     */
    public void abort()
    {	
    	synchronized (this) {
            if (null != cancelDialog) {
    	        cancelDialog.dispose();
    	    }

    	    if (null != uiUpdater) {
    	        uiUpdater.abort();
    	        uiUpdater = null;
    	    }
    	    
    	    // Unlike finished(), this disposes directly on the calling thread.
    	    if (dialogVisible) {
    	        dispose();
    	    }
    	    
    	    dialogVisible = false;   
    	    // Marks the run as done, so a start() still in its wait loop skips showing the dialog.
    	    finished = true;
        }
    }
    
    /**
     * @return true if process was cancelled
     */
    public boolean isCancelled()
    {
        return cancelRequested;
    }

    public boolean isPrevWorkerCancelled() {
		return prevWorkerCancelled;
	}
    
    //	------------------------------------------------------------------------------
    void createControls()
    {
    }

    void onCancel(ActionEvent e)
    {
    	// The worker is captured before the modal question. finished() may move the queue on while
    	// the question is shown.
    	Worker workerToCancel = currentWorker;
        // when user cancels, we ask whether progress should
        // be cancelled. If yes, the cancel flag is set and
        // then the branch of code should be "broken", as there
        // will be no further processing
    	if (null != currentWorker && !cancelRequested)
        {
        	try {
        		// The constructor only builds the question. isCancelRequested shows it modally and
        		// blocks until it is closed.
        		cancelDialog = new AskCancelDialog(this);
        		
        		// user pressed No or canceled the dialog the dialog
        		if (null != cancelDialog && !cancelDialog.isCancelRequested())
        		{
        			cancelDialog = null;
        			return ;
        		}
        	} catch (Throwable tE) {
        		// just in case :)
        		cancelDialog = null;
        		return ;
        	}
        	// Cleared before the flags are set, so finished() no longer sees a question to
        	// dispose.
        	cancelDialog = null;
        	
            wasCancelRequested = true;
            
            // you may have a synchroniztion problem with addWorker(Worker worker)
            // so, when here try canceling - worker may be already gone!
            synchronized (this) {
	            // The request goes to the worker only if it is still the current one. A worker
	            // that finished during the question is not touched, and its successor is not
	            // cancelled here.
	            if (workerToCancel == currentWorker) {
	            	cancelRequested = true;
	            	workerToCancel.requestCancel();
	        		if (workerToCancel.isInterruptible()) {
	        			workerToCancel.interrupt();
	        		}
	        	}
            }
        }

    }

    /**
     * @return the wasCancelRequested
     */
    public boolean wasCancelRequested() {
		return wasCancelRequested;
	}
    
    private Worker getNextWorker()
    {
        if (workers.size() == 0)
        {
            return null;
        }
        // Takes from the head of the queue, giving first-in, first-out order. Returns null when
        // the queue is empty.
        return workers.remove(0);
    }
    
    /**
     * UI refresh thread indicates the progress for the running worker
     * 
     */
    private class UIRefreshThread extends Thread
    {
        private Worker worker;
        /**
         * when set to true, thread is requested to abort.
         * It will just return before the next iteration, but
         * we avoid having stop going - otherwise we may have
         * a race issue - UIRefreshThread may update the dialog's
         * appearance after it has already been destroyed
         * This is the risk we cannot afford taking
         */
        private boolean abort = false;
        
        /**
         * @param worker the worker to monitor
         */
        public UIRefreshThread(Worker worker)
        {
        	// This runs on the thread that creates the refresher. The labels and bar are set up
        	// before the first tick.
        	this.worker = worker;
            // if worker is not set, it means we don't need to proceed
            if (null == worker)
            {
                abort = true;
            }
            else 
            {
                ProgressDlg.this.setTitle(worker.getTitle());
                ProgressDlg.this.progressText.setText(worker
                    .getDescription());
                
                if (!worker.isIndeterminate())
                {
                	ProgressDlg.this.progressBar.setIndeterminate(false);
                	// The maximum is set before the value is reset to 0.
                	resetProgressBar();
                    String progressLabel = worker.getProgressLabel();
                    ProgressDlg.this.progressBar.setStringPainted(null != progressLabel);
                    ProgressDlg.this.progressBar.setValue(0);
                    ProgressDlg.this.progressBar.setString(progressLabel);
                    
                }
                else
                {
                    ProgressDlg.this.progressBar.setIndeterminate(true);
                    ProgressDlg.this.progressBar.setStringPainted(false);
                }
                // The cancel button is shown or hidden for each worker.
                ProgressDlg.this.btnCancel.setVisible(worker.canBeCancelled());
            }
        }
        
        private int stepSize = 1;
        
        /**
         * Calculates the progress bar step size to not to exceed the 
         * integer.maximum value and resets the progress indicator
         *
         */
        private void resetProgressBar()
        {
        	// Keeps the bar's maximum within int range. For example, 5,000,000,000 steps divided
        	// by 2,147,483,647 gives 2 with a remainder, so the step size is 3 and the maximum is
        	// 1,666,666,666. Counts at or below Integer.MAX_VALUE use a step size of 1.
        	long totalStepCount = worker.getStepCount();
        	
        	stepSize = 1;
        	if (totalStepCount > Integer.MAX_VALUE) {
        		// it is really huge!
        		stepSize = (int)(totalStepCount / Integer.MAX_VALUE);
        		
        		if ((totalStepCount % Integer.MAX_VALUE) > 0) {
        			stepSize ++;
        		}
        		if (stepSize < 1) {
        			stepSize = 1;
        		}
        	}
        	
        	ProgressDlg.this.progressBar.setMaximum((int)(totalStepCount / stepSize));
        	
        }

        /**
         * Refresh UI until dialog is closed or abort method is called
         * 
         * @see java.lang.Thread#run()
         */
        public void run()
        {
            // the next code will ensure that a new worker refreshes the
            // UI until it is available (not null).
            // Obviously this thread will be alive until the last worker
            // is alive.
            while (!abort)
            {
                // The first update is immediate, then one follows about every 500 ms.
                updateUI();
                try
                {
                    // abort() interrupts this sleep, so the loop sees the flag without waiting out
                    // the interval.
                    sleep(500);
                }
                catch (InterruptedException e)
                {
                    // if interrupged, just continue
                }

                // when current worker is dead
                // we must terminate this thread as we have nothing to do
                if (null != worker && !worker.isAlive())
                {
                    // with null worker, we return and never monitor worker
                    // we know that the worker is dead and obviously
                    // the progress shows errors, because it treat workers as finished
                    // when no more workers in the list
                	
                	// we just exit the method, but dialog is kept unchanged
                	abort();
                }
                
                if (abort) {
                	return ;
                }
            }
        }

        /**
         * Stops this thread execution.
         */
        void abort ()
        {
        	abort = true;
        	interrupt();
        }
        
        private void updateUI()
        {
        	// This locks the refresh thread object, not the dialog, so it does not exclude the
        	// synchronized blocks of finished() or abort().
        	synchronized (this)
        	{
	        	// only update UI when dialog is visible
	            if (!dialogVisible || null == worker)
	            {
	                return ;
	            }
	            
	            ProgressDlg.this.progressText.setText(worker.getDescription());
	            ProgressDlg.this.extraDescription.setText(worker.getExtraDescription());
	            // Recomputed on every tick, so changes to the worker's step count are followed.
	            resetProgressBar();
	            long step = worker.getStep();
	            
	            
	            // The step is scaled by the same divisor as the maximum. With a step size of 3,
	            // step 3,000,000,000 becomes 1,000,000,000.
	            ProgressDlg.this.progressBar.setValue((int)(step / stepSize));

	            if (!worker.isIndeterminate())
	            {	    	                
	                String progressLabel = worker.getProgressLabel();
	                ProgressDlg.this.progressBar.setStringPainted(null != progressLabel);
	                ProgressDlg.this.progressBar.setString(progressLabel);
	            }
	            else
	            {
	                ProgressDlg.this.progressBar.setStringPainted(false);
	            }
        	} 
        }
    }

    private class AskCancelDialog extends JDialog {
    	
    	/**
    	 * This becomes true only through the Yes button. Closing the question with No or the
    	 * window's close button leaves it false.
    	 */
    	protected boolean res  =false;
    	
    	public AskCancelDialog(Dialog parent) {
            super(parent,
                    Messages.getString("ProgressCancelDlg.Title"), //$NON-NLS-1$
                    true);
            
            getContentPane().setLayout(new GridBagLayout());
            Icon icon = UIManager.getIcon("OptionPane.informationIcon"); //$NON-NLS-1$
    		
            // The icon is optional. The message and buttons always sit in column 1.
            if (null != icon) {
    			getContentPane().add(new JLabel(icon), 
    					new GridBagConstraints(0, //col
    						0, //row	
    						1, //width
    						1, //height
    						0.,//weight x
    						0., //weighty 
    						GridBagConstraints.CENTER, //anchor
    						GridBagConstraints.NONE,//fill
    						new Insets(15, 15, 10, 15),//insets 
    						0, 0));//iPadX 
    		}
            
            JButton btnOk = new JButton(
                        Messages.getString("ProgressCancelDlg.Yes")); //$NON-NLS-1$
            JButton btnCancel = new JButton(
                        Messages.getString("ProgressCancelDlg.No")); //$NON-NLS-1$
                
            btnOk.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						res = true;
						dispose();
					}
				});
            
            btnCancel.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
            
            JPanel panel = new JPanel(new FlowLayout());
            panel.add(btnOk);
            panel.add(btnCancel);
            
            getContentPane().add(new JLabel(
            	Messages.getString("Ask_CancelOperation")),
            	new GridBagConstraints(1, //col
                0, //row	
                1, //width
                1, //height
                1.,//weight x
                0., //weighty 
                GridBagConstraints.CENTER, //anchor
                GridBagConstraints.HORIZONTAL,//fill
                new Insets(10, 10, 10, 10),//insets 
                0, 0));//iPadX 
            
            getContentPane().add(panel,
            	new GridBagConstraints(1, //col
			                1, //row	
			                1, //width
			                1, //height
			                1.,//weight x
			                0., //weighty 
			                GridBagConstraints.CENTER, //anchor
			                GridBagConstraints.HORIZONTAL,//fill
			                new Insets(5, 10, 10, 10),//insets 
			                0, 0));//iPadX 


            setResizable(false);

            pack();
            
            setLocationRelativeTo(parent);
    	}
    	
    	public boolean isCancelRequested() {
    		// Modal, so this blocks until one of the buttons disposes the dialog.
    		setVisible(true);
    		return this.res;
    	}
    	
    }
}
