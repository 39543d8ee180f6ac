/*
 * Lets the user pick extra number evaluators to plot against a chart's main evaluator, in a modal
 * dialog with a check table preset from the chart's current visibility. On OK, evaluators the
 * chart already holds data sets for are reused, and the rest go to a background task. That task
 * prepares each evaluator, evaluates it on every draw and builds one NumberDataSet per evaluator.
 * The shared evalsWithData map carries both the reused and the computed sets to
 * chart.setVisibleEvaluators, and a null map tells stateChanged that the run was cancelled. The
 * table and the OK button stay disabled while the task runs.
 */
package com.cyleno.stats.impl.chart;

import com.cyleno.chart.support.NumberDataSet;
import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.TaskRunnable;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.core.impl.WnAccessor;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.stats.impl.RequestProcessor;
import com.cyleno.ui.api.ExtendedTaskExecutor;
import com.cyleno.ui.api.PreferencesMapper;
import com.cyleno.ui.support.ChecksTable;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;

class CompareWithEvaluatorPanel extends JPanel {
	private final WnChart chart;
	private ChecksTable<NumberEvaluator> table;
	private Dialog currentDialog;
	/**
	 * Evaluator-to-data-set map for the next setVisibleEvaluators call; it is cleared on each OK,
	 * set to null on cancel and replaced with a new map after a cancelled run.
	 */
	private Map<NumberEvaluator, NumberDataSet> evalsWithData = new HashMap<NumberEvaluator, NumberDataSet>(
			10);
	private DialogDescriptor descriptor;

	/**
	 * Empty stretchable panel, added as an extra dialog option and given to the task executor as
	 * its progress area.
	 */
	private JPanel panelProgress;
	private JScrollPane scrollTable;
	private JTable tableEvals;

	public CompareWithEvaluatorPanel(WnChart chart) {
		this.chart = chart;
		initComponents();
	}

	private void initComponents() {
		this.panelProgress = new JPanel();
		this.scrollTable = new JScrollPane();
		this.tableEvals = createEvalsTable();

		GroupLayout panelProgressLayout = new GroupLayout(this.panelProgress);
		this.panelProgress.setLayout(panelProgressLayout);
		panelProgressLayout.setHorizontalGroup(panelProgressLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 0, Short.MAX_VALUE));
		panelProgressLayout.setVerticalGroup(panelProgressLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 0, Short.MAX_VALUE));

		this
				.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		this.setLayout(new BorderLayout());
		this.scrollTable.setViewportView(this.tableEvals);
		add(this.scrollTable, BorderLayout.CENTER);

	}

	private JTable createEvalsTable() {
		NumberEvaluator[] evaluators = this.chart.getExtraEvaluators().toArray(
				new NumberEvaluator[this.chart.getExtraEvaluators().size()]);
		// The table is created with every check off and then overwritten below with the chart's
		// current visibility of each evaluator.
		this.table = ChecksTable.create(evaluators, new boolean[evaluators.length],
				new ChecksTable.Convertor<NumberEvaluator>() {
					@Override
					public String toString(NumberEvaluator obj) {
						return obj.getDisplayName();
					}

					@Override
					public String getTooltip(NumberEvaluator obj) {
						return null;
					}

				});
		boolean[] checks = new boolean[evaluators.length];
		for (int i = 0; i < checks.length; i++) {
			checks[i] = this.chart.isVisible(evaluators[i]);
		}
		this.table.setChecks(checks);
		return this.table;
	}

	/**
	 * The dialog is modal, so setVisible blocks until it closes and the window state mapped under
	 * "window" is stored afterwards. Only CANCEL closes it automatically; after OK it is hidden by
	 * createDataSets or by the task's stateChanged.
	 */
	void showDialog() {
		this.descriptor = new DialogDescriptor(this, NbBundle.getMessage(
				CompareWithEvaluatorPanel.class, "Lbl_COMPARE_WITH",
				this.chart.getEvaluator().getDisplayName()), true, DialogDescriptor.OK_CANCEL_OPTION,
				DialogDescriptor.OK_OPTION, new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (descriptor.getValue() == DialogDescriptor.OK_OPTION) {
							createDataSets();
						}
					}
				});
		this.descriptor.setAdditionalOptions(new Object[] { this.panelProgress });
		this.descriptor.setClosingOptions(new Object[] { DialogDescriptor.CANCEL_OPTION });
		currentDialog = DialogDisplayer.getDefault().createDialog(descriptor);
		PreferencesMapper prefsMapper = PreferencesMapper.forClass(
				CompareWithEvaluatorPanel.class, Lottery.getCurrent().getPreferences());
		prefsMapper.map("window", currentDialog);

		currentDialog.setVisible(true);
		prefsMapper.store();
	}

	/**
	 * Example: with A, B and C checked and a data set already held for A only, the map gets A and
	 * the task runs B and C. When nothing needs computing, the map is applied at once and the
	 * dialog is hidden.
	 */
	private void createDataSets() {
		this.evalsWithData.clear();
		List<NumberEvaluator> evals = this.table.getCheckedValues();
		List<NumberEvaluator> evalsToRun = new ArrayList<NumberEvaluator>(evals.size());
		for (NumberEvaluator ie : evals) {
			NumberDataSet ds = this.chart.getDataSet(ie);
			if (null == ds) {
				evalsToRun.add(ie);
				continue;
			}
			this.evalsWithData.put(ie, ds);
		}
		if (evalsToRun.isEmpty()) {
			this.chart.setVisibleEvaluators(this.evalsWithData);
			this.currentDialog.setVisible(false);
		} else {
			startExecutor(evalsToRun);
		}
	}

	private void startExecutor(List<NumberEvaluator> evalsToRun) {
		DataSetExecutor exec = new DataSetExecutor(evalsToRun, this.chart.getDraws(),
				this.chart.getDrawFilter());
		TaskRunnable task = TaskRunnable.create(exec, null);
		RequestProcessor.post(task);
	}

	private class DataSetExecutor extends ExtendedTaskExecutor<TaskAccessor> {
		private final List<NumberEvaluator> evalsToRun;
		private final List<? extends Draw> draws;
		private final DrawFilter drawFilter;
		/**
		 * Rows follow evalsToRun order and columns follow the draws list order.
		 */
		private final Number[][] valueMatrix; // [evalIndex][drawIndex]

		public DataSetExecutor(List<NumberEvaluator> evalsToRun, List<? extends Draw> draws,
				DrawFilter drawFilter) {
			super(NbBundle.getMessage(CompareWithEvaluatorPanel.class, "Task_CHART_ANALYZER"),
					CompareWithEvaluatorPanel.this.panelProgress, true, NbBundle.getMessage(
							CompareWithEvaluatorPanel.class, "Progress_ANALYZING"), true);
			this.evalsToRun = evalsToRun;
			this.draws = draws;
			this.drawFilter = drawFilter;
			this.valueMatrix = new Number[evalsToRun.size()][draws.size()];
		}

		@Override
		protected void execute(TaskAccessor accessor) throws IOException {
			// Total progress units are draws times evaluators, for example 200 draws and 3
			// evaluators give 600.
			initProgress(this.draws.size() * this.evalsToRun.size());
			// Evaluators prepare against a lookup holding the task accessor and a draw accessor
			// built over the chart's draws and draw filter.
			Lookup lkp = Lookups.fixed(new Object[] { accessor,
					ApiAccessor.DEFAULT.createDrawAccessor(this.draws, this.drawFilter, this.draws), });
			// All evaluators are prepared and registered with the chart before any values are
			// computed; cancellation is checked after each one.
			for (NumberEvaluator e : this.evalsToRun) {
				e.prepare(lkp);
				CompareWithEvaluatorPanel.this.chart.addPreparedEvaluator(e);
				if (accessor.isCancelRequested()) {
					break;
				}
			}
			int drawIndex = 0;
			for (Draw d : this.draws) {
				if (accessor.isCancelRequested()) {
					break;
				}
				TicketNumbers tn = WnAccessor.DEFAULT.draw2ticket(d);
				// The inner loop also checks for cancellation, so the matrix may be only partly
				// filled, but a cancelled run discards it below.
				for (int i = 0; i < this.evalsToRun.size() && !accessor.isCancelRequested(); i++) {
					NumberEvaluator ne = this.evalsToRun.get(i);
					Number num = ApiAccessor.DEFAULT.toNumber(ne, tn);
					this.valueMatrix[i][drawIndex] = num;
				}
				drawIndex++;
			}
			// Data sets are built only for a complete run; on cancel the map becomes null, which
			// stateChanged uses to tell the two outcomes apart.
			if (!accessor.isCancelRequested()) {
				for (int i = 0; i < this.evalsToRun.size(); i++) {
					NumberEvaluator ie = this.evalsToRun.get(i);
					NumberDataSet ds = new NumberDataSet(ie.getDisplayName(), this.valueMatrix[i]);
					CompareWithEvaluatorPanel.this.evalsWithData.put(ie, ds);
				}
			} else {
				CompareWithEvaluatorPanel.this.evalsWithData = null;
			}
			success(null);
		}

		@Override
		protected void stateChanged(boolean isRunning) {
			// When the task finishes with data, the dialog is hidden and disposed. After a cancel,
			// a fresh map is created and the table and OK button are re-enabled, so the user can
			// try again.
			if (isRunning) {
				CompareWithEvaluatorPanel.this.table.setEnabled(false);
				CompareWithEvaluatorPanel.this.descriptor.setValid(false);
			} else {
				if (null != CompareWithEvaluatorPanel.this.evalsWithData) {
					// The chart update runs later on the event thread, reading the map field at
					// that time.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							CompareWithEvaluatorPanel.this.chart
									.setVisibleEvaluators(CompareWithEvaluatorPanel.this.evalsWithData);
						}
					});
					CompareWithEvaluatorPanel.this.currentDialog.setVisible(false);
					CompareWithEvaluatorPanel.this.currentDialog.dispose();
				} else {
					CompareWithEvaluatorPanel.this.evalsWithData = new HashMap<NumberEvaluator, NumberDataSet>(
							10);
					CompareWithEvaluatorPanel.this.table.setEnabled(true);
					CompareWithEvaluatorPanel.this.descriptor.setValid(true);
				}
			}
		}

	}
}
