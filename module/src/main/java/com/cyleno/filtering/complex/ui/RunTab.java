/*
 * Runs a complex filter from a Swing tab and shows the accepted tickets, which the run writes into
 * a temporary results file that the table model reads back. Each run first calls
 * createOutputStream, which swaps in a fresh temp file. The taskStarted and taskFinished callbacks
 * then disable and re-enable the package, file and analyze buttons on the event thread. The tab is
 * also a TicketInputStreamProvider over that same results file, so the package button and the
 * analyzer can read the accepted tickets. The shared state is resultsFile, resultsSaved and the
 * selected ticket published in lookupContent; askSave relies on these when the tab closes or a new
 * run would replace unsaved results.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TaskListener;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketFilterFactory;
import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.core.api.io.BatchTicketOutputStream;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.io.TicketInputStreamProvider;
import com.cyleno.core.api.io.TicketRandomAccessFile;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.filtering.complex.ComplexFilter;
import com.cyleno.license.License;
import com.cyleno.license.LicenseManager;
import com.cyleno.ui.api.ActionFactory;
import com.cyleno.ui.api.TaskInputSelector;
import com.cyleno.ui.impl.CopyTicketFileAction;
import com.cyleno.ui.impl.TicketStreamButton;
import com.cyleno.ui.impl.TicketTable;
import com.cyleno.ui.impl.Utilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.text.NumberFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.util.WeakListeners;

/**
 * The stream provider methods below use resultsFile without a null check, so they assume
 * createOutputStream has already run at least once.
 */
class RunTab extends AbstractFilterTab implements
		TicketInputStreamProvider {

	private final ApplyPanel applyPanel;
	private final TicketStreamButton btnPackage;
	private final JButton btnFile;
	private final JButton btnAnalyze;

	private final TicketTable tableTickets;
	private final JPanel panelTickets;
	private final FilterResultsTableModel model;

	private final JLabel lblStatus;
	/**
	 * This is null until the first run, and each later run replaces it with a new temp file.
	 */
	private TicketFileDescriptor resultsFile;
	/**
	 * The package button and the file export share this listener, so both lock the same controls
	 * while a save runs.
	 */
	private final TaskListener saveResultsListener;

	private final TicketPackage pkg;
	private final PropertyChangeListener pkgListener;

	/**
	 * This is reset to false on every new run or task start, and askSave skips its prompt while it
	 * is true.
	 */
	private boolean resultsSaved = false;
	private Action findAction;
	/**
	 * This holds the ticket now added to lookupContent, kept so it can be removed again when the
	 * selection changes.
	 */
	private Ticket currentTicket = null;

	@SuppressWarnings("LeakingThisInConstructor")
	public RunTab(ComplexFilter filter, Lookup lkp) {
		super(new BorderLayout(), NbBundle.getMessage(
				RunTab.class, "Title_Run"), filter, lkp);
		lookupContent.add(Lottery.getCurrent().getTicketConfig());
		// initialize ticket package
		pkg = TicketPackage.getCurrent();
		// Only changes to the readInProgress and writeAccessLocked properties affect whether the
		// package can take tickets, so other events are ignored.
		pkgListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if ("readInProgress".equals(evt.
								getPropertyName()) || "writeAccessLocked".
								equals(evt.getPropertyName())) {
					enablePkgButton();
				}
			}
		};
		if (null != pkg) {
			// The package gets only a weak wrapper, and the pkgListener field keeps the real
			// listener reachable as long as this tab lives.
			pkg.addPropertyChangeListener(WeakListeners.propertyChange(pkgListener, pkg));
		}

		// initialize the apply panel
		applyPanel = new ApplyPanel(filter, this);
		applyPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		saveResultsListener = new TaskListener() {
			@Override
			public void taskStarted() {
				btnFile.setEnabled(false);
				btnPackage.setEnabled(false);
				btnAnalyze.setEnabled(false);
				applyPanel.setExecutionEnabled(false);
			}

			@Override
			public void taskFinished(boolean aborted) {
				btnFile.setEnabled(true);
				enablePkgButton();
				btnAnalyze.setEnabled(true);
				applyPanel.setExecutionEnabled(true);
				// An aborted save leaves resultsSaved false, so closing the tab still asks to
				// save.
				resultsSaved = !aborted;
			}
		};
		// layout components
		JPanel panelTop = new JPanel(new BorderLayout());
		panelTop.setOpaque(false);
		panelTop.add(applyPanel, BorderLayout.CENTER);
		JLabel lblAcceptedTickets = new JLabel(NbBundle.getMessage(
				RunTab.class, "Lbl_Filtered_Tickets"));
		lblAcceptedTickets.setBorder(BorderFactory.
						createEmptyBorder(0, 5, 0, 0));
		panelTop.add(lblAcceptedTickets, BorderLayout.SOUTH);
		add(panelTop, BorderLayout.NORTH);
		panelTop.setBorder(Utilities.getToolbarBorder());
		JPanel bottomPanel = new JPanel(new GridBagLayout());
		bottomPanel.setOpaque(false);
		// --save accepted tickets
		this.btnPackage = new TicketStreamButton(this, saveResultsListener);
		btnPackage.setText(NbBundle.getMessage(
				RunTab.class, "Btn_To_Package"));
		this.btnFile = new JButton(NbBundle.getMessage(
				RunTab.class, "Btn_To_File"));
		btnFile.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				exportResults(e);
			}
		});
		this.btnAnalyze = new JButton(NbBundle.getMessage(
				RunTab.class, "Btn_Analyze"));
		btnAnalyze.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Before the first run there is no file to analyze.
				if (null == resultsFile) {
					return;
				}
				if (!License.isValid(System.
								currentTimeMillis())) {
					LicenseManager.showRegisterNowDialog();
					return;
				}
				// The analyzer reads a provider built from the results file, not this tab, so it
				// skips the license check in createStream.
				TicketInputStreamProvider streamProvider = resultsFile.
								toInputStreamProvider(NbBundle.getMessage(
										RunTab.class, "LBL_AnalyzerTitle-Run"));
				ActionFactory.getDefault().createAnalyzeAction(
								streamProvider).actionPerformed(e);
			}
		});
		// All three buttons stay disabled until taskFinished finds tickets in the results file.
		btnPackage.setEnabled(false);
		btnFile.setEnabled(false);
		btnAnalyze.setEnabled(false);
		// layout buttons
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		bar.setRollover(true);
		bar.setBorderPainted(false);
		bar.setBorder(BorderFactory.createEmptyBorder());
		bar.add(btnPackage);
		bar.addSeparator();
		bar.add(btnFile);
		bar.addSeparator();
		bar.add(btnAnalyze);
		bar.setOpaque(false);
		this.lblStatus = new JLabel("- / -"); // NOI18N
		// The toolbar sits in column 1 and an empty label with weightx 1 takes column 2, so all
		// spare width goes to the label and lblStatus is pushed to the east edge.
		bottomPanel.add(bar, new GridBagConstraints(1, 0, 1, 1, 0, 0,
						GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		bottomPanel.add(new JLabel(), new GridBagConstraints(2, 0, 1,
						1, 1, 0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
						0, 0));
		bottomPanel.add(lblStatus, new GridBagConstraints(3, 0, 1, 1, 0, 0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 5), 0, 0));
		bottomPanel.setOpaque(false);
		add(bottomPanel, BorderLayout.SOUTH);
		// create table
		panelTickets = new JPanel(new BorderLayout());
		panelTickets.setOpaque(false);
		model = new FilterResultsTableModel();
		tableTickets = new TicketTable(
						Lottery.getCurrent().getTicketConfig(), model);
		// With an unlicensed copy, removing the transfer handler stops tickets being dragged or
		// copied out of the table.
		if (!License.isValid(System.currentTimeMillis())) {
			tableTickets.setTransferHandler(null);
		}
		JScrollPane scroll = new JScrollPane(tableTickets);
		scroll.setBackground(UIManager.getColor("Table.background")); // NOI18N
		scroll.getViewport().setBackground(UIManager.getColor("Table.background")); // NOI18N
		scroll.setBorder(BorderFactory.createEmptyBorder());
		panelTickets.add(scroll, BorderLayout.CENTER);
		panelTickets.setBorder(Utilities.getToolbarBorder());
		add(panelTickets, BorderLayout.CENTER);
		model.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				// Any model change shows the status with no selected index, for example "- /
				// 1,200".
				updateStatusLabel(-1);
			}
		});

		tableTickets.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				ticketSelectionChanged();
			}
		});
	}

	void refreshResults() {
		model.refresh();
	}

	@SuppressWarnings("unchecked")
	BatchTicketOutputStream createOutputStream() throws IOException {
		TicketFileManager fm = Lottery.getCurrent().getLookup().
						lookup(TicketFileManager.class);
		if (null != resultsFile) {
			// deleteOnExit is registered first, so the old file still goes away when the JVM exits
			// if the immediate delete fails.
			resultsFile.getFile().deleteOnExit();
			resultsFile.getFile().delete();
		}
		resultsSaved = false;
		resultsFile = fm.createTempFile();
		model.refresh();
		// Only a licensed copy hands the file to the package button.
		if (License.isValid(System.currentTimeMillis())) {
			btnPackage.setTicketFile(resultsFile);
		}
		// setup the model's external file
		TicketRandomAccessFile oldFile = model.setFile(resultsFile.
						openRandomAccessFile(true, false));
		// setFile returns the file the model used before, and it is closed here so its handle is
		// released.
		if (null != oldFile) {
			oldFile.close();
		}
		return resultsFile.getBatchOutputStream();
	}

	@Override
	public Action createExecuteAction(Node filterNode) {
		return applyPanel.createExecutionAction(filterNode);
	}

	/**
	 * Updates the text in the status label.
	 *
	 * @param selectedRow the first selected row.
	 */
	private void updateStatusLabel(int selectedRow) {
		// With row 4 selected out of 1200 rows, the label reads "5 / 1,200" using locale digit
		// grouping. With no single selection it reads "- / 1,200", and with an empty model "- /
		// -".
		if (model.getRowCount() == 0) {
			this.lblStatus.setText("- / -"); // NOI18N
		} else {
			NumberFormat nf = NumberFormat.getIntegerInstance();
			StringBuilder sb = new StringBuilder(30);
			sb.append(selectedRow >= 0 ? nf.format(selectedRow + 1) : "-"); // NOI18N
			sb.append(" / "); // NOI18N
			sb.append(nf.format(this.model.getRowCount()));
			this.lblStatus.setText(sb.toString());
		}
	}

	/**
	 * Exports the filtered tickets to a file.
	 *
	 * @param e action event.
	 */
	private void exportResults(ActionEvent e) {
		// Saving to a file needs a valid license. Without one, the register dialog is shown and
		// nothing is exported.
		if (!License.isValid(System.currentTimeMillis())) {
			LicenseManager.showRegisterNowDialog();
			return;
		}
		Action export = CopyTicketFileAction.create(resultsFile, NbBundle.
						getMessage(RunTab.class,
										"Task_Saving_Filtered_Tickets"), NbBundle.
						getMessage(RunTab.class,
										"Title_Save_Filtered_Tickets_To"),
						saveResultsListener);
		// The copy action may come back disabled, and in that case nothing happens.
		if (export.isEnabled()) {
			export.actionPerformed(e);
		}
	}

	@Override
	public TicketInputStream createStream(
					TaskController controller) throws IOException {
		// After showing the register dialog this returns null, so callers must handle a null
		// stream.
		if (!License.isValid(System.currentTimeMillis())) {
			LicenseManager.showRegisterNowDialog();
			return null;
		}
		return resultsFile.getInputStream();
	}

	@Override
	public boolean isBatchInputSupported() {
		return resultsFile.supportsBatchReading();
	}

	@Override
	public BatchTicketInputStream createBatchStream(
					TaskController controller) throws IOException {
		if (!License.isValid(System.currentTimeMillis())) {
			LicenseManager.showRegisterNowDialog();
			return null;
		}
		return resultsFile.getBatchInputStream();
	}

	@Override
	public TicketFilterFactory getTicketFilterFactory() {
		// The results are already filtered, so no filter factory is offered.
		return null;
	}

	@Override
	public long getTicketCount() {
		return resultsFile.getTicketCount();
	}

	@Override
	public String getDescription() {
		return NbBundle.getMessage(RunTab.class, "Descr_Filtered_Tickets");
	}

	@Override
	protected void filterValidated() {
		// The run can only be started while the filter definition is valid.
		this.applyPanel.setExecutionEnabled(isFilterValid());
	}

	@Override
	void close() {
		// Any running task is aborted before the model closes its file. The temp file is then
		// deleted, and if the delete fails it is left for deleteOnExit.
		applyPanel.abort();
		model.close();
		if (null != resultsFile && !resultsFile.getFile().delete()) {
			resultsFile.getFile().deleteOnExit();
		}
	}

	@Override
	boolean canClose() {
		return askSave(NbBundle.getMessage(RunTab.class,
										"Ask_SaveFilteredTickets"));
	}

	boolean askOverwriteResults() {
		return askSave(NbBundle.getMessage(RunTab.class,
										"Ask_SavePreviousResults"));
	}

	/**
	 * Verifies if there are results that were not saved.
	 *
	 * @param prompt text shown in the save question.
	 *
	 * @return true, if it is safe to close the component.
	 */
	private boolean askSave(final String prompt) {
		// Returns true when the caller may go ahead. No prompt is needed when the results were
		// saved, do not exist, are empty, or a task is still running.
		if (resultsSaved || resultsFile == null || resultsFile.
						getTicketCount() == 0 || isTaskRunning()) {
			return true;
		}
		// check if the user choosed to no show again
		if (NbPreferences.forModule(RunTab.class).getBoolean(
						"dontAskSaveFilteringResults2", false)) {
			return true;
		}
		// An unlicensed copy cannot save results, so there is nothing to offer.
		if (!License.isValid(System.currentTimeMillis())) {
			return true;
		}
		// inform the user that there are accepted tickets
		// that should be saved as they will be removed
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(prompt),
						BorderLayout.CENTER);
		final JCheckBox box = new JCheckBox(NbBundle.getMessage(RunTab.class,
										"DO NOT SHOW NEXT TIME"));
		box.setSelected(false);
		// The preference is written as soon as the box is toggled, so it sticks even if the dialog
		// is then cancelled.
		box.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				NbPreferences.forModule(RunTab.class).
								putBoolean("dontAskSaveFilteringResults2", box.
												isSelected());
			}
		});
		panel.add(box, BorderLayout.SOUTH);
		Object response = DialogDisplayer.getDefault().notify(
						new NotifyDescriptor.Confirmation(panel,
										getComplexFilter().getDisplayName(),
										NotifyDescriptor.YES_NO_CANCEL_OPTION));
		// Cancel keeps the tab open. Yes starts the export and also returns false, so the user has
		// to close or rerun again after saving. Any other answer, such as No, lets the results be
		// discarded.
		if (NotifyDescriptor.CANCEL_OPTION.equals(response)) {
			return false;
		} else if (NotifyDescriptor.YES_OPTION.equals(response)) {
			ActionEvent e = new ActionEvent(this, 0, "invoke");
			exportResults(e);
			return false;
		}
		return true;
	}

	@Override
	public void taskStarted() {
		// Task callbacks may arrive on a worker thread, so the Swing updates are posted to the
		// event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				setTaskRunning(true);
				applyPanel.setTaskRunning(true);
				btnPackage.setEnabled(false);
				btnFile.setEnabled(false);
				btnAnalyze.setEnabled(false);
				resultsSaved = false;
				if (null != findAction) {
					findAction.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void taskFinished(boolean aborted) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				setTaskRunning(false);
				applyPanel.setTaskRunning(false);
				enablePkgButton();
				// The buttons come back only if the run accepted at least one ticket. This reads
				// resultsFile, which createOutputStream set when the run started.
				boolean enabled = resultsFile.getTicketCount() > 0;
				btnFile.setEnabled(enabled);
				btnAnalyze.setEnabled(enabled);
				if (null != findAction) {
					findAction.setEnabled(enabled);
				}
				Utilities.playSound();
			}
		});
	}

	/**
	 * Enable/disable the "to package" button depending on the availability of
	 * the package.
	 */
	private void enablePkgButton() {
		// Package saving needs a package that is not being read or written, and results that hold
		// at least one ticket.
		btnPackage.setEnabled(null != pkg && !pkg.isReadingInProgress() && !pkg.
						isWritingInProgress() && null != resultsFile && resultsFile.
						getTicketCount() > 0);
	}

	/**
	 * Callback method for the listener that listens to selection events
	 * on the table.
	 */
	private void ticketSelectionChanged() {
		Ticket selectedTicket = null;
		// With zero or several rows selected, no index is shown and no ticket is published.
		if (tableTickets.getSelectedRowCount() != 1) {
			updateStatusLabel(-1);
		} else {
			updateStatusLabel(tableTickets.getSelectedRow());
			selectedTicket = tableTickets.getTicketAt(tableTickets.
							getSelectedRow());
		}
		// When the same ticket is selected again, the lookup is left as it is, so listeners see no
		// remove-and-add.
		if (null != currentTicket && currentTicket.equals(
						selectedTicket)) {
			return;
		}
		// ticket has changed
		if (null != currentTicket) {
			// The old ticket is swapped out of lookupContent so other components always see only
			// the ticket selected now.
			lookupContent.remove(currentTicket);
		}
		currentTicket = selectedTicket;
		if (null != currentTicket) {
			lookupContent.add(currentTicket);
		}
	}

	@Override
	TaskInputSelector getInputSelector() {
		return applyPanel.inputSelector;
	}

	@Override
	Action getFindTicketAction() {
		// The action is created once on demand and starts disabled. taskStarted and taskFinished
		// enable it when a finished run has tickets.
		if (null == findAction) {
			findAction = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (null == resultsFile) {
						return;
					}
					// The search starts from the selected row, which is -1 when nothing is
					// selected.
					FindTicketPanel panel = new FindTicketPanel(
									tableTickets, resultsFile,
									tableTickets.getSelectedRow());
					panel.showDialog();
				}
			};
			findAction.setEnabled(false);
		}
		return findAction;
	}

	@Override
	void abortRunningTask() {
		// This has the same effect as the abort done in close, but leaves the model and the
		// results file open.
		applyPanel.abort();
	}
}
