package com.cyleno.history.ui.simulation;

import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.ui.AbstractSubComponent;
import com.cyleno.history.ui.Utils;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.ExportsSupport;
import com.cyleno.ui.impl.ExtendedTable;
import com.cyleno.ui.impl.Utilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * This class is the component embedded to the Simulation top-component and provides
 * the functionality like executing the simulation, showing the results/charts etc.
 */
public class SimulatorSubComponent extends AbstractSubComponent {
	
	// the button in the toolbar, which the user presses to execute
	// the simulation
	private JButton btnRun;
	// holds either the 'no data' display, the progress panel or the results
	private final JPanel panelContent;
	// the toolbar, which surrounds the options
	private JToolBar toolbar;
	// button-group for the current content-display-type (this is either
	// the differences or the sums)
	private final ButtonGroup displayTypeGroup = new ButtonGroup();
	private TableModel currentModel;
	// this button causes the content-display type to switch to 
	// differences
	private JToggleButton toggleShowDiff;
	// ... and this one switches back to sums
	private JToggleButton toggleShowSum;
	// panel which represents the progress bar (only visible while 
	// a simulation is running)
	private final JPanel panelProgress = new JPanel();
	private final JPanel panelChart = new JPanel(new BorderLayout());
	// the table which is used to display the parameters and results
	// of the simulation
	private JTable currentTable;
	// this object contains the actual results
	private Results currentResults;
	// a label which displays short information about the results
	private final JLabel lblStatus = new JLabel();
	// the level which was active before and should be restored..
	private int currentLevel = 0;
	// whether this simulator is used for segmented comparison or not
	private final boolean useSegmentationFilter;
	
	/**
	 * Private so that callers choose the mode through createDefault or createSegmentation, which
	 * decides the hints used by getHints().
	 */
	private SimulatorSubComponent (
		HistoryCalculator calculator,
		boolean segmentationFilter
	) {
		super(calculator, false);
		useSegmentationFilter = segmentationFilter;
		setLayout(new BorderLayout());
		initOptions();
		panelContent = new JPanel(new BorderLayout());
		panelContent.setOpaque(false);
		add(panelContent, BorderLayout.CENTER);
		// Shows the 'no data' display until simulationStarted or showResults replaces the content.
		panelContent.add(
			ControlsFactory.createNoDataComponent(), 
			BorderLayout.CENTER
		);
		// The top line separates the status label from the chart above it.
		lblStatus.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(
					1, 0, 0, 0, SystemColor.controlShadow
				),
				BorderFactory.createEmptyBorder(3, 3, 3, 3)
			)
		);
	}
	
	/**
	 * Create the <code>SimulatorSubComponent</code> for 
	 * non-segmentation-simulations ...
	 * @param calculator the <code>HistoryCalculator</code> object
	 * to work on, must not be null
	 * @return a <code>SimulatorSubComponent</code>, not null
	 */
	public static SimulatorSubComponent createDefault (
		HistoryCalculator calculator
	) {
		return new SimulatorSubComponent(calculator, false);
	}
	
	/**
	 * Create the <code>SimulatorSubComponent</code> for 
	 * segmentation-simulations ...
	 * @param calculator the <code>HistoryCalculator</code> object
	 * to work on, must not be null
	 * @return a <code>SimulatorSubComponent</code>, not null
	 */
	public static SimulatorSubComponent createSegmentation (
		HistoryCalculator calculator
	) {
		return new SimulatorSubComponent(calculator, true);
	}
	
	@Override
	public JComponent getOptions() {
		return toolbar;
	}
	
	/**
	 * Set the level, which will be displayed/selected initially, when
	 * the simulation completed. Defaults to 0.
	 */
	public void setCurrentLevel (int level) {
		// Read only when the next results are shown; a negative value falls back to row 0.
		currentLevel = level;
	}
	
	/**
	 * Start the simulation, unless the run button is currently disabled.
	 */
	public void runSimulation() {
		// The button stays disabled from simulationStarted until showResults, so this keeps a
		// second run from starting while one is in progress.
		if (!btnRun.isEnabled()) return;
		btnRun.doClick();
	}

    int getCurrentLevel() {
       return currentLevel;                
    }
    
    boolean isSegmentationFilter() {
        return useSegmentationFilter;
    }
	
	private void initOptions() {
		btnRun = new JButton(
			ImageUtilities.loadImageIcon("com/cyleno/history/resources/run.png", true)
		);
		btnRun.setToolTipText(
			NbBundle.getMessage(
				SimulatorSubComponent.class, "Btn_RunSim"
			)
		);
		btnRun.addActionListener(
			new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// this one shows an input panel retrieving the parameters
					// for the simulation ...
					new InputPanel(SimulatorSubComponent.this).showDialog();
				}
			}
		);
		toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.setFocusable(false);
		toolbar.setBorder(BorderFactory.createEmptyBorder());
		toolbar.setBorderPainted(false);
		toolbar.setOpaque(false);
		toolbar.add(btnRun);
		toggleShowDiff = Utils.createShowDifferencesToggle();
		toggleShowSum = Utils.createShowSumsToggle();
		toggleShowSum.setSelected(true);
		displayTypeGroup.add(toggleShowDiff);
		displayTypeGroup.add(toggleShowSum);
		toolbar.add(toggleShowDiff);
		toolbar.add(toggleShowSum);
		ItemListener listener = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Switching buttons in the group fires DESELECTED for the old one and SELECTED for
				// the new one; ignoring DESELECTED updates the display once per switch.
				if (e.getStateChange() == ItemEvent.DESELECTED) return;
				switchDisplayType();
			}
		};
		toggleShowDiff.addItemListener(listener);
		toggleShowSum.addItemListener(listener);
		
		// initially disabled for the 'no data'-display ..
		toggleShowDiff.setEnabled(false);
		toggleShowSum.setEnabled(false);
	}
	
	private void switchDisplayType() {
		// Holds because the toggles are enabled only in showResults after a model was created.
		assert (null != currentModel);
		currentModel.setShowDiffs(toggleShowDiff.isSelected());
		switchChart();
	}
	
	void simulationStarted() {
		panelContent.removeAll();
		panelContent.setLayout(new GridBagLayout());
		// Empty labels above and below with weight 1.0 take the spare height, so the progress
		// panel (weight 0.0) stays vertically centred and stretches horizontally.
		panelContent.add(
			new JLabel(), 
			new GridBagConstraints(
				0, 0, 1, 1, 1.0, 1.0, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
				new Insets(0, 0, 0, 0), 0, 0
			)
		);
		panelContent.add(
			panelProgress, 
			new GridBagConstraints(
				0, 1, 1, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
				new Insets(5, 5, 5, 5), 0, 0
			)
		);
		panelContent.add(
			new JLabel(), 
			new GridBagConstraints(
				0, 2, 1, 1, 1.0, 1.0, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
				new Insets(0, 0, 0, 0), 0, 0
			)
		);
		btnRun.setEnabled(false);
		toggleShowSum.setEnabled(false);
		toggleShowDiff.setEnabled(false);
	}
	
	void showResults (Results results) {
		panelContent.removeAll();
		// Re-enabled even when results is null, so the user can run again.
		btnRun.setEnabled(true);
		lblStatus.setText(null);
		if (null != results) {
			panelContent.setLayout(new BorderLayout());
			currentModel = new TableModel(results);
			currentTable = new ExtendedTable(currentModel);
			ExportsSupport.makeExportable(
				NbBundle.getMessage(SimulatorSubComponent.class, "Lbl_SIMULATION_RESULTS"), 
				currentTable
			);
			currentResults = results;
			JScrollPane scroll = new JScrollPane(currentTable);
			scroll.setBorder(BorderFactory.createEmptyBorder());
			scroll.getViewport().setBackground(UIManager.getColor("Table.background"));
			Utilities.adjustPreferredSize(scroll, currentTable, 20);
			JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			split.setBorder(BorderFactory.createEmptyBorder());
			split.setLeftComponent(scroll);
			split.setRightComponent(panelChart);
			// HTML lets the filter description go on its own line via <br>.
			String description = "<html>"+results.getInputDescription();
			if (null != results.getFilterDescription()) 
				description = description+"<br>"+results.getFilterDescription();
			lblStatus.setText(description);
			// keep the chart panel from collapsing to a zero size
			panelChart.setPreferredSize(new Dimension(10, 10));
			currentTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						// Intermediate events during a drag are skipped, so the chart is built
						// once per final selection.
						if (e.getValueIsAdjusting()) return;
						switchChart();
					}
				}
			);
			panelContent.add(split, BorderLayout.CENTER);
			// Runs on a later event, after the content has been revalidated below.
			SwingUtilities.invokeLater(
				new Runnable() {
					@Override
					public void run() {
						getHints().setResults(currentResults);
						// if there is any row at all, select the current level
						// initially, such that we have a chart to show ...
						if (currentModel.getRowCount() > 0) {
							int rowToSelect = 0;
							if ((currentLevel >= 0) && (currentLevel < currentTable.getRowCount())) rowToSelect = currentLevel;
							// Selecting a row fires the selection listener, which builds the chart
							// through switchChart.
							currentTable.getSelectionModel().setSelectionInterval(rowToSelect, rowToSelect);
						} else {
							// the table has no rows at all, in order to delete the
							// old chart, we have to switch it here, because the
							// row-selection-listener is not invoked cause no row is selected ...
							switchChart();
						}
						currentTable.requestFocusInWindow();
					}
				}
			);
			toggleShowDiff.setEnabled(true);
			toggleShowSum.setEnabled(true);
		} else {
			// The content stays empty, and onLevelSynchronization ignores levels while
			// currentTable is null.
			currentModel = null;
			currentResults = null;
			currentTable = null;
		}
		panelContent.invalidate();
		panelContent.revalidate();
		panelContent.repaint();
	}
	
	JPanel getProgressPanel() {
		return panelProgress;
	}
	
	private void switchChart() {
		panelChart.removeAll();
		// Called only after showResults created the table, so currentTable is not null here.
		int selRows = currentTable.getSelectedRowCount();
		if (0 == selRows) {
			panelChart.add(
				ControlsFactory.createNoSelectionComponent(), 
				BorderLayout.CENTER
			);
		} else if (selRows > 1) {
			panelChart.add(
				ControlsFactory.createMultipleSelectionComponent(), 
				BorderLayout.CENTER
			);
		} else {
			int selRow = currentTable.getSelectedRow();
			// the integer model index ...
			selRow = currentTable.convertRowIndexToModel(selRow);
			panelChart.add(
				Histogram.create(
					selRow, currentResults, 
					toggleShowDiff.isSelected(), 
					getHints(), 
					calculator.getLatestSums()
				),
				BorderLayout.CENTER
			);
			synchronizeLevel(selRow);
		}
		// the status label sits below the chart
		panelChart.add(lblStatus, BorderLayout.SOUTH);
		panelChart.invalidate();
		panelChart.revalidate();
		panelChart.repaint();
	}
	
	HistoryCalculator getHistoryCalculator() {
		return calculator;
	}
	
	private SimulationEstimatesHints getHints() {
		if (useSegmentationFilter) 
			return SimulationEstimatesHints.getSegmentationHints(); 
		return SimulationEstimatesHints.getOverviewHints();
	}
	
	@Override
	protected void onLevelSynchronization(int level) {
		// Levels outside the current table, for example from an earlier run with more rows, are
		// ignored.
		if (
				(null != currentTable) && 
				(level >= 0) && 
				(level < currentTable.getRowCount())
		) {
			// the integer view index ...
			int row = currentTable.convertRowIndexToView(level);
			currentTable.getSelectionModel().setSelectionInterval(row, row);
			Rectangle rect = currentTable.getCellRect(row, 0, true);
			currentTable.scrollRectToVisible(rect);
		}
	}

}
