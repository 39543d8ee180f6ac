/*
 * Builds and drives a tab that back-tests a complex filter against past winning-number draws and
 * shows which draws it would have accepted. A run starts from the back-test button or from the
 * action made by createExecuteAction. execute finds the FilterSettings in a node's lookup, clears
 * the table and hands the settings, the draw selector's filter and the progress panel to
 * BackTester. BackTester then calls back taskStarted, showResults and taskFinished, which lock and
 * unlock the filter editor and the controls and fill the table through switchTableModel. The
 * fields allDraws, acceptedDraws and rejectedDates hold the last completed run's results and feed
 * the table, the toggle and the analyze button, while the selected row is published into the tab's
 * lookup.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.complex.ComplexFilter;
import com.cyleno.license.License;
import com.cyleno.license.LicenseManager;
import com.cyleno.ui.api.ActionFactory;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.DrawSelector;
import com.cyleno.ui.api.ExportsSupport;
import com.cyleno.ui.api.PreferencesMapper;
import com.cyleno.ui.api.TaskInputSelector;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.wn.WinningNumbersImpl;
import com.cyleno.wn.filter.DefaultDrawSelector;
import com.cyleno.wn.ui.DrawTable;
import com.cyleno.wn.ui.DrawTableModel;
import com.cyleno.wn.ui.FindDrawPanel;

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
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.explorer.ExplorerManager;
import org.openide.nodes.Node;
import org.openide.util.Cancellable;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Acts as its own BackTester listener, and as a Runnable whose run only re-evaluates whether the
 * back-test button may be enabled, so it can be queued on the event thread.
 */
class BackTestTab extends AbstractFilterTab
        implements BackTester.Listener, Runnable {

    // GUI
    private final JTable tableDraws;
    /**
     * Switches the table between all selected draws (with rejectedDates) and only the accepted
     * draws; its item listener calls switchTableModel.
     */
    private final JToggleButton toggleShowAcceptedOnly;
    /**
     * Supplies the draws to test and the draw filter passed to both BackTester and the analyzer; a
     * change of its selectedDraws property re-checks the back-test button.
     */
    private final DrawSelector drawSelector;
    /**
     * Show the accepted count with its rounded percentage, and the number of rejected dates, from
     * the last run that was neither aborted nor empty of lists.
     */
    private final JLabel lblAccepted;
    private final JLabel lblRejected;
    /**
     * Shows the label of the filter used by the most recent execute that got past the filter and
     * license checks.
     */
    private final JLabel lblFilter;
    private final JButton btnBackTest;
    private final JButton btnAnalyze;
    /**
     * Handed to BackTester.start with each run; it sits between the count labels and the back-test
     * button.
     */
    private final JPanel panelProgress;

    /**
     * Empty draw model.
     */
    private final DrawTableModel EMPTY_MODEL;

    /**
     * Currently selected winning numbers drawing.
     */
    private Ticket currentDraw;

    // Task support
    private Cancellable currentTask;

    /**
     * Saves and re-applies the table's sort order under the key sort-order, in the current
     * lottery's preferences.
     */
    private final PreferencesMapper prefsMapper;

    /**
     * List of all draws.
     */
    private List<Draw> allDraws;

    /**
     * Draws reported as not rejected by the filter.
     */
    private List<Draw> acceptedDraws;

    /**
     * Set of dates with rejected draws.
     */
    private Set<DrawDate> rejectedDates;

    /**
     * Action that allows a find draw panel to be displayed.
     */
    private Action findAction;

    /**
     * Logs at FINE when a node without FilterSettings is executed.
     */
    private final static Logger LOG = Logger.getLogger(BackTestTab.class.getName());

    /**
     * Publishes the current lottery's winning-number ticket config in the tab's lookup, then
     * builds the GUI; nothing runs until execute is called.
     */
    public BackTestTab(ComplexFilter filter, Lookup lookup) {
        super(new BorderLayout(), NbBundle.getMessage(BackTestTab.class, "Lbl_Back-test"), filter, lookup);

        lookupContent.add(Lottery.getCurrent().getWinningNumbers().getTicketConfig());

        prefsMapper = PreferencesMapper.forClass(BackTestTab.class,
                Lottery.getCurrent().getPreferences());

        //////////////////////////////////////////////////////////////
        // create GUI

        toggleShowAcceptedOnly = new JToggleButton(
                NbBundle.getMessage(BackTestTab.class,
                                    "Lbl_Show_accepted_draws_only"));
        toggleShowAcceptedOnly.setEnabled(false); // only after actual run

        // draw selector
        drawSelector = ControlsFactory.createDefaultDrawSelector();
        lblAccepted = new JLabel();
        lblRejected = new JLabel();
        lblFilter = new JLabel();
        lblFilter.setHorizontalAlignment(JLabel.CENTER);
        // The listener back-tests the root context of the found explorer manager, unlike the
        // action from createExecuteAction, which uses the node it was built for.
        btnBackTest = new ExecuteButton(this);
        btnBackTest.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ExplorerManager em = findExplorerManager();
                execute(em.getRootContext());
            }
        });
        btnBackTest.setText(NbBundle.getMessage(BackTestTab.class, "Btn_Back-test"));
        panelProgress = new JPanel();
        panelProgress.setOpaque(false);

        JPanel panelTop = new JPanel(new GridBagLayout());
        panelTop.setOpaque(false);
        panelTop.add(new JLabel(NbBundle.getMessage(BackTestTab.class, "Lbl_Draws")),
                     new GridBagConstraints(0, 0,
                                            1, 1,
                                            0.0, 0.0,
                                            GridBagConstraints.EAST,
                                            GridBagConstraints.NONE,
                                            new Insets(5, 5, 5, 5),
                                            0, 0));

        // A DefaultDrawSelector is split so its description field stretches over columns 1-2 and
        // its select button sits in column 3, above the back-test button; any other selector spans
        // columns 1-3 as one component.
        if (drawSelector.getComponent() instanceof DefaultDrawSelector) {
            // lay out the description field and the select button separately
            DefaultDrawSelector dds = (DefaultDrawSelector) drawSelector.getComponent();
            panelTop.add(dds.getDescriptionField(),
                    new GridBagConstraints(1, 0, 2, 1,
                            1.0, 0.0,
                            GridBagConstraints.WEST,
                            GridBagConstraints.HORIZONTAL,
                            new Insets(5, 0, 5, 0),
                            0, 0));
            panelTop.add(dds.getSelectButton(),
                    new GridBagConstraints(3, 0, 1, 1,
                            0.0, 0.0,
                            GridBagConstraints.EAST,
                            GridBagConstraints.HORIZONTAL,
                            new Insets(5, 0, 5, 5),
                            0, 0));
        } else {
            panelTop.add(drawSelector.getComponent(),
                    new GridBagConstraints(1, 0, 3, 1,
                            1.0, 0.0,
                            GridBagConstraints.WEST,
                            GridBagConstraints.HORIZONTAL,
                            new Insets(5, 0, 5, 5),
                            0, 0));
        }

        drawSelector.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Only a change of the selected draws matters; calling run re-evaluates
                // isExecutionEnabled, so an empty selection disables the back-test button.
                if ("selectedDraws".equals(evt.getPropertyName())) {
                    run();
                }
            }
        });

        // Row 1 spans columns 0-2 and shows the filter label set by execute.
        panelTop.add(lblFilter,
                     new GridBagConstraints(0, 1,
                                            3, 1,
                                            1.0, 0.0,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(10, 5, 5, 5),
                                            0, 0));
        panelTop.add(new JLabel(NbBundle.getMessage(BackTestTab.class, "Lbl_Accepted")),
                     new GridBagConstraints(0, 2,
                                            1, 1,
                                            0.0, 0.0,
                                            GridBagConstraints.EAST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 5, 5, 5),
                                            0, 0));
        panelTop.add(lblAccepted,
                     new GridBagConstraints(1, 2,
                                            1, 1,
                                            0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 0, 5, 5),
                                            0, 0));
        panelTop.add(new JLabel(NbBundle.getMessage(BackTestTab.class, "Lbl_Rejected")),
                     new GridBagConstraints(0, 3,
                                            1, 1,
                                            0.0, 0.0,
                                            GridBagConstraints.EAST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 5, 5, 5),
                                            0, 0));
        panelTop.add(lblRejected,
                     new GridBagConstraints(1, 3,
                                            1, 1,
                                            0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 0, 5, 5),
                                            0, 0));
        // The progress panel and the back-test button each span rows 2-3, to the right of the
        // accepted and rejected counts; only the progress panel takes spare width and height.
        panelTop.add(panelProgress,
                     new GridBagConstraints(2, 2,
                                            1, 2,
                                            1.0, 1.0,
                                            GridBagConstraints.CENTER,
                                            GridBagConstraints.BOTH,
                                            new Insets(5, 5, 5, 5),
                                            0, 0));
        panelTop.add(btnBackTest,
                     new GridBagConstraints(3, 2,
                                            1, 2,
                                            0.0, 0.0,
                                            GridBagConstraints.SOUTHEAST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 0, 5, 5),
                                            0, 0));
        panelTop.add(new JLabel(NbBundle.getMessage(BackTestTab.class, "Lbl_Filtered_Draws")),
                     new GridBagConstraints(0, 4,
                                            1, 1,
                                            0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(5, 5, 0, 5),
                                            0, 0));

        panelTop.setBorder(Utilities.getToolbarBorder());

        // create bottom bar
        JToolBar bottomBar = new JToolBar();
        bottomBar.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        bottomBar.setBorderPainted(false);
        bottomBar.setFloatable(false);
        bottomBar.setRollover(true);
        bottomBar.setOpaque(false);

        bottomBar.add(toggleShowAcceptedOnly);
        bottomBar.addSeparator();

        btnAnalyze = new JButton(NbBundle.getMessage(BackTestTab.class, "Btn_Analyze"));
        btnAnalyze.setEnabled(false);
        btnAnalyze.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Copies the list chosen by the toggle, so the analyzer works on its own list
                // rather than the one the table model was built from; the button is only enabled
                // by switchTableModel, after a run has set both lists.
                List<Draw> drawsToAnalyze = new ArrayList<Draw>(
                        toggleShowAcceptedOnly.isSelected() ?
                            acceptedDraws : allDraws);
                // The action is built per click and invoked at once with the same event, carrying
                // the draw selector's current filter.
                ActionFactory.getDefault()
                        .createAnalyzeAction(drawsToAnalyze,
                                             drawSelector.getDrawFilter(),
                                             NbBundle.getMessage(BackTestTab.class, "LBL_AnalyzerTitle"))
                        .actionPerformed(e);
            }
        });
        bottomBar.add(btnAnalyze);

        // EMPTY_MODEL is reused every time execute clears the table, so clearing allocates no new
        // model.
        final WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        EMPTY_MODEL = DrawTableModel.createEmptyModel(wn);
        tableDraws = new DrawTable(wn.getTicketConfig(), EMPTY_MODEL);
        JPanel panelDraws = new JPanel(new BorderLayout());
        panelDraws.setOpaque(false);
        panelDraws.add(new JLabel(NbBundle.getMessage(BackTestTab.class, "Lbl_Accepted_draws")), BorderLayout.NORTH);
        JScrollPane scroll = new JScrollPane(tableDraws);
        panelDraws.add(scroll, BorderLayout.CENTER);
        panelDraws.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        scroll.setBorder(Utilities.getToolbarBorder());

        // The scroll pane and its viewport take the table background so the area below the last
        // row matches the rows.
        scroll.setBackground(UIManager.getColor("Table.background"));
        scroll.getViewport().setBackground(UIManager.getColor("Table.background"));

        add(panelTop, BorderLayout.NORTH);
        add(scroll, BorderLayout.CENTER);
        add(bottomBar, BorderLayout.SOUTH);

        // add listeners
        toggleShowAcceptedOnly.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Fires on every selection change of the toggle, including the reset made inside
                // switchTableModel.
                switchTableModel();
            }
        });
        // Sets the initial state from the selector, task and filter checks; later updates come
        // from run and the task callbacks.
        btnBackTest.setEnabled(isExecutionEnabled());
        tableDraws.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Each selection change re-publishes the selected draw in the lookup.
                switchCurrentDraw();
            }
        });

        // support export
        ExportsSupport.makeExportable(
                NbBundle.getMessage(BackTestTab.class,
                                    "Export_BACK-TEST_RESULTS"), tableDraws);
    }

    ////////////////////////////////////////////////////////////////////////////
    // override of superclass

    @Override
    Action createExecuteAction(final Node filterNode) {
        // Built for one filter node; its enabled state is only captured at creation, so
        // actionPerformed re-checks isExecutionEnabled before running.
        Action action = new AbstractAction(NbBundle.getMessage(BackTestTab.class, "Action_Back-test")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!isExecutionEnabled()) {
                    return;
                }
                execute(filterNode);
            }
        };
        action.setEnabled(isExecutionEnabled());
        return action;
    }

    ////////////////////////////////////////////////////////////////////////////
    // implementation of BackTester.Listener
    
    @Override
    public void showResults(boolean aborted,
                            List<Draw> allDraws,
                            List<Draw> acceptedDraws,
                            Set<DrawDate> rejectedDates) {
        // An aborted run, or one without draws (null lists), changes nothing here. The labels keep
        // the previous run's counts, while the table stays on the empty model that execute set.
        if (aborted || null == allDraws) {
            return;
        }
        // display results
        int acceptedCount = acceptedDraws.size();
        // Counts distinct rejected dates from the set, not rejected draws from a list.
        int rejectedCount = rejectedDates.size();
        // Rounds half up: 37 accepted of 120 gives 30.83 + 0.5 = 31.33, cast to 31%. With an empty
        // draw list the double division yields NaN and the int cast gives 0%.
        int percentage = (int) (100.0 * acceptedCount / allDraws.size() + 0.5);
        NumberFormat format = NumberFormat.getIntegerInstance();
        lblAccepted.setText(format.format(acceptedCount) + "  (" + percentage + "%)");
        lblRejected.setText(format.format(rejectedCount));
        // show in table
        this.allDraws = allDraws;
        this.acceptedDraws = acceptedDraws;
        this.rejectedDates = rejectedDates;
        switchTableModel();
    }

    ////////////////////////////////////////////////////////////////////////////
    // implementation methods

    private void execute(Node filterNode) {
        // Order matters: a node without FilterSettings or an invalid license returns before the
        // table is cleared or a task starts, so the previous results stay shown.
        assert null != filterNode;
        FilterSettings filterSettings = filterNode.getLookup().
                lookup(FilterSettings.class);
        if (null == filterSettings) {
            LOG.log(Level.FINE, "No filter found in node: " + filterNode + ", class=" + filterNode.getClass());
            return;
        }

        // license check
        if (!License.isValid()) {
            LicenseManager.showRegisterNowDialog();
            return;
        }

        lblFilter.setText(getFilterLabel(filterSettings));

        // clear draw table
        tableDraws.setRowSorter(null);
        tableDraws.setModel(EMPTY_MODEL);

        // The returned Cancellable is kept so close can cancel a running back-test; taskFinished
        // clears it.
        currentTask = BackTester.start(filterSettings,
                              drawSelector.getDrawFilter(),
                              panelProgress,
                              this);
    }

    /**
     * Check conditions for execution.
     * @return boolean
     */
    private boolean isExecutionEnabled() {
        // All four must hold: at least one draw selected, no task running, a valid filter, and at
        // least one active filter in the complex filter's root.
        return !drawSelector.getSelectedDraws().isEmpty() &&
                !isTaskRunning() &&
                isFilterValid() &&
                getComplexFilter().getRoot().getActiveFilterCount() > 0;
    }

    @Override
    protected void filterValidated() {
        // The check is queued on the event thread through this tab's run, which only updates the
        // back-test button.
        SwingUtilities.invokeLater(this); // re-check if we can run the back-test
    }

    @Override
    void close() {
        // Closing during a run cancels the task; with no run there is nothing to stop.
        if (null != currentTask) {
            currentTask.cancel();
        }
    }

    @Override
    boolean canClose() {
        // Closing is never refused, even mid-run, because close cancels the task.
        return true;
    }

    @Override
    public void run() {
        btnBackTest.setEnabled(isExecutionEnabled());
    }

    @Override
    public void taskStarted() {
        // The running flag is set at once on the calling thread, so isExecutionEnabled already
        // reports false; the widget changes are queued to the event thread.
        setTaskRunning(true);
        // disable some items
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                btnBackTest.setEnabled(isExecutionEnabled());
                toggleShowAcceptedOnly.setEnabled(false);
                // Filter editing stays locked for the whole run; taskFinished unlocks it.
                complexFilter.lockEditing();
                if (null != findAction) {
                    findAction.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void taskFinished(boolean aborted) {
        // Clearing the running flag and currentTask before queuing the updates lets
        // isExecutionEnabled in the queued runnable re-enable the button.
        setTaskRunning(false);
        currentTask = null;
        // re-enable items
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                btnBackTest.setEnabled(isExecutionEnabled());
                // The toggle comes back only if a completed run left draws; after an aborted first
                // run allDraws is still null and it stays disabled.
                toggleShowAcceptedOnly.setEnabled(null != allDraws && !allDraws.isEmpty());
                complexFilter.unlockEditing();
                if (null != findAction) {
                    findAction.setEnabled(true);
                }
            }
        });
    }

    @Override
    TaskInputSelector getInputSelector() {
        // This tab supplies no TaskInputSelector; its draws come from drawSelector.
        return null;
    }

    private void switchTableModel() {
        // Needs allDraws set by showResults, which holds because the toggle starts disabled. The
        // sort order is stored before the table gets a new model and sorter, then mapped again
        // onto the new sorter, so sorting carries over toggles and new runs.
        prefsMapper.store();
        DrawTableModel model;
        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        // The accepted-only view passes an empty rejected set, since none of its draws were
        // rejected; the full view gets all draws with rejectedDates.
        if (toggleShowAcceptedOnly.isSelected()) {
            model = DrawTableModel.createModel(wn, acceptedDraws, new HashSet<DrawDate>(1));
        } else {
            model = DrawTableModel.createModel(wn, allDraws, rejectedDates);
        }
        tableDraws.setModel(model);
        tableDraws.setRowSorter(DrawTableModel.createRowSorter(model));
        prefsMapper.map("sort-order", tableDraws);
        toggleShowAcceptedOnly.setEnabled(allDraws.size() > 0);
        // Unselecting a selected toggle fires its item listener, which calls this method once more
        // with the same empty list; on an already unselected toggle nothing fires.
        if (allDraws.isEmpty()) {
            // reset to false even if the model was not changed
            toggleShowAcceptedOnly.setSelected(false);
        }
        // Analyze follows the rows shown, so the accepted-only view with no accepted draws
        // disables it even though draws exist.
        btnAnalyze.setEnabled(model.getRowCount() > 0);
    }

    private void switchCurrentDraw() {
        Ticket selectedTicket = null;
        // Only a single-row selection publishes a draw; no row or several rows yield null, which
        // removes the previous draw from the lookup.
        if (tableDraws.getSelectedRowCount() == 1) {
            int selRow = tableDraws.getSelectedRow();
            // The view index goes through the row sorter; for example view row 0 under a
            // descending sort can be the model's last row.
            selRow = tableDraws.convertRowIndexToModel(selRow);
            selectedTicket = ((DrawTable) tableDraws).getTicketAt(selRow);
        }
        // An equal ticket is skipped so the same draw is not removed and re-added in the lookup.
        if (null != currentDraw && currentDraw.equals(selectedTicket)) {
            return;
        }
        if (null != currentDraw) {
            lookupContent.remove(currentDraw);
        }
        currentDraw = selectedTicket;
        if (null != currentDraw) {
            lookupContent.add(currentDraw);
        }
    }

    @Override
    Action getFindTicketAction() {
        // Created lazily and disabled until a run finishes; taskStarted and taskFinished switch it
        // off and on once it exists.
        if (null == findAction) {
            findAction = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // open dialog
                    // the selected view row, or -1 when no row is selected
                    int index = tableDraws.getSelectedRow();
                    // Gets the model current at click time; during a run that is the empty model,
                    // but the action is disabled then.
                    FindDrawPanel panel = new FindDrawPanel(
                            WinningNumbersImpl.getInstance(),
                            tableDraws,
                            (DrawTableModel) tableDraws.getModel(),
                            index);
                    panel.showDialog();
                }
            };
            findAction.setEnabled(false);
        }
        return findAction;
    }

    @Override
    public void removeNotify() {
        super.removeNotify();
        // The sort order is saved when the tab leaves the component hierarchy, besides each model
        // switch.
        prefsMapper.store();
    }
}
