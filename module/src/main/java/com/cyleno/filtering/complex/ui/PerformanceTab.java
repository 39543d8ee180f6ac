/*
 * Builds a Swing tab that runs a filter's performance test over a chosen ticket input and a chosen
 * set of draws, then shows the outcome in two linked tables. A run starts from the Calculate
 * button or from an action built for a filter node. In either case execute reads the
 * FilterSettings and hands a PerformanceTester to the ticket selector, and a finished, non-aborted
 * run fills the results table through showResults. Selecting one results row, or changing the
 * ticket-position combo, rebuilds the details table for that draw and number pool in
 * switchDetails. The shared running flag drives run(), which refreshes the button state and locks
 * or unlocks editing of the complex filter.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskListener;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.impl.WnAccessor;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.complex.ComplexFilter;
import com.cyleno.license.License;
import com.cyleno.license.LicenseManager;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.DrawSelector;
import com.cyleno.ui.api.ExportsSupport;
import com.cyleno.ui.api.TaskInputSelector;
import com.cyleno.ui.api.ValueSupport;
import com.cyleno.ui.impl.DefaultTaskInputSelector;
import com.cyleno.ui.impl.ExtendedTable;
import com.cyleno.ui.impl.ExtendedTableModel;
import com.cyleno.ui.impl.TableCellDecorator;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.wn.WinningNumbersImpl;
import com.cyleno.wn.filter.DefaultDrawSelector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.openide.util.Cancellable;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Acts as its own Runnable so the same instance can be queued with SwingUtilities.invokeLater
 * whenever the enabled state or the edit lock must be refreshed.
 */
class PerformanceTab extends AbstractFilterTab implements Runnable {
    private final JTable tableResults;
    private final JTable tableDetails;
    private final TaskInputSelector ticketSelector;
    /**
     * Handle of the task returned by the ticket selector in execute; close cancels it when set,
     * and taskFinished clears it.
     */
    private Cancellable currentTask;
    private final DrawSelector drawSelector;
    private final JLabel lblFilter;
    private final JButton btnExecute;
    /**
     * Left empty here and handed to PerformanceTester.create, so the running test has a place in
     * the top panel for its progress display.
     */
    private final JPanel panelProgress;
    private final JSplitPane splitResults;
    private final JScrollPane scrollResults;
    private final JScrollPane scrollDetails;
    /**
     * Picks which main number pool the details table shows; switchDetails turns its selected index
     * into a pool id.
     */
    private final JComboBox comboNumberPool;
    private final JLabel lblNumberPool;

    /**
     * Date value shown in the first column of the extra last row of the results table, carrying
     * the localized average label.
     */
    private static final DrawDate AVERAGE_DATE = WnAccessor.DEFAULT.createDrawDate(NbBundle.getMessage(PerformanceTab.class, "Lbl_Average"), 1000);

    public PerformanceTab(ComplexFilter filter, Lookup lkp) {
        super(new BorderLayout(), NbBundle.getMessage(PerformanceTab.class, "Lbl_Performance"), filter, lkp);

        drawSelector = ControlsFactory.createDefaultDrawSelector();

        ticketSelector = TaskInputSelector.createDefault(NbBundle.getMessage(PerformanceTab.class, "LBL_FilterInput"));
        lblFilter = new JLabel();
        lblFilter.setHorizontalAlignment(SwingConstants.CENTER);
        // The button runs against the root context of the explorer manager found for this tab, so
        // it tests whatever filter node sits at that root.
        btnExecute = new ExecuteButton(PerformanceTab.this);
        btnExecute.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ExplorerManager em=findExplorerManager();
                execute(em.getRootContext());
            }
        });
        btnExecute.setText(NbBundle.getMessage(PerformanceTab.class, "Btn_Calculate"));
        panelProgress = new JPanel();
        panelProgress.setOpaque(false);


        // Top panel uses a three-column grid: labels in column 0, stretching fields in column 1,
        // buttons in column 2. Rows 0 to 4 hold the ticket input, the draws, the filter label, the
        // progress panel with the execute button, and the results caption.
        JPanel panelTop = new JPanel(new GridBagLayout());
        panelTop.setOpaque(false);
        // With the default selectors, their label, field and button go separately into the shared
        // grid so both input rows line up; any other selector component spans its row as one
        // piece.
        if(ticketSelector.getComponent() instanceof DefaultTaskInputSelector) {
            DefaultTaskInputSelector defSelector = (DefaultTaskInputSelector)ticketSelector.getComponent();
            panelTop.add(defSelector.getTitleLabel(), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(5, 5, 5, 5),0,0));
            panelTop.add(defSelector.getDescriptionField(), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,new Insets(5, 0, 5, 0),0,0));
            panelTop.add(defSelector.getSelectButton(), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,new Insets(5, 0, 5, 5),0,0));
        } else {
            panelTop.add(ticketSelector.getComponent(), new GridBagConstraints(0, 0, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(5, 5, 5, 5),0,0));
        }
        panelTop.add(new JLabel(NbBundle.getMessage(PerformanceTab.class, "Lbl_Draws")), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,new Insets(5, 5, 5, 5),0,0));
        if(drawSelector.getComponent() instanceof DefaultDrawSelector) {
            DefaultDrawSelector dds = (DefaultDrawSelector)drawSelector.getComponent();
            panelTop.add(dds.getDescriptionField(), new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(5, 0, 5, 0),0,0));
            panelTop.add(dds.getSelectButton(), new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,new Insets(5, 0, 5, 5),0,0));
        } else {
            panelTop.add(drawSelector.getComponent(), new GridBagConstraints(1, 1, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(5, 0, 5, 5),0,0));
        }
        // The filter label spans all three columns; execute sets its text from the settings of
        // each run.
        panelTop.add(lblFilter, new GridBagConstraints(0, 2, 3, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,new Insets(10, 5, 5, 5),0,0));
        panelTop.add(panelProgress, new GridBagConstraints(0, 3, 2, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,new Insets(5, 5, 5, 5),0,0));
        panelTop.add(btnExecute, new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,new Insets(0, 0, 5, 5),0,0));

        panelTop.add(new JLabel(NbBundle.getMessage(PerformanceTab.class, "Lbl_Results")), new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(5, 5, 0, 5),0,0));
        panelTop.setBorder(Utilities.getToolbarBorder());

        tableResults = new ExtendedTable(ExtendedTableModel.EMPTY);
        tableDetails = new ExtendedTable(ExtendedTableModel.EMPTY);
        ((ExtendedTable)tableDetails).setCellDecorators(new TableCellDecorator[] {new MyDecorator()});
        // Any selection change in the results table rebuilds the details pane, including when the
        // selection becomes empty or multiple.
        tableResults.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                switchDetails();
            }
        });

        // Both scroll panes start with the no-data placeholder until a run completes.
        scrollResults = new JScrollPane(ControlsFactory.createNoDataComponent());
        scrollResults.setBorder(BorderFactory.createEmptyBorder());
        scrollResults.setBackground(UIManager.getColor("Table.background"));
        scrollResults.getViewport().setBackground(UIManager.getColor("Table.background"));
        // Results on one side, per-number details on the other; doLayout moves the divider to the
        // middle on the first real layout.
        splitResults = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitResults.setBorder(BorderFactory.createEmptyBorder());
        splitResults.setOneTouchExpandable(true);
        splitResults.setTopComponent(scrollResults);

        TicketConfig config = Lottery.getCurrent().getTicketConfig();
        comboNumberPool = ControlsFactory.createTicketPositionSelector();
        lblNumberPool = new JLabel(NbBundle.getMessage(PerformanceTab.class, "Lbl_Ticket_position"));
        // A change of position fires a DESELECTED event for the old item and a SELECTED event for
        // the new one, so acting only on SELECTED rebuilds the details once per change.
        comboNumberPool.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if(ItemEvent.SELECTED != e.getStateChange())
                    return;
                switchDetails();
            }
        });
        // Stays disabled until switchDetails finds exactly one row with a result; the combo and
        // its label are hidden when the ticket has a single main pool.
        comboNumberPool.setEnabled(false);
        comboNumberPool.setVisible(!config.isSingleMainPool());
        lblNumberPool.setVisible(!config.isSingleMainPool());
        JPanel panelDescription = new JPanel(new GridBagLayout());
        panelDescription.add(lblNumberPool, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(5, 5, 5, 5),0,0));
        panelDescription.add(comboNumberPool, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(5, 0, 5, 5),0,0));
        panelDescription.add(new JLabel(NbBundle.getMessage(PerformanceTab.class, "Lbl_Number_statistics")), new GridBagConstraints(0, 2, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(5, 5, 0, 5),0,0));
        // Empty label with horizontal weight 1 takes the spare width, so the pool selector and the
        // caption stay at the left edge.
        panelDescription.add(new JLabel(), new GridBagConstraints(4, 2, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 0, 0, 0),0,0));
        panelDescription.setBorder(Utilities.getToolbarBorder());
        if (Utilities.isAquaLaF()) {
            panelDescription.setBackground(Utilities.getControlBackground());
        }
        scrollDetails = new JScrollPane(ControlsFactory.createNoDataComponent());
        scrollDetails.setBackground(UIManager.getColor("Table.background"));
        scrollDetails.getViewport().setBackground(UIManager.getColor("Table.background"));
        scrollDetails.setBorder(BorderFactory.createEmptyBorder());
        JPanel panelDetails = new JPanel(new BorderLayout());
        panelDetails.add(panelDescription,BorderLayout.NORTH);
        panelDetails.add(scrollDetails,BorderLayout.CENTER);
        splitResults.setBottomComponent(panelDetails);

        add(panelTop, BorderLayout.NORTH);
        add(splitResults, BorderLayout.CENTER);

        // Any property change on the ticket selector calls run directly, so the execute button
        // follows input availability.
        ticketSelector.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                PerformanceTab.this.run();
            }
        });
        ExportsSupport.makeExportable(NbBundle.getMessage(PerformanceTab.class, "Export_PERFORMANCE_RESULTS"), tableResults);
        ExportsSupport.makeExportable(NbBundle.getMessage(PerformanceTab.class, "Export_PERFORMANCE_DETAILS"), tableDetails);
    }

    @Override
    public Action createExecuteAction(final Node filterNode) {
        // The action's enabled state is captured once, at creation; actionPerformed re-checks the
        // input and the running flag because either may have changed since.
        Action action = new AbstractAction(NbBundle.getMessage(PerformanceTab.class,"Action_Performance")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                if(!ticketSelector.isInputEnabled() || isTaskRunning()) {
                    return;
                }
                execute(filterNode);
            }
        };
        action.setEnabled(isExecutionEnabled());
        return action;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Queued on the event thread so run computes the button state and edit lock after
        // attaching has finished.
        SwingUtilities.invokeLater(this);
    }

    /**
     * Cleared after the divider has been placed once, so later layouts keep whatever divider
     * position the user sets.
     */
    private boolean firstLayout = true;
    @Override
    public void doLayout() {
        super.doLayout();
        // A proportional divider location needs a real size; waiting until the split pane is
        // showing with a positive height avoids placing it against zero height.
        if(firstLayout && splitResults.isShowing() && splitResults.getHeight() > 0) {
            firstLayout = false;
            splitResults.setDividerLocation(0.5);
        }
    }

    /**
     * Returns silently when there is no node or no FilterSettings, and shows the register dialog
     * instead of running when the license check fails.
     */
    private void execute(Node filterNode) {
        if(null == filterNode) {
            return;
        }
        FilterSettings settings = filterNode.getLookup().lookup(FilterSettings.class);
        if(null == settings) {
            return;
        }
        if (!License.isValid()) {
            LicenseManager.showRegisterNowDialog();
            return;
        }
        lblFilter.setText(getFilterLabel(settings));
        // Draws are copied into an array now, so the results shown later match the draws the test
        // ran on even if the selection changes meanwhile.
        final Draw [] draws = drawSelector.getSelectedDraws().toArray(new Draw[0]);
        final PerformanceTester tester = PerformanceTester.create(settings, draws, panelProgress);
        // The ticket selector drives the tester over its input. The listener clears both views on
        // start and, unless the run was aborted, builds the results table from the tester's
        // per-draw results and averages.
        currentTask = ticketSelector.run(tester, new TaskListener() {
            @Override
            public void taskStarted() {
                scrollResults.setViewportView(ControlsFactory.createNoDataComponent());
                scrollDetails.setViewportView(ControlsFactory.createNoDataComponent());
                setTaskRunning(true);
                // Queued so run disables the button and locks editing once the running flag is
                // set.
                SwingUtilities.invokeLater(PerformanceTab.this);
            }

            @Override
            public void taskFinished(boolean aborted) {
                setTaskRunning(false);
                SwingUtilities.invokeLater(PerformanceTab.this);
                if(!aborted) {
                    // Averages are requested for the rank list from getDefaultRanks, the same
                    // source showResults uses for its rank columns, so each average lines up with
                    // its column.
                    showResults(draws, tester.getResults(), tester.getAverageResults(getDefaultRanks()));
                }
            }
        });
    }

    private boolean isExecutionEnabled() {
        // Execution needs an available ticket input, at least one selected draw, no running task,
        // and at least one active filter under the complex filter root.
        return ticketSelector.isInputEnabled() && !drawSelector.getSelectedDraws().isEmpty() && !isTaskRunning() && getComplexFilter().getRoot().getActiveFilterCount() > 0;
    }

    /**
     * Details need exactly one selected row; with several or none a placeholder is shown and the
     * pool selector is disabled.
     */
    private void switchDetails() {
        if(tableResults.getSelectedRowCount() > 1) {
            scrollDetails.setViewportView(ControlsFactory.createMultipleSelectionComponent());
            comboNumberPool.setEnabled(false);
            return;
        } else if(0 == tableResults.getSelectedRowCount()) {
            scrollDetails.setViewportView(ControlsFactory.createNoSelectionComponent());
            comboNumberPool.setEnabled(false);
            return;
        }
        // The cast holds whenever a row is selected, because the initial empty model has no rows
        // to select and showResults always installs a ResultsModel.
        ResultsModel model = (ResultsModel)tableResults.getModel();
        int selRow = tableResults.getSelectedRow();
        // The row sorter may reorder rows, so the view index is mapped back to the model index
        // before draws and results are read.
        selRow = tableResults.convertRowIndexToModel(selRow);
        PerformanceResult pr = model.getResults(selRow);
        // The average row sits at index draws.length; when results has one entry per draw,
        // getResults returns null for it and the no-selection placeholder is shown.
        if(null == pr) {
            scrollDetails.setViewportView(ControlsFactory.createNoSelectionComponent());
            comboNumberPool.setEnabled(false);
            return;
        }
        Draw d = model.draws[selRow];
        comboNumberPool.setEnabled(true);
        // The combo index is a main pool position, which the ticket config turns into the pool id
        // used by NumbersModel and MyDecorator.
        String poolId = Lottery.getCurrent().getTicketConfig().getMainNumberPoolId(comboNumberPool.getSelectedIndex());
        TableModel details = new NumbersModel(d, pr, poolId);
        tableDetails.setModel(details);
        // Each new model gets a fresh sorter, since the previous sorter is bound to the old model.
        tableDetails.setRowSorter(new TableRowSorter(details));
        // sort by occurrence
        ArrayList<RowSorter.SortKey> keys = new ArrayList<RowSorter.SortKey>(1);
        // Column 1 of NumbersModel is the occurrence count, so the most frequent numbers come
        // first.
        keys.add(new RowSorter.SortKey(1, SortOrder.DESCENDING));
        tableDetails.getRowSorter().setSortKeys(keys);
        scrollDetails.setViewportView(tableDetails);
    }

    void showResults(Draw [] draws, PerformanceResult [] results, int [] average) {
        // A new model and sorter replace those of the previous run; the details pane resets to the
        // no-selection placeholder until a row is chosen.
        final TableModel model = new ResultsModel(getDefaultRanks(), draws, results, average);
        tableResults.setModel(model);
        tableResults.setRowSorter(new TableRowSorter(model));
        scrollResults.setViewportView(tableResults);
        scrollDetails.setViewportView(ControlsFactory.createNoSelectionComponent());
    }

    /**
     * Builds the ranks used as result columns: the main number count, then the multiples of 5
     * above it and below two thirds of the number range. Example: range 49 with 6 numbers gives a
     * limit of 32.67 and ranks 6, 10, 15, 20, 25, 30.
     */
    private int [] getDefaultRanks() {
        TicketConfig config = Lottery.getCurrent().getTicketConfig();
        int ticketNumberCount = config.getMainNumberCount();
        int numberRange = config.getNumberRange();
        // 2 * numberRange is integer math done before the double division, so range 49 gives 98 /
        // 3.0 = 32.67.
        double maxRank = 2 * numberRange / 3.0;

        ArrayList<Integer> tmp = new ArrayList<Integer>( (int) maxRank);
        tmp.add(ticketNumberCount);
        for(int i = 0; i < maxRank; i += 5) {
            // Zero and any multiple not above the main number count are skipped, since the count
            // itself is already in the list.
            if(i == 0 || i <= ticketNumberCount) {
                continue;
            }
            tmp.add(new Integer(i));
        }
        // Small ranges give few columns, so the ranks are padded with every value from count + 1
        // up to 6. Example: range 10 with 3 numbers gives limit 6.67 and list [3, 5], then 4 and 6
        // are added, for [3, 4, 5, 6] after sorting.
        if(numberRange <= 10 && tmp.size() <= 2) {
            for(int i = ticketNumberCount + 1; i <= 6; i++) {
                if(!tmp.contains(i)) {
                    tmp.add(i);
                }
            }
        }
        // Sorting is needed because the padding step can append values below the multiples of 5
        // already in the list.
        Collections.sort(tmp);
        int [] res = new int[tmp.size()];
        for(int i = 0; i < res.length; i++) {
            res[i] = tmp.get(i).intValue();
        }
        return res;
    }

    @Override
    protected void filterValidated() {
        // Queued so the enabled state is recomputed after the filter changes, since
        // isExecutionEnabled depends on the active filter count.
        SwingUtilities.invokeLater(this);
    }

    @Override
    void close() {
        // Cancels any task still tracked; with none tracked there is nothing to stop.
        if(null != currentTask) {
            currentTask.cancel();
        }
    }

    @Override
    boolean canClose() {
        return true;
    }

    @Override
    public void run() {
        // Touches Swing state, which is why callers queue this instance on the event thread; while
        // a task runs, the complex filter is locked against editing.
        btnExecute.setEnabled(isExecutionEnabled());
        if(isTaskRunning()) {
            complexFilter.lockEditing();
        } else {
            complexFilter.unlockEditing();
        }
    }

    /**
     * Marks the tab busy and queues run so the button and the edit lock reflect it.
     */
    @Override
    public void taskStarted() {
        setTaskRunning(true);
        SwingUtilities.invokeLater(this);
    }

    /**
     * Also clears the task handle, so close will not cancel a task that has already finished.
     */
    @Override
    public void taskFinished(boolean aborted) {
        setTaskRunning(false);
        currentTask = null;
        SwingUtilities.invokeLater(this);
    }

    @Override
    TaskInputSelector getInputSelector() {
        return ticketSelector;
    }

    /**
     * Results table model: one row per draw plus a final average row. Its columns are the draw
     * date, one count per rank, then accepted and rejected; with 6 ranks, column 0 is the date, 1
     * to 6 are ranks, 7 is accepted and 8 is rejected.
     */
    private static class ResultsModel extends ExtendedTableModel{
        private final int [] ranks;
        private final Draw [] draws;
        private final PerformanceResult [] results;
        private final int [] average;
        private final long avgAccepted;
        private final Comparable avgRejected;

        public ResultsModel(int [] ranks, Draw [] draws, PerformanceResult [] results, int [] average) {
            this.ranks = ranks;
            this.draws = draws;
            this.results = results;
            this.average = average;
            long total = 0, accepted = 0;
            for(int i = 0; i < results.length; i++) {
                total = results[i].getTotalTicketCount();
                accepted += results[i].getAcceptedTicketCount();
            }
            // avgAccepted is the mean accepted count rounded half up by adding 0.5 before
            // truncating: 7 accepted over 2 results gives 3.5 + 0.5 = 4, kept as 4. With no
            // results the averages fall back to 0 and NA.
            if(results.length > 0) {
                avgAccepted = (long)((double)accepted / (double)results.length + 0.5);
                avgRejected = ValueSupport.percentage((long) (total - (double)accepted / (double)results.length + 0.5), total);
            } else {
                avgAccepted = 0;
                avgRejected = ValueSupport.NA;
            }
        }

        public boolean isColumnResizable(int columnIndex){
            return true;
        }

        @Override
        public int getRowCount() {
            return draws.length + 1;//+1 for "average:" row
        }

        @Override
        public int getColumnCount() {
            return ranks.length + 1 + 1 + 1;// +1 for drawDate; +1 for accepted; +1 for rejected
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // The last row is the average row. Its date, accepted and rejected cells come from the
            // values set in the constructor, and a rank column c reads average[c - 1], so average
            // needs one entry per rank.
            if(rowIndex == draws.length) {
                if (0 == columnIndex) {
                    return AVERAGE_DATE;
                } else if (columnIndex == ranks.length + 1) { //accepted
                    return Long.valueOf(avgAccepted);
                } else if (columnIndex == ranks.length + 2) { //rejected
                    return avgRejected;
                }
                return average[columnIndex - 1];
            }
            if(0 == columnIndex) {
                return draws[rowIndex].getDate();
            }
            // results is indexed like draws, so every non-average row needs its own result entry.
            PerformanceResult pr = results[rowIndex];
            if (columnIndex == ranks.length + 1) { //accepted
                return Long.valueOf(pr.getAcceptedTicketCount());
            } else if (columnIndex == ranks.length + 2) { //rejected
                // NA is shown when the draw's total ticket count is zero, so no percentage is
                // taken over a zero base.
                if(pr.getTotalTicketCount() == 0) {
                    return ValueSupport.NA;
                }
                return ValueSupport.percentage(pr.getTotalTicketCount() - pr.getAcceptedTicketCount(), pr.getTotalTicketCount());
            }
            // Rank columns start at 1, so column c maps to ranks[c - 1]; the cell holds the count
            // the result reports for that draw and rank.
            int rank = ranks[columnIndex-1];
            Draw d = draws[rowIndex];
            return pr.countNumbersInRank(d, rank);
        }

        @Override
        public String getColumnName(int column) {
            if(0 == column) {
                return NbBundle.getMessage(PerformanceTab.class, "Col_Draw") ;
            } else if (column == ranks.length + 1) { //accepted
                return NbBundle.getMessage(PerformanceTab.class,"Col_ACCEPTED") ;
            } else if (column == ranks.length + 2) { //rejected
                return NbBundle.getMessage(PerformanceTab.class,"Col_REJECTED") ;
            }
            // Rank headers come from one localized pattern filled with the rank value.
            return NbBundle.getMessage(PerformanceTab.class,"Col_Best_X", ranks[column-1]) ;
        }

        /**
         * Builds sample text from the first data row; null is returned when there are no draws,
         * because no such row exists.
         */
        protected String getPrototypeValue(int columnIndex) {
            if(draws.length == 0) {
                return null;
            }
            if(0 == columnIndex) {
                return draws[0].getDate().toString();
            }
            return getValueAt(0, columnIndex).toString();
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            if(0 == columnIndex) {
                return DrawDate.class;
            } else if(columnIndex == ranks.length + 1) { //accepted
                return Long.class;
            }
            return Integer.class;
        }

        @Override
        public int getHorizontalTextAlignment(int columnIndex) {
            if(columnIndex == ranks.length + 1) { //accepted
                return SwingConstants.RIGHT;
            }
            return super.getHorizontalTextAlignment(columnIndex);
        }

        /**
         * Returns null for indexes past the results, which switchDetails treats as nothing to
         * show.
         */
        private PerformanceResult getResults(int index) {
            if (index >= results.length) {
                return null;
            }
            return results[index];
        }
    }

    /**
     * Details model for one draw and one number pool: a row per number in the ticket range, with
     * its occurrence and percentage. With minimum 1 and range 49, rows 0 to 48 show numbers 1 to
     * 49.
     */
    private static class NumbersModel extends ExtendedTableModel{
        private final PerformanceResult result;
        private final Draw draw;
        private final String poolId;
        private final int rowCount;
        private final int minNumber;

        public NumbersModel(Draw draw, PerformanceResult result, String poolId) {
            this.draw = draw;
            this.result = result;
            this.poolId = poolId;
            TicketConfig config = Lottery.getCurrent().getTicketConfig();
            // The row count and the first number are read once, at construction, from the current
            // ticket config.
            this.rowCount = config.getNumberRange();
            this.minNumber = config.getMinNumber();
        }

        protected String getPrototypeValue(int columnIndex) {
            if(columnIndex == 0) {
                return String.valueOf(Lottery.getCurrent().getTicketConfig().getMaxNumber());
            } else if(columnIndex == 1) {
                return String.valueOf(result.getAcceptedTicketCount());
            }
            // Sample text for the percentage column, wide enough for a full 100.00 value.
            return "100.00"; //NOI18N
        }

        public boolean isColumnResizable(int columnIndex){
            return true;
        }

        @Override
        public int getRowCount() {
            return rowCount;
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        /**
         * Each row index is offset by minNumber to get its number; occurrence and percentage are
         * looked up for that number in this model's pool.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if(0 == columnIndex) {
                return rowIndex + minNumber;
            } else if(1 == columnIndex) {
                return result.getOccurrence(rowIndex + minNumber, poolId);
            } else if(2 == columnIndex) {
                return result.getPercentage(rowIndex + minNumber, poolId);
            }
            return null;
        }

        @Override
        public String getColumnName(int column) {
            if(0 == column) {
                return NbBundle.getMessage(PerformanceTab.class, "Col_Number") ;
            } else if(1 == column) {
                return NbBundle.getMessage(PerformanceTab.class, "Col_Occurrence") ;
            }
            return "[%]";
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            if(0 == columnIndex) {
                return Integer.class;
            } else if(1 == columnIndex) {
                return Long.class;
            }
            return Float.class;
        }

        @Override
        public int getHorizontalTextAlignment(int columnIndex) {
            if(0 == columnIndex) {
                return SwingConstants.LEFT;
            }
            return super.getHorizontalTextAlignment(columnIndex);
        }
    }

    /**
     * Two-pixel black outline shared by every cell that marks a drawn number.
     */
    private static final Border highligtBorder = BorderFactory.createMatteBorder(2, 2, 2, 2, Color.black);

    /**
     * Outlines cells in the number column of a NumbersModel whose number was drawn at a main
     * position of the model's pool; other models and columns are left as rendered.
     */
    private static class MyDecorator extends TableCellDecorator {
        public void decorate(JComponent renderer, Object value, int modelRow, int modelCol, ExtendedTableModel model, boolean focused, boolean selected) {
            if(model instanceof NumbersModel == false) {
                return;
            }
            if(modelCol == 0) { // number column: highlight numbers drawn in the selected pool
                NumbersModel nm = (NumbersModel)model;
                int num = modelRow + nm.minNumber;
                boolean highlight = false;
                TicketConfig config = WinningNumbersImpl.getInstance().getTicketConfig();
                Draw d = nm.draw;
                // A number counts only at a position whose pool id equals the displayed pool, so a
                // number drawn in another pool is not outlined.
                for(int i = 0; i < d.getMainNumberCount(); i++) {
                    if(d.getNumberAt(i) == num && nm.poolId.equals(config.getMainNumberPoolId(i))) {
                        highlight = true;
                        break;
                    }
                }
                if(highlight) {
                    renderer.setBorder(highligtBorder);
                }
            }
        }
    }
}
