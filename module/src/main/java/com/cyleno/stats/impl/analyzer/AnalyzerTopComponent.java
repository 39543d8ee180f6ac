/*
 * Runs a statistics analysis in the background and shows its results in a NetBeans window. The
 * user picks an analyzer and one of its presenters from two combo boxes. restart() clears earlier
 * results, puts up a progress panel and starts either a draw executor or a stream executor,
 * depending on the input. AnalyzerTaskListener takes the finished analyzers, can run a second
 * draw-interval pass that links index analyzers, and passes them through addAnalyzers to the event
 * thread, where run() sorts them and rebuilds the combos. Presenters are created lazily and cached
 * per analyzer, and clearContent disposes both presenters and analyzers. The window closes when
 * the lottery closes.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.LotteryListener;
import com.cyleno.core.api.LotteryManager;
import com.cyleno.core.api.StreamTaskAccessor;
import com.cyleno.core.api.TaskAccessor;
import com.cyleno.core.api.TaskListener;
import com.cyleno.core.api.TaskRunnable;
import com.cyleno.stats.api.Analyzer;
import com.cyleno.stats.api.AnalyzerFactory;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.Presenter;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.stats.impl.RequestProcessor;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.impl.DefaultTaskInputSelector;
import com.cyleno.ui.impl.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.openide.awt.Mnemonics;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

/**
 * Acts as its own Runnable: run() is queued on the event thread after a task ends, to refresh the
 * combos and re-enable the toolbar controls.
 */
final class AnalyzerTopComponent extends TopComponent implements Runnable, LotteryListener {

    private static final String PREFERRED_ID = "AnalyzerTopComponent";//NOI18N
    /**
     * Holds the analysis setup. isDrawInput picks the executor and icon, describe() supplies the
     * tooltip, and the same object is handed to the wizard on refresh.
     */
    private final AnalyzerInputImpl input;
    /**
     * Lazy cache of presenters per analyzer, filled by switchAnalyzer on first selection and
     * emptied in clearContent; lookups use the analyzers' own equals and hashCode.
     */
    private final Map<Analyzer, Presenter[]> analyzer2presenters = new HashMap<Analyzer, Presenter[]>(100);
    /**
     * Kept sorted by display name so that a selected index in comboShowAnalyzer is also the index
     * of the matching analyzer here.
     */
    private final List<Analyzer> analyzers = new ArrayList<Analyzer>(100);
    /**
     * Created once and reused on every run; executors draw their progress into it, and
     * createProgressPanel centers it in the content area.
     */
    private final JPanel panelProgress;
    /**
     * The presenter whose activated-node changes are currently forwarded; nodesListener must be
     * removed from it before it is replaced or cleared.
     */
    private Presenter currentPresenter = null;
    /**
     * Forwards only the "_activated_nodes_" property of the current presenter to the window's
     * activated nodes.
     */
    private final PropertyChangeListener nodesListener;

    AnalyzerTopComponent(AnalyzerInputImpl setup) {
        input = setup;
        initComponents();
        setName(NbBundle.getMessage(AnalyzerTopComponent.class, "CTL_AnalyzerTopComponent"));//NOI18N
        // Draw input and package input get different icons; restart sets the same icon again for
        // the mode it runs.
        if (setup.isDrawInput()) {
            setIcon(ImageUtilities.loadImage("com/cyleno/stats/resources/analyze_wn.png", true));
        } else {
            setIcon(ImageUtilities.loadImage("com/cyleno/stats/resources/analyze_pkg.png", true));
        }

        // Replaces the toolbar layout with a GridBagLayout so that refresh button, separator,
        // label and both combos sit in columns 0 to 4 at their preferred sizes; a new separator is
        // added in place of jSeparator1.
        mainToolbar.setLayout(new GridBagLayout());
        mainToolbar.add(btnRefresh, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        mainToolbar.add(new javax.swing.JToolBar.Separator(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 2, 0, 2), 0, 0));
        mainToolbar.add(lblShow, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 2, 0, 1), 0, 0));
        mainToolbar.add(comboShowAnalyzer, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 1, 0, 1), 0, 0));
        mainToolbar.add(comboShowPresenter, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 3, 0, 1), 0, 0));

        panelProgress = new JPanel(new BorderLayout());
        panelProgress.setOpaque(false);
        panelProgress.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        panelToolbars.setBorder(Utilities.getToolbarBorder());
        panelContent.setBackground(UIManager.getColor("Table.background"));//NOI18N

        btnRefresh.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                refresh();
            }
        });

        comboShowAnalyzer.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // Changing the selection fires DESELECTED for the old item and SELECTED for the
                // new one, so skipping DESELECTED makes the switch run once per change.
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }
                switchAnalyzer();
            }
        });

        comboShowPresenter.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }
                switchPresenter();
            }
        });


        // Without this listener, node changes inside a presenter would not reach the window's
        // activated nodes, for example when the user selects a row.
        nodesListener = new java.beans.PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if ("_activated_nodes_".equals(evt.getPropertyName())) {//NOI18N
                    switchActivatedNode();
                }
            }
        };

        // On the Aqua look and feel the toolbar area uses the control background, and the inner
        // panels are made transparent so it shows through.
        if (Utilities.isAquaLaF()) {
            setBackground(Utilities.getControlBackground());
            panelToolbars.setBackground(Utilities.getControlBackground());
            panelPresenterOptions.setOpaque(false);
            mainToolbar.setOpaque(false);
        }
    }

    //<editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        btnRefresh = new JButton();
        jSeparator1 = new JToolBar.Separator();
        lblShow = new JLabel();
        comboShowAnalyzer = new JComboBox<String>();
        comboShowPresenter = new JComboBox<Object>();
        panelContent = new JPanel();
        panelToolbars = new JPanel();
        mainToolbar = new JToolBar();
        panelPresenterOptions = new JPanel();

        btnRefresh.setIcon(new ImageIcon(getClass().getResource("/com/cyleno/stats/resources/refresh.png"))); // NOI18N
        btnRefresh.setToolTipText(NbBundle.getMessage(AnalyzerTopComponent.class, "AnalyzerTopComponent.btnRefresh.toolTipText")); // NOI18N
        btnRefresh.setFocusable(false);
        btnRefresh.setHorizontalTextPosition(SwingConstants.CENTER);
        btnRefresh.setVerticalTextPosition(SwingConstants.BOTTOM);

        lblShow.setLabelFor(comboShowAnalyzer);
        Mnemonics.setLocalizedText(lblShow, NbBundle.getMessage(AnalyzerTopComponent.class, "AnalyzerTopComponent.lblShow.text")); // NOI18N

        setLayout(new BorderLayout());

        panelContent.setLayout(new BorderLayout());
        add(panelContent, BorderLayout.CENTER);

        panelToolbars.setLayout(new GridBagLayout());

        mainToolbar.setFloatable(false);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        panelToolbars.add(mainToolbar, gridBagConstraints);

        panelPresenterOptions.setLayout(new BorderLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 6, 2, 2);
        panelToolbars.add(panelPresenterOptions, gridBagConstraints);

        add(panelToolbars, BorderLayout.PAGE_START);
    }// </editor-fold>//GEN-END:initComponents

    @Override
    public int getPersistenceType() {
        // The window is never restored by the window system, since its results exist only in
        // memory.
        return TopComponent.PERSISTENCE_NEVER;
    }

    @Override
    public void componentOpened() {
        // Registration is undone in componentClosed and in lotteryClosed.
        LotteryManager.getDefault().addListener(this);
    }

    @Override
    public void componentClosed() {
        // Content is released before unregistering, so presenters and analyzers are disposed even
        // when the window is closed by hand.
        clearContent();
        LotteryManager.getDefault().removeListener(this);
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(AnalyzerTopComponent.class.getName());
    }

    private void refresh() {
        // Hands the current input and this window to WizardIterator.
        WizardIterator.startWizard(input, this);
    }

    /**
     * Detaches the node listener, resets tooltip, title and activated nodes, disposes every cached
     * presenter, then disposes the analyzers.
     */
    private void clearContent() {
        if (null != currentPresenter) {
            currentPresenter.removePropertyChangeListener(nodesListener);
            currentPresenter = null;
        }
        setToolTipText(null);
        setName(NbBundle.getMessage(AnalyzerTopComponent.class, "CTL_AnalyzerTopComponent"));//NOI18N
        setActivatedNodes(null);
        panelContent.removeAll();
        for (Presenter[] presenters : analyzer2presenters.values()) {
            for (Presenter p : presenters) {
                p.dispose();
            }
        }
        analyzer2presenters.clear();
        // A copy is needed because dispose iterates the list later in a posted task, and the field
        // itself is cleared on the next line.
        List<Analyzer> toDispose = new ArrayList<Analyzer>(analyzers);
        analyzers.clear();
        dispose(toDispose);
    }

    /**
     * Also hides the presenter options while a task runs, so stale options cannot be used.
     */
    private void enableControls(boolean enable) {
        btnRefresh.setEnabled(enable);
        comboShowAnalyzer.setEnabled(enable);
        comboShowPresenter.setEnabled(enable);
        panelPresenterOptions.setVisible(enable);
    }

    @Override
    public void run() {
        updateAnalyzers();
        enableControls(true);
    }

    /**
     * Must run on the event thread because it clears and rebuilds Swing content before starting
     * the task.
     */
    void restart() {
        assert SwingUtilities.isEventDispatchThread();
        clearContent();
        panelContent.add(createProgressPanel(), BorderLayout.CENTER);
        setToolTipText(input.describe());
        if (input.isDrawInput()) {
            // Draw input posts a task that runs the draw executor; the listener handles its
            // completion.
            AbstractAnalyzerExecutor<TaskAccessor> exec = DrawExecutor.createDefault(input, panelProgress);
            RequestProcessor.post(TaskRunnable.create(exec, new AnalyzerTaskListener<TaskAccessor>(exec)));
            setIcon(ImageUtilities.loadImage("com/cyleno/stats/resources/analyze_wn.png", true));
        } else {
            // Package input runs the executor through a task input selector that reads from the
            // input's stream provider.
            AbstractAnalyzerExecutor<StreamTaskAccessor> exec = new DefaultExecutor(input, panelProgress);
            DefaultTaskInputSelector selector = DefaultTaskInputSelector.create("dummy");//NOI18N
            selector.setStreamProvider(input.getInputProvider());
            selector.run(exec, new AnalyzerTaskListener<StreamTaskAccessor>(exec));
            setIcon(ImageUtilities.loadImage("com/cyleno/stats/resources/analyze_pkg.png", true));
        }
    }

    /**
     * Runs a second draw-interval pass only when draws are analyzed and index analyzers exist;
     * otherwise the ticket analyzers are shown at once. After the pass, the index analyzers are
     * linked on success or disposed on abort, and in both cases only the ticket analyzers are
     * added to the list.
     */
    private void analyzeDrawIntervals(final List<? extends Analyzer> ticketAnalyzers) {
        if (!input.isAnalyzeDraws() || !input.hasIndexAnalyzers()) {
            addAnalyzers(ticketAnalyzers);
            return;
        }
        final AbstractAnalyzerExecutor<TaskAccessor> exec =
                DrawExecutor.createDrawIntervalDetails(input, panelProgress);
        RequestProcessor.post(TaskRunnable.create(exec, new TaskListener() {

            @Override
            public void taskStarted() {
            }

            @Override
            public void taskFinished(boolean aborted) {
                if (!aborted) {
                    List<? extends Analyzer> indexAnalyzers = exec.getAnalyzers();
                    link(ticketAnalyzers, indexAnalyzers);
                } else {
                    dispose(exec.getAnalyzers());
                }
                addAnalyzers(ticketAnalyzers);
            }
        }));
    }

    private void addAnalyzers(final List<? extends Analyzer> list) {
        // Task completion may come off the event thread, so the list is handed over with
        // invokeLater before touching Swing state or the analyzers field.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Results that arrive after the window closed are released at once.
                if (!isOpened()) {
                    dispose(list);
                    return;
                }
                // Appending and then calling run() sorts the new entries together with any
                // existing ones.
                analyzers.addAll(list);
                AnalyzerTopComponent.this.run();
            }
        });
    }

    /**
     * Links each ticket analyzer to each index analyzer from the interval pass when both are
     * IndexAnalyzers created by the same factory instance, which is compared by identity. For
     * example, with ticket analyzers from factories F, F and G and one index analyzer from F, two
     * links are made.
     */
    private void link(List<? extends Analyzer> ticketAnalyzers, List<? extends Analyzer> indexAnalyzers) {
        for (Analyzer ia : indexAnalyzers) {
            // Every analyzer from the interval executor is expected to be an IndexAnalyzer; the
            // cast below depends on it.
            assert ia instanceof IndexAnalyzer;
            IndexAnalyzer indexAnalyzer = (IndexAnalyzer) ia;
            AnalyzerFactory indexFactory = ApiAccessor.DEFAULT.getFactory(indexAnalyzer);
            for (Analyzer a : ticketAnalyzers) {
                if (a instanceof IndexAnalyzer) {
                    IndexAnalyzer other = (IndexAnalyzer) a;
                    if (indexFactory == ApiAccessor.DEFAULT.getFactory(other)) {
                        ApiAccessor.DEFAULT.link(other, indexAnalyzer);
                    }
                }
            }
        }
    }

    /**
     * Builds a 3x3 grid with weighted empty labels at (0,0) and (2,2) that take all spare space,
     * which keeps panelProgress at (1,1) centered.
     */
    private JPanel createProgressPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        panel.add(new JLabel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        panel.add(panelProgress, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(10, 10, 10, 10), 0, 0));
        panel.add(new JLabel(), new GridBagConstraints(2, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        return panel;
    }

    private void updateAnalyzers() {
        final Collator collator = Collator.getInstance();
        // Sorts with the default locale's Collator, so names order by locale rules rather than by
        // raw character codes.
        Collections.sort(analyzers, new Comparator<Analyzer>() {

            @Override
            public int compare(Analyzer o1, Analyzer o2) {
                // Display names are looked up on every comparison; this costs a few calls per
                // comparison.
                String name1 = ApiAccessor.DEFAULT.getDisplayName(o1);
                String name2 = ApiAccessor.DEFAULT.getDisplayName(o2);
                return collator.compare(name1, name2);
            }
        });

        ArrayList<String> names = new ArrayList<String>(analyzers.size());
        for (Analyzer a : analyzers) {
            names.add(ApiAccessor.DEFAULT.getDisplayName(a));
        }

        // The names are built in the sorted order, so combo index i names analyzers.get(i).
        DefaultComboBoxModel model = new DefaultComboBoxModel(names.toArray());
        comboShowAnalyzer.setModel(model);

        // With no analyzers, both combos are disabled and the presenter combo is hidden.
        if (analyzers.isEmpty()) {
            comboShowAnalyzer.setEnabled(false);
            comboShowPresenter.setEnabled(false);
            comboShowPresenter.setVisible(false);
        } else {
            comboShowAnalyzer.setSelectedIndex(0);
        }
        // Called directly so content is rebuilt whether or not the selection fires an item event,
        // including the empty case, which shows the no-selection component.
        switchAnalyzer();
    }

    /**
     * A negative index means nothing is selected; in that case the default title and a placeholder
     * are shown. Otherwise the analyzer's name goes into the title and its presenters are taken
     * from the cache or created once.
     */
    private void switchAnalyzer() {
        panelContent.removeAll();
        panelPresenterOptions.removeAll();
        int selIndex = comboShowAnalyzer.getSelectedIndex();
        if (0 > selIndex) {
            setName(NbBundle.getMessage(AnalyzerTopComponent.class, "CTL_AnalyzerTopComponent"));//NOI18N
            panelContent.add(ControlsFactory.createNoSelectionComponent(), BorderLayout.CENTER);
            return;
        }
        Analyzer a = analyzers.get(selIndex);
        setName(NbBundle.getMessage(AnalyzerTopComponent.class, "CTL_AnalyzerTopComponentDetails", ApiAccessor.DEFAULT.getDisplayName(a)));//NOI18N
        Presenter[] presenters = analyzer2presenters.get(a);
        if (null == presenters) {
            presenters = createPresenters(a);
            analyzer2presenters.put(a, presenters);
        }
        updatePresenters(presenters);
    }

    /**
     * Each display name is wrapped in a separate object, so two presenters with the same name
     * still stay separate combo entries, in the same order as the array. The presenter combo is
     * shown only when there are two or more presenters.
     */
    private void updatePresenters(Presenter[] presenters) {
        ArrayList<Object> names = new ArrayList<Object>(presenters.length);
        for (final Presenter p : presenters) {
            final String displayName = p.getDisplayName();
            names.add(new Object() {

                @Override
                public String toString() {
                    return displayName;
                }
            });
        }

        DefaultComboBoxModel model = new DefaultComboBoxModel(names.toArray());
        comboShowPresenter.setModel(model);
        // setSelectedIndex(0) needs at least one entry; createPresenters supplies an
        // ErrorPresenter when creation fails.
        comboShowPresenter.setSelectedIndex(0);
        comboShowPresenter.setVisible(presenters.length > 1);
        switchPresenter();
    }

    /**
     * Removes the listener from the old presenter and keeps its selected index when it is a
     * MultiPresenter. That index is applied to the new presenter if it is also a MultiPresenter;
     * otherwise -1 is passed.
     */
    private void switchPresenter() {
        int selIndex = -1;
        if (null != currentPresenter) {
            currentPresenter.removePropertyChangeListener(nodesListener);
            if (currentPresenter instanceof MultiPresenter) {
                selIndex = ((MultiPresenter) currentPresenter).getSelectedIndex();
            }
        }
        panelContent.removeAll();
        panelPresenterOptions.removeAll();

        final Presenter p = getCurrentPresenter();
        currentPresenter = p;
        if (currentPresenter instanceof MultiPresenter) {
            ((MultiPresenter) currentPresenter).setSelectedIndex(selIndex);
        }
        // With no presenter, only the activated nodes are refreshed, which clears them.
        if (null == p) {
            switchActivatedNode();
            return;
        }

        p.addPropertyChangeListener(nodesListener);
        panelContent.add(p.getComponent(), BorderLayout.CENTER);
        Component options = p.getOptions();
        if (null != options) {
            panelPresenterOptions.add(options, BorderLayout.CENTER);
        }
        // The content and options panels were swapped, so layout and painting must be redone.
        revalidate();
        invalidate();
        repaint();

        // Focus is requested later, after the new component has been added and laid out.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                p.getComponent().requestFocusInWindow();
            }
        });
    }

    /**
     * No presenter yields null, which clears the window's activated nodes.
     */
    private void switchActivatedNode() {
        Node[] activeNodes = null;
        Presenter presentation = getCurrentPresenter();
        if (null != presentation) {
            activeNodes = presentation.getActivatedNodes();
        }
        setActivatedNodes(activeNodes);
    }

    private Presenter getCurrentPresenter() {
        return getPresenter(comboShowPresenter.getSelectedIndex());
    }

    /**
     * Returns null when the analyzer index is out of range, when its presenters are not cached
     * yet, or when the presenter index is out of range.
     */
    private Presenter getPresenter(int index) {
        int selIndex = comboShowAnalyzer.getSelectedIndex();
        if (selIndex < 0 || selIndex >= analyzers.size()) {
            return null;
        }
        Analyzer a = analyzers.get(selIndex);
        Presenter[] presenters = analyzer2presenters.get(a);
        if (null == presenters) {
            return null;
        }
        if (index < 0 || index >= presenters.length) {
            return null;
        }
        return presenters[index];
    }

    /**
     * Disposal runs in a task posted to RequestProcessor, so callers must not change the list
     * afterwards.
     */
    private void dispose(final List<? extends Analyzer> analyzers) {
        RequestProcessor.post(new Runnable() {

            @Override
            public void run() {
                for (Analyzer a : analyzers) {
                    a.dispose();
                }
            }
        });
    }

    /**
     * An IOException is logged at INFO and replaced by a single ErrorPresenter so the analyzer
     * still shows something; other exceptions pass through.
     */
    private <T extends Analyzer> Presenter[] createPresenters(T a) {
        Presenter[] presenters = null;
        try {
            presenters = a.createPresenters();
        } catch (java.io.IOException ioE) {
            Logger.getLogger(AnalyzerTopComponent.class.getName()).log(Level.INFO, "Error while creating analysis presentation", ioE);//NOI18N
            presenters = new Presenter[]{new ErrorPresenter(ApiAccessor.DEFAULT.getDisplayName(a), ioE)};
        }
        return presenters;
    }

    @Override
    public void lotteryOpened() {
        // don't need to be notified
    }

    /**
     * Always returns true, so this window never holds up closing the lottery.
     */
    @Override
    public boolean lotteryClosing(boolean isAppClosing, String reason) {
        // we don't have unsaved data
        return true;
    }

    @Override
    public void lotteryClosed() {
        // close() also calls componentClosed, which clears content and unregisters; the second
        // removal follows it.
        close();
        LotteryManager.getDefault().removeListener(this);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnRefresh;
    private JComboBox comboShowAnalyzer;
    private JComboBox comboShowPresenter;
    private JToolBar.Separator jSeparator1;
    private JLabel lblShow;
    private JToolBar mainToolbar;
    private JPanel panelContent;
    private JPanel panelPresenterOptions;
    private JPanel panelToolbars;
    // End of variables declaration//GEN-END:variables

    private static class ErrorPresenter extends Presenter {

        /**
         * Holds a red no-data message with a hint to the log file below it; the exception itself
         * is not shown here.
         */
        private final JPanel content;

        public ErrorPresenter(String displayName, IOException err) {
            super(displayName, new HelpCtx(AnalyzerTopComponent.class.getName() + "$ErrorPresenter"));//NOI18N
            content = new JPanel(new BorderLayout());
            content.setOpaque(false);
            JLabel lbl = new JLabel(NbBundle.getMessage(AnalyzerTopComponent.class, "Msg_NoData"));//NOI18N
            lbl.setHorizontalAlignment(SwingConstants.CENTER);
            lbl.setForeground(Color.red);
            content.add(lbl, BorderLayout.CENTER);
            lbl = new JLabel(NbBundle.getMessage(AnalyzerTopComponent.class, "Lbl_SeeLogFile"));//NOI18N
            lbl.setHorizontalAlignment(SwingConstants.CENTER);
            content.add(lbl, BorderLayout.SOUTH);
        }

        @Override
        public Component getComponent() {
            return content;
        }
    }

    /**
     * Bridges executor completion back to the window: disables the controls on start, and on
     * finish either disposes the results or moves on to the draw-interval pass.
     */
    private class AnalyzerTaskListener<T extends TaskAccessor> implements TaskListener {

        private final AbstractAnalyzerExecutor<T> exec;

        public AnalyzerTaskListener(AbstractAnalyzerExecutor<T> executor) {
            exec = executor;
        }

        @Override
        public void taskStarted() {
            enableControls(false);
        }

        @Override
        public void taskFinished(boolean aborted) {
            List<? extends Analyzer> analyzers = exec.getAnalyzers();
            // On abort, the partial analyzers are disposed and the window is queued as a Runnable
            // so run() re-enables the controls over an empty list.
            if (exec.isAborted()) {
                dispose(analyzers);
                SwingUtilities.invokeLater(AnalyzerTopComponent.this);
            } else {
                analyzeDrawIntervals(exec.getAnalyzers());
            }
        }
    }
}
