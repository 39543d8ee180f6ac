/*
 * Runs a queue of workers one at a time under a modal dialog that shows the running worker's
 * description and progress. start() launches the first worker and blocks in setVisible until the
 * dialog is disposed. Each finished() call starts the next queued worker, and once the queue is
 * empty abort() disposes the dialog on the event thread. Cancel asks for confirmation, then flags
 * only the worker that is still running. start() rethrows the first worker's exception if there is
 * one, and otherwise the exception recorded by abort().
 */
package com.cyleno.ui;

import com.cyleno.ActionProgress;
import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Runs its workers one after the other, showing the running one's progress; Cancel asks first.
 * (No anonymous classes here: AnswerYesListener and AnswerNoListener are the cancel question's listeners.)
 */
public class ProgressDlg extends JDialog implements ActionProgress {

	private final JLabel progressText = new JLabel(Messages.getString("ProgressDlg.DefaultMsg"));
	private final JProgressBar progressBar = new JProgressBar();
	/**
	 * Polls the running worker every 200 ms on the event thread.
	 */
	private final Timer refresh = new Timer(200, e -> updateUI());
	private final ArrayList workers = new ArrayList();
	private Worker currentWorker;
	/**
	 * Read by worker threads through isCancelled and reset for each new worker, while
	 * wasCancelRequested keeps any request for the whole run.
	 */
	private volatile boolean cancelRequested;
	private boolean wasCancelRequested;
	private boolean prevWorkerCancelled;
	private boolean finished;
	private volatile ApplicationException laterWorkerException;

	public ProgressDlg() {
		super(MainWindow.get() == null ? null : MainWindow.get().getFrame(), Messages.getString("ProgressDlg.Title"), true);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		JButton btnCancel = new JButton(Messages.getString("ProgressDlg.Cancel"));
		btnCancel.addActionListener(e -> onCancel());
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(btnCancel);
		getContentPane().add(progressText, BorderLayout.NORTH);
		getContentPane().add(progressBar, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getOwner());
	}

	public void addWorker(Worker worker) {
		workers.add(worker);
		worker.setActionProgress(this);
	}

	public void start() throws ApplicationException {
		currentWorker = getNextWorker();
		if (null == currentWorker) {
			return;
		}
		Worker first = currentWorker;
		first.start();
		refresh.start();
		// Skipped when the workers have already ended and abort() has run; otherwise setVisible
		// blocks here until abort() disposes the dialog.
		if (!finished) {
			setVisible(true);
		}
		if (null != first.getWorkerException()) {
			throw first.getWorkerException();
		}
		if (null != laterWorkerException) {
			throw laterWorkerException;
		}
	}

	public void start(Worker worker) throws ApplicationException {
		addWorker(worker);
		start();
	}

	public synchronized void finished() {
		// Moves the cancel request into prevWorkerCancelled before clearing it for the next
		// worker.
		prevWorkerCancelled = cancelRequested;
		cancelRequested = false;
		currentWorker = getNextWorker();
		if (null == currentWorker) {
			abort();
		} else {
			currentWorker.start();
		}
	}

	public synchronized void abort() {
		// Keeps the first recorded exception; when called from finished() with an empty queue
		// there is no current worker to record.
		if (null == laterWorkerException && null != currentWorker) {
			laterWorkerException = currentWorker.getWorkerException();
		}
		finished = true;
		refresh.stop();
		SwingUtilities.invokeLater(this::dispose);
	}

	public boolean isCancelled() {
		return cancelRequested;
	}

	public boolean isPrevWorkerCancelled() {
		return prevWorkerCancelled;
	}

	public boolean wasCancelRequested() {
		return wasCancelRequested;
	}

	private void onCancel() {
		Worker worker = currentWorker;
		// Does nothing when no worker is running or a cancel is already pending; otherwise it asks
		// for confirmation first.
		if (null == worker || cancelRequested || !new ProgressDlgDialog(this).res) {
			return;
		}
		synchronized (this) {
			// The question is modal, so the worker may have finished in the meantime; without this
			// check the cancel would reach the next worker.
			if (worker != currentWorker) {
				return;
			}
			cancelRequested = true;
			wasCancelRequested = true;
		}
		worker.requestCancel();
		// Only workers that declare themselves interruptible are interrupted.
		if (worker.isInterruptible()) {
			worker.interrupt();
		}
	}

	private void updateUI() {
		Worker worker = currentWorker;
		if (null == worker) {
			return;
		}
		progressText.setText(worker.getDescription());
		progressBar.setIndeterminate(worker.isIndeterminate());
		if (worker.getStepCount() > 0) {
			// Percent done; for example, step 30 of 120 gives 25. It is skipped for a zero step
			// count, which would otherwise divide by zero.
			progressBar.setValue((int)(100 * worker.getStep() / worker.getStepCount()));
		}
	}

	private synchronized Worker getNextWorker() {
		// Synchronized because start() and finished() both take from the queue.
		return workers.isEmpty() ? null : (Worker)workers.remove(0);
	}

	/**
	 * Asks whether to cancel the running job; res is true when the user said yes.
	 */
	static class ProgressDlgDialog extends JDialog {

		boolean res;

		ProgressDlgDialog(Dialog parent) {
			super(parent, Messages.getString("ProgressDlg.Title"), true);
			JButton btnYes = new JButton(Messages.getString("ProgressDlg.Yes"));
			btnYes.addActionListener(new AnswerYesListener(this));
			JButton btnNo = new JButton(Messages.getString("ProgressDlg.No"));
			btnNo.addActionListener(new AnswerNoListener(this));
			JPanel buttons = new JPanel(new FlowLayout());
			buttons.add(btnYes);
			buttons.add(btnNo);
			getContentPane().add(new JLabel(Messages.getString("ProgressDlg.AskCancel")), BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			pack();
			setLocationRelativeTo(parent);
			// Shown modally from the constructor, so res is settled by the time construction
			// returns.
			setVisible(true);
		}
	}

	/**
	 * Yes to the cancel question: notes the answer and closes the question.
	 */
	static class AnswerYesListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			this.dialog.res = true;
			this.dialog.dispose ();
		}

		final ProgressDlg.ProgressDlgDialog dialog;

		AnswerYesListener(ProgressDlg.ProgressDlgDialog dialog) {
			this.dialog = dialog;
		}
	}

	/**
	 * No to the cancel question: just closes the question.
	 */
	static class AnswerNoListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			this.dialog.dispose ();
		}

		final ProgressDlg.ProgressDlgDialog dialog;

		AnswerNoListener(ProgressDlg.ProgressDlgDialog dialog) {
			this.dialog = dialog;
		}
	}
}
