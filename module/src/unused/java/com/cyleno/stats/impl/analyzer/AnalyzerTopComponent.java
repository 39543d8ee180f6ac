/*
 * Shows analysis results in a window and runs the analysis that produces them. restart() clears
 * earlier results, shows a progress panel and runs a draw executor or a ticket-stream executor in
 * the background. When that finishes, a listener may start a second draw-interval pass that links
 * matching index analyzers. It then fills the analyzer list and schedules run() on the event
 * thread to sort the analyzers and fill the combo boxes. Choosing an analyzer creates and caches
 * its presenters, and choosing a presenter shows its component and options and mirrors its
 * activated nodes. Closing the window disposes presenters, then hands analyzers to a background
 * disposal.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

final class AnalyzerTopComponent extends TopComponent implements Runnable, LotteryListener {

  private static final String PREFERRED_ID = "AnalyzerTopComponent";
  private final AnalyzerInputImpl input;
  /**
   * Caches presenters per analyzer. switchAnalyzer fills it lazily, and clearContent empties it
   * after disposing every presenter.
   */
  private final Map<Analyzer, Presenter[]> analyzer2presenters = new HashMap<Analyzer, Presenter[]>(100);
  /**
   * Analyzers from the last finished run. After updateAnalyzers sorts them, index i here matches
   * item i of comboShowAnalyzer, and getPresenter relies on this.
   */
  private final List<Analyzer> analyzers = new ArrayList<Analyzer>(100);
  /**
   * Given to each executor as the host for its progress display; createProgressPanel centers it in
   * the content area.
   */
  private final JPanel panelProgress;
  /**
   * The presenter that currently has nodesListener attached, kept so the listener can be removed
   * before switching or clearing.
   */
  private Presenter currentPresenter = null;
  private final PropertyChangeListener nodesListener;

  AnalyzerTopComponent(AnalyzerInputImpl setup) {
    this.input = setup;
    initComponents();
    setName(NbBundle.getMessage(AnalyzerTopComponent.class, "CTL_AnalyzerTopComponent"));
    // The icon reflects the input kind; restart sets it again for the same choice.
    if (setup.isDrawInput())
      setIcon(ImageUtilities.loadImage("com/cyleno/stats/resources/analyze_wn.png", true));
    else
      setIcon(ImageUtilities.loadImage("com/cyleno/stats/resources/analyze_pkg.png", true));

    mainToolbar.setLayout(new GridBagLayout());
    mainToolbar.add(btnRefresh, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    mainToolbar.add(new JToolBar.Separator(), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 2), 0, 0));
    mainToolbar.add(lblShow, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 1), 0, 0));
    mainToolbar.add(comboShowAnalyzer, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 1, 0, 1), 0, 0));
    mainToolbar.add(comboShowPresenter, new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 1), 0, 0));

    panelProgress = new JPanel(new BorderLayout());
    panelProgress.setOpaque(false);
    panelProgress.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    panelToolbars.setBorder(Utilities.getToolbarBorder());
    panelContent.setBackground(UIManager.getColor("Table.background"));


    btnRefresh.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        refresh();
      }
    });

    // A combo box fires one event for the deselected item and one for the selected item, so
    // ignoring DESELECTED makes each switch run once per change.
    comboShowAnalyzer.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.DESELECTED)
          return;

        switchAnalyzer();
      }
    });

    comboShowPresenter.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.DESELECTED)
          return;

        switchPresenter();
      }
    });

    this.nodesListener = new PropertyChangeListener() {

      public void propertyChange(PropertyChangeEvent evt) {
        // Only the presenter's activated-nodes property is forwarded, and it updates this window's
        // activated nodes.
        if ("_activated_nodes_".equals(evt.getPropertyName()))
          switchActivatedNode();
      }
    };

    // Under the Aqua look and feel, the panels take the control background or become transparent
    // so the toolbar area blends in.
    if (Utilities.isAquaLaF()) {
      setBackground(Utilities.getControlBackground());
      panelToolbars.setBackground(Utilities.getControlBackground());
      panelPresenterOptions.setOpaque(false);
      mainToolbar.setOpaque(false);
    }

  }


  /**
   * This method is called from within the constructor to initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is always
   * regenerated by the Form Editor.
   */
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    btnRefresh = new javax.swing.JButton();
    jSeparator1 = new javax.swing.JToolBar.Separator();
    lblShow = new javax.swing.JLabel();
    comboShowAnalyzer = new javax.swing.JComboBox();
    comboShowPresenter = new javax.swing.JComboBox();
    panelContent = new javax.swing.JPanel();
    panelToolbars = new javax.swing.JPanel();
    mainToolbar = new javax.swing.JToolBar();
    panelPresenterOptions = new javax.swing.JPanel();

    btnRefresh.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/cyleno/stats/resources/refresh.png"))); // NOI18N
    btnRefresh.setToolTipText(org.openide.util.NbBundle.getMessage(AnalyzerTopComponent.class, "AnalyzerTopComponent.btnRefresh.toolTipText")); // NOI18N
    btnRefresh.setFocusable(false);
    btnRefresh.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
    btnRefresh.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);

    lblShow.setLabelFor(comboShowAnalyzer);
    org.openide.awt.Mnemonics.setLocalizedText(lblShow, org.openide.util.NbBundle.getMessage(AnalyzerTopComponent.class, "AnalyzerTopComponent.lblShow.text")); // NOI18N

    setLayout(new java.awt.BorderLayout());

    panelContent.setLayout(new java.awt.BorderLayout());
    add(panelContent, java.awt.BorderLayout.CENTER);

    panelToolbars.setLayout(new java.awt.GridBagLayout());

    mainToolbar.setFloatable(false);
    java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
    panelToolbars.add(mainToolbar, gridBagConstraints);

    panelPresenterOptions.setLayout(new java.awt.BorderLayout());
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(2, 6, 2, 2);
    panelToolbars.add(panelPresenterOptions, gridBagConstraints);

    add(panelToolbars, java.awt.BorderLayout.PAGE_START);
  }// </editor-fold>//GEN-END:initComponents
  @Override
  public int getPersistenceType() {
    // The window is never persisted, so it is not restored in a later session.
    return TopComponent.PERSISTENCE_NEVER;
  }

  @Override
  public void componentOpened() {
    // Lottery events are received only while the window is open; componentClosed unregisters.
    LotteryManager.getDefault().addListener(this);
  }

  @Override
  public void componentClosed() {
    clearContent();
    LotteryManager.getDefault().removeListener(this);
  }

  @Override
  protected String preferredID() {
    return PREFERRED_ID;
  }

  public HelpCtx getHelpCtx() {
    return new HelpCtx(AnalyzerTopComponent.class);
  }

  private void refresh() {
    WizardIterator.startWizard(input, this);
}

  /**
   * Order matters here. The listener is detached before currentPresenter is dropped, and
   * presenters are disposed before their analyzers.
   */
  private void clearContent() {
    if (null != this.currentPresenter) {
      this.currentPresenter.removePropertyChangeListener(nodesListener);
      this.currentPresenter = null;
    }

    setToolTipText(null);
    setName(NbBundle.getMessage(AnalyzerTopComponent.class, "CTL_AnalyzerTopComponent"));
    setActivatedNodes(null);
    panelContent.removeAll();

    for (Presenter[] presenters : analyzer2presenters.values())
      for (Presenter p : presenters) {
        p.dispose();
      }

    analyzer2presenters.clear();

    // The list is copied because disposal runs later on another thread while the field list is
    // cleared and refilled by the next run.
    List<Analyzer> toDispose = new ArrayList<Analyzer>(analyzers);

    analyzers.clear();

    dispose(toDispose);

  }

  /**
   * Disabled while a task runs; the presenter options panel is hidden rather than disabled.
   */
  private void enableControls(boolean enable) {
    btnRefresh.setEnabled(enable);
    comboShowAnalyzer.setEnabled(enable);
    comboShowPresenter.setEnabled(enable);
    panelPresenterOptions.setVisible(enable);
  }

  /**
   * Connects a background executor to this window: it disables controls when the task starts and
   * decides what happens with its analyzers when it ends.
   */
  private class AnalyzerTaskListener<T extends TaskAccessor> implements TaskListener {

    private final AbstractAnalyzerExecutor<T> exec;

    public AnalyzerTaskListener(AbstractAnalyzerExecutor<T> executor) {
      this.exec = executor;
    }

    public void taskStarted() {
      enableControls(false);
    }

    /**
     * If the executor reports an abort, its analyzers are disposed and run() is still scheduled.
     * That re-enables the controls while the analyzers list stays as restart left it, which is
     * empty.
     */
    public void taskFinished(boolean aborted) {
      List<? extends Analyzer> analyzers = this.exec.getAnalyzers();
      if (this.exec.isAborted()) {
        dispose(analyzers);
        SwingUtilities.invokeLater(AnalyzerTopComponent.this);
        return;
      }

      analyzeDrawIntervals(this.exec.getAnalyzers());
    }
  }

  /**
   * Runs on the event thread once analysis has ended, whether aborted or not, to refresh the view
   * and re-enable the controls.
   */
  public void run() {
    setToolTipText(this.input.describe());
    updateAnalyzers();
    enableControls(true);
  }

  /**
   * Must run on the event thread. It replaces any shown results with the progress panel before the
   * new task starts.
   */
  void restart() {
    assert SwingUtilities.isEventDispatchThread();
    clearContent();
    panelContent.add(createProgressPanel(), BorderLayout.CENTER);
    if (input.isDrawInput()) {
      AbstractAnalyzerExecutor<TaskAccessor> exec = DrawExecutor.createDefault(input, panelProgress);
      RequestProcessor.post(TaskRunnable.create(exec, new AnalyzerTaskListener<TaskAccessor>(exec)));
      setIcon(ImageUtilities.loadImage("com/cyleno/stats/resources/analyze_wn.png", true));

    } else {
      AbstractAnalyzerExecutor<StreamTaskAccessor> exec = new DefaultExecutor(input, panelProgress);
      // Stream input goes through a task input selector fed by the setup's stream provider, and
      // the selector runs the executor with the listener.
      DefaultTaskInputSelector selector = DefaultTaskInputSelector.create("dummy");
      selector.setStreamProvider(input.getInputProvider());
      selector.run(exec, new AnalyzerTaskListener<StreamTaskAccessor>(exec));
      setIcon(ImageUtilities.loadImage("com/cyleno/stats/resources/analyze_pkg.png", true));
    }
  }

  private void analyzeDrawIntervals(final List<? extends Analyzer> ticketAnalyzers) {
    // The second pass runs only when draws are to be analyzed and there are index analyzers.
    // Otherwise the ticket analyzers are published at once.
    if (this.input.isAnalyzeDraws() && this.input.hasIndexAnalyzers()) {
      final AbstractAnalyzerExecutor<TaskAccessor> exec = DrawExecutor.createDrawIntervalDetails(input, panelProgress);
      RequestProcessor.post(TaskRunnable.create(exec, new TaskListener() {

        public void taskStarted() {
        }

        public void taskFinished(boolean aborted) {
          // Linking happens only when the interval pass finished, but the ticket analyzers are
          // published in both cases so the results still appear.
          if (!aborted) {
            List<? extends Analyzer> indexAnalyzers = exec.getAnalyzers();
            link(ticketAnalyzers, indexAnalyzers);
          }
          analyzers.addAll(ticketAnalyzers);
          SwingUtilities.invokeLater(AnalyzerTopComponent.this);
        }
      }));

      // Returning here keeps the ticket analyzers from being added twice; the callback above adds
      // them.
      return;
    }
    this.analyzers.addAll(ticketAnalyzers);
    SwingUtilities.invokeLater(AnalyzerTopComponent.this);
  }

  /**
   * Links each draw-interval index analyzer to every ticket index analyzer from the same factory,
   * compared by identity. For example, two ticket analyzers and one interval analyzer all from
   * factory F give two links. Ticket analyzers that are not index analyzers are skipped.
   */
  private void link(List<? extends Analyzer> ticketAnalyzers, List<? extends Analyzer> indexAnalyzers) {
    for (Analyzer ia : indexAnalyzers) {
      assert ia instanceof IndexAnalyzer;
      IndexAnalyzer idxA = (IndexAnalyzer) ia;
      AnalyzerFactory idxF = ApiAccessor.DEFAULT.getFactory(idxA);
      for (Analyzer a : ticketAnalyzers) {
        if (!(a instanceof IndexAnalyzer))
          continue;

        IndexAnalyzer tIdxA = (IndexAnalyzer) a;
        if (idxF != ApiAccessor.DEFAULT.getFactory(tIdxA))
          continue;

        ApiAccessor.DEFAULT.link(tIdxA, idxA);
      }
    }
  }

  /**
   * Two empty labels with weight 1 at cells (0,0) and (2,2) take up all extra space, so
   * panelProgress in cell (1,1) stays centered at its preferred size.
   */
  private JPanel createProgressPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    panel.add(new JLabel(), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    panel.add(panelProgress, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    panel.add(new JLabel(), new GridBagConstraints(2, 2, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    return panel;
  }

  private void updateAnalyzers() {
    final Collator collator = Collator.getInstance();
    // Sorting uses the locale collator on display names, and the names below are built in the same
    // order, so combo indexes line up with list indexes.
    Collections.sort(analyzers, new Comparator<Analyzer>() {

      public int compare(Analyzer o1, Analyzer o2) {
        String name1 = ApiAccessor.DEFAULT.getDisplayName(o1);
        String name2 = ApiAccessor.DEFAULT.getDisplayName(o2);
        return collator.compare(name1, name2);
      }
    });

    ArrayList<String> names = new ArrayList<String>(analyzers.size());
    for (Analyzer a : analyzers)
      names.add(ApiAccessor.DEFAULT.getDisplayName(a));

    DefaultComboBoxModel model = new DefaultComboBoxModel(names.toArray());
    comboShowAnalyzer.setModel(model);

    // With no analyzers, both combos are disabled and the presenter combo is hidden;
    // switchAnalyzer then finds no selection and shows the no-selection component.
    if (analyzers.isEmpty()) {
      comboShowAnalyzer.setEnabled(false);
      comboShowPresenter.setEnabled(false);
      comboShowPresenter.setVisible(false);

    } else
      comboShowAnalyzer.setSelectedIndex(0);

    switchAnalyzer();
  }

  /**
   * Shows the selected analyzer. The window title carries the analyzer's name, and its presenters
   * are created once and reused on later selections.
   */
  private void switchAnalyzer() {
    panelContent.removeAll();
    panelPresenterOptions.removeAll();
    int selIndex = this.comboShowAnalyzer.getSelectedIndex();
    if (selIndex < 0) {
      setName(NbBundle.getMessage(AnalyzerTopComponent.class, "CTL_AnalyzerTopComponent"));
      panelContent.add(ControlsFactory.createNoSelectionComponent(), BorderLayout.CENTER);
      return;
    }
    Analyzer a = analyzers.get(selIndex);
    setName(NbBundle.getMessage(AnalyzerTopComponent.class, "CTL_AnalyzerTopComponentDetails", new Object[]{ApiAccessor.DEFAULT.getDisplayName(a)}));
    Presenter[] presenters = analyzer2presenters.get(a);
    if (null == presenters) {
      presenters = createPresenters(a);
      analyzer2presenters.put(a, presenters);
    }
    updatePresenters(presenters);
  }

  private void updatePresenters(Presenter[] presenters) {
    ArrayList<Object> names = new ArrayList<Object>(presenters.length);
    for (final Presenter p : presenters) {
      final String displayName = p.getDisplayName();
      // Each entry is a separate wrapper that compares by identity, so two presenters with the
      // same display name still map to their own combo indexes.
      names.add(new Object() {

        @Override
        public String toString() {
          return displayName;
        }
      });
    }
    DefaultComboBoxModel model = new DefaultComboBoxModel(names.toArray());
    this.comboShowPresenter.setModel(model);
    // This assumes at least one presenter. The combo is shown only when there are two or more
    // presenters to choose from.
    this.comboShowPresenter.setSelectedIndex(0);
    this.comboShowPresenter.setVisible(presenters.length > 1);
    switchPresenter();
  }

  /**
   * Detaches the old presenter before looking up the new one. When nothing is selected, the
   * activated nodes are cleared by way of switchActivatedNode.
   */
  private void switchPresenter() {
    if (null != this.currentPresenter)
      this.currentPresenter.removePropertyChangeListener(this.nodesListener);

    panelContent.removeAll();
    panelPresenterOptions.removeAll();
    final Presenter p = getCurrentPresenter();
    this.currentPresenter = p;
    if (null == p) {
      switchActivatedNode();
      return;
    }

    p.addPropertyChangeListener(nodesListener);
    panelContent.add(p.getComponent(), BorderLayout.CENTER);
    Component options = p.getOptions();
    if (null != options)
      panelPresenterOptions.add(options, BorderLayout.CENTER);

    // The content and options children were swapped, so layout and painting are redone.
    AnalyzerTopComponent.this.revalidate();
    AnalyzerTopComponent.this.invalidate();
    AnalyzerTopComponent.this.repaint();

    // The focus request is deferred until after the pending layout has run, so the new component
    // can take focus.
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {
        p.getComponent().requestFocusInWindow();
      }
    });

  }

  private void switchActivatedNode() {
    Node[] activeNodes = null;
    Presenter presentation = getCurrentPresenter();
    if (null != presentation)
      activeNodes = presentation.getActivatedNodes();

    setActivatedNodes(activeNodes);
  }

  private Presenter getCurrentPresenter() {
    return getPresenter(this.comboShowPresenter.getSelectedIndex());
  }

  /**
   * Returns null for any invalid analyzer or presenter index, or when the analyzer's presenters
   * are not yet cached.
   */
  private Presenter getPresenter(int index) {
    int selIndex = this.comboShowAnalyzer.getSelectedIndex();
    if (selIndex < 0 || selIndex >= analyzers.size())
      return null;

    Analyzer a = analyzers.get(selIndex);
    Presenter[] presenters = analyzer2presenters.get(a);
    if (null == presenters)
      return null;

    if (index >= 0 && index < presenters.length)
      return presenters[index];

    return null;
  }

  /**
   * Disposal is posted to the request processor so analyzer cleanup does not run on the caller's
   * thread.
   */
  private void dispose(final List<? extends Analyzer> analyzers) {
    RequestProcessor.post(new Runnable() {

      public void run() {
        for (Analyzer a : analyzers)
          a.dispose();
      }
    });
  }

  /**
   * If presenter creation fails, the error is logged and a single error presenter takes its place,
   * so the analyzer can still be selected and shows a message.
   */
  private <T extends Analyzer> Presenter[] createPresenters(T a) {
    Presenter[] presenters = null;
    try {
      presenters = a.createPresenters();

    } catch (IOException ioE) {
      Logger.getLogger(AnalyzerTopComponent.class.getName()).log(Level.INFO, "Error while creating analysis presentation", ioE);
      presenters = new Presenter[]{new ErrorPresenter(ApiAccessor.DEFAULT.getDisplayName(a),ioE)};
    }
    return presenters;
  }

  public void lotteryOpened() {
  }

  /**
   * This window never blocks a lottery from closing.
   */
  public boolean lotteryClosing(boolean isAppClosing,String reason) {
    return true;
  }

  /**
   * Closing the window leads to componentClosed, which clears content and disposes presenters and
   * analyzers.
   */
  public void lotteryClosed() {
    close();
    LotteryManager.getDefault().removeListener(this);
    
  }
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton btnRefresh;
  /**
   * Its item order matches the analyzers list after updateAnalyzers.
   */
  private javax.swing.JComboBox comboShowAnalyzer;
  private javax.swing.JComboBox comboShowPresenter;
  private javax.swing.JToolBar.Separator jSeparator1;
  private javax.swing.JLabel lblShow;
  private javax.swing.JToolBar mainToolbar;
  private javax.swing.JPanel panelContent;
  private javax.swing.JPanel panelPresenterOptions;
  private javax.swing.JPanel panelToolbars;
  // End of variables declaration//GEN-END:variables

  private static class ErrorPresenter extends Presenter {

    private final JPanel content = new JPanel(new BorderLayout());

    /**
     * Shows a fixed red no-data message with a hint to check the log below it; createPresenters
     * logs the exception itself.
     */
    public ErrorPresenter(String displayName, IOException err) {
      super(displayName, new HelpCtx(ErrorPresenter.class));
      this.content.setOpaque(false);

      JLabel lbl = new JLabel(NbBundle.getMessage(AnalyzerTopComponent.class, "Msg_NoData"));
      lbl.setHorizontalAlignment(JLabel.CENTER);
      lbl.setForeground(java.awt.Color.red);
      content.add(lbl, BorderLayout.CENTER);

      lbl = new JLabel(NbBundle.getMessage(AnalyzerTopComponent.class, "Lbl_SeeLogFile"));
      lbl.setHorizontalAlignment(JLabel.CENTER);
      content.add(lbl, BorderLayout.SOUTH);

    }

    @Override
    public Component getComponent() {
      return this.content;
    }
  }
}
