/*
 * Shows charts of number evaluators run over the draws picked in a draw selector, inside a
 * NetBeans window that follows the open lottery. When the window opens or a lottery opens,
 * switchContent rebuilds the panels and queues initEvaluators followed by switchFactory. Choosing
 * a factory fills the evaluator combo and calls switchEvaluator, which takes a WnChart from the
 * cache or builds one. A new draw selection goes through drawFilterChanged, which clears the chart
 * cache and redraws. The evaluator state is shared by these methods and guarded by EVAL_LOCK.
 * Without a valid license, at most 10 draws are charted and the status bar shows an upgrade
 * notice.
 */
package com.cyleno.stats.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryListener;
import com.cyleno.core.api.LotteryManager;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.license.License;
import com.cyleno.license.LicenseManager;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.stats.impl.chart.WnChart;
import com.cyleno.stats.impl.predictions.PredictionSupport;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.DrawSelector;
import com.cyleno.ui.impl.DrawSelectorFactory;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.ui.impl.WhatIfProvider;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class WnChartsTopComponent extends CloneableTopComponent {

    /**
     * Shared instance that getDefault creates lazily; findInstance falls back to it.
     */
    private static WnChartsTopComponent instance;
    private LotteryListener             lotteryListener;
    private PropertyChangeListener      drawListener;
    /**
     * Created in createTopContent; the draw listener reads the selected draws and the filter from
     * it.
     */
    protected DrawSelector              drawSelector;
    private final JComboBox             comboShowFactory;
    private final JComboBox             comboShowEval;
    private final JPanel                panelOptions;
    /**
     * Upgrade notice built once in the constructor; createStatusBarContent returns it while the
     * license is not valid.
     */
    private final Component             lblUpgrade;
    private EvaluatorRepository         repository;
    /**
     * Factories that produced at least one NumberEvaluator, in repository order, so item i of
     * comboShowFactory is factories.get(i); null while no lottery content is set up, which makes
     * switchFactory and switchEvaluator return at once.
     */
    private ArrayList<EvaluatorFactory> factories;
    private Map<EvaluatorFactory, List<NumberEvaluator>> factory2evaluator;
    /**
     * Draws handed to new charts; with an invalid license, drawFilterChanged cuts this to the
     * first 10.
     */
    private List<? extends Draw>        draws;
    private DrawFilter                  drawFilter;
    private TicketConfig                drawConfig;
    private WnChart                     currentChart;
    /**
     * Charts keyed by evaluator so switching back and forth reuses a chart; as a WeakHashMap, an
     * entry can drop out once its evaluator is no longer strongly reachable elsewhere.
     */
    private final Map<NumberEvaluator, WnChart> cache = new WeakHashMap(30);
    /**
     * Last what-if draw received, applied again to every chart switchEvaluator shows.
     */
    private Draw                        whatIfDraw;
    private final PropertyChangeListener whatIfListener;
    private final ChangeListener        predictionListener;
    /**
     * Guards initEvaluators, switchFactory and switchEvaluator, which read and replace factories,
     * factory2evaluator and the combo models.
     */
    private final Object                EVAL_LOCK = new Object();
    
    private static final String PREFERRED_ID = "WnChartsTopComponent";
    
    public WnChartsTopComponent() {
        // Must run first: the look-and-feel block at the end of the constructor uses topPanel and
        // bottomPanel, which are created here.
        initComponents();
        lblUpgrade = LicenseManager.createRegistrationRequiredComponent(NbBundle.getMessage(WnChartsTopComponent.class, "Err_UpgradeToSeeMoreData"));
        setName(NbBundle.getMessage(WnChartsTopComponent.class, "CTL_WnChartsTopComponent"));
        setToolTipText(NbBundle.getMessage(WnChartsTopComponent.class, "HINT_WnChartsTopComponent"));
        setIcon(ImageUtilities.loadImage("com/cyleno/stats/resources/wn_charts.png", true));
        whatIfListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Other property names are ignored; the draw is stored even when no chart is
                // showing, so the next chart picks it up.
                if("whatIfDraw".equals(evt.getPropertyName())) {
                    Draw d = (Draw)evt.getNewValue();
                    if(null != currentChart)
                        currentChart.setWhatIf(d);
                    whatIfDraw = d;
                }
            }
        };
        predictionListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                showPredictions();
            }
        };
        putClientProperty("noWhatIfSource", Boolean.TRUE);
        comboShowFactory = new JComboBox();
        comboShowFactory.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Swing reports a selection change as one DESELECTED and one SELECTED event;
                // skipping DESELECTED makes the switch run once per change.
                if(e.getStateChange() == ItemEvent.DESELECTED)
                    return;
                switchFactory();
            }
        });
        comboShowEval = new JComboBox();
        comboShowEval.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if(e.getStateChange() == ItemEvent.DESELECTED)
                    return;
                switchEvaluator();
            }
        });
        panelOptions = new JPanel(new BorderLayout());
        
        // apply look&feel fixes
         if(Utilities.isAquaLaF()) {
            topPanel.setBackground(Utilities.getControlBackground());
            panelOptions.setBackground(Utilities.getControlBackground());
            bottomPanel.setBackground(Utilities.getControlBackground());
        }
        
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Layout: topPanel at the north holds the selector row, mainContent in the centre holds
        // the chart, and bottomPanel at the south holds a separator above statusContent.
        topPanel = new JPanel();
        bottomPanel = new JPanel();
        bottomSepator = new JSeparator();
        statusContent = new JPanel();
        mainContent = new JPanel();

        setLayout(new BorderLayout());

        topPanel.setLayout(new BorderLayout());
        add(topPanel, BorderLayout.NORTH);

        bottomPanel.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        bottomPanel.add(bottomSepator, gridBagConstraints);

        statusContent.setLayout(new BorderLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        bottomPanel.add(statusContent, gridBagConstraints);

        add(bottomPanel, BorderLayout.SOUTH);

        // The chart area takes the table background colour from the current look and feel.
        mainContent.setBackground(UIManager.getDefaults().getColor("Table.background"));
        mainContent.setLayout(new BorderLayout());
        add(mainContent, BorderLayout.CENTER);
    }

    /**
     * Gets default instance. Do not use directly: reserved for deserialization routines;
     * otherwise you could get a non-deserialized instance.
     * To obtain the singleton instance, use {@link #findInstance}.
     */
    public static synchronized WnChartsTopComponent getDefault() {
        // Reached when the window system deserializes the component (through readProperties) or
        // when findInstance cannot locate it.
        if (instance == null) {
            instance = new WnChartsTopComponent();
        }
        return instance;
    }

    /**
     * Obtain the WnChartsTopComponent instance. Never call {@link #getDefault} directly!
     */
    public static synchronized WnChartsTopComponent findInstance() {
        // Looks the component up by PREFERRED_ID. It falls back to getDefault, with a warning,
        // when the ID is unknown or belongs to another type.
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            Logger.getLogger(WnChartsTopComponent.class.getName()).warning(
                    "Cannot find WnChartsTopComponent component. It will not be located properly in the window system.");
            return getDefault();
        }
        if (win instanceof WnChartsTopComponent) {
            return (WnChartsTopComponent)win;
        }
        Logger.getLogger(WnChartsTopComponent.class.getName()).warning(
                "There seem to be multiple components with the 'WnChartsTopComponent' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }
    
    @Override
    public int getPersistenceType() {
        // The window system stores this component every time, whether or not it is open.
        return TopComponent.PERSISTENCE_ALWAYS;
    }
    
    @Override
    public void componentOpened() {
        // The listener is added before switchContent(true), so a lottery that is already open is
        // shown and later open or close events also reach the component.
        LotteryManager.getDefault().addListener(getLotteryListener());
        switchContent(true);
        WhatIfProvider.getDefault().addListener(whatIfListener);
        PredictionSupport.getCache().addChangeListener(predictionListener);
    }

    @Override
    public void componentClosed() {
        // Removes the three listeners added in componentOpened; the panels and cached charts stay
        // as they are.
        PredictionSupport.getCache().removeChangeListener(predictionListener);
        WhatIfProvider.getDefault().removeListener(whatIfListener);
        LotteryManager.getDefault().removeListener(getLotteryListener());
    }

    /**
     * Lazily creates the listener that switches content when a lottery is opened or closed.
     */
    private LotteryListener getLotteryListener() {
        // Created once, so componentClosed removes the same object componentOpened added;
        // lotteryClosing always returns true.
        if(null == lotteryListener) lotteryListener = new LotteryListener() {

            @Override
            public boolean lotteryClosing(boolean isAppClosing, String reason) {
                return true;
            }

            @Override
            public void lotteryOpened() {
                switchContent(true);
            }

            @Override
            public void lotteryClosed() {
                switchContent(false);
            }
        };
        return lotteryListener;
    }
    
    private void switchContent(boolean lotteryOpened) {
        // Content is built only when a ticket package exists and a lottery was opened; every other
        // case falls to the placeholder branch.
        final TicketPackage pkg = TicketPackage.getCurrent();
        if (null != pkg && lotteryOpened) {
            // Drops all state tied to the previous lottery: draws start empty until the selector
            // reports a selection, the filter is reset, and old charts are disposed.
            mainContent.removeAll();
            draws = Collections.EMPTY_LIST;
            drawFilter = DrawFilter.createDefault();
            if(null != currentChart) currentChart.dispose();
            currentChart = null;
            clearChartCache();

            // keep the current draw config, load the default one if none is set
            if(null == drawConfig) drawConfig = drawFilter.getDrawConfig();
            // A fresh repository for the kept or default config; initEvaluators, queued below,
            // reads it.
            repository = EvaluatorRepository.create(drawConfig);

            final Component top = createTopContent();
            topPanel.removeAll();
            // A null top component hides the whole top panel, including its separator.
            if (null == top) {
                topPanel.setVisible(false);
            } else {
                topPanel.add(top, BorderLayout.CENTER);
                topPanel.add(new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.SOUTH);
                topPanel.setVisible(true);
            }

            // While the license is valid, createStatusBarContent returns null and the bottom panel
            // is hidden.
            final Component status = createStatusBarContent();
            statusContent.removeAll();
            if (null == status) {
                bottomPanel.setVisible(false);
            } else {
                statusContent.add(status, BorderLayout.CENTER);
                bottomPanel.setVisible(true);
            }
            
            // Evaluator setup runs after the current event has been handled. initEvaluators must
            // run before switchFactory, because switchFactory does nothing while factories is
            // null.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    initEvaluators();
                    switchFactory();
                }
            });
        } else {
            // No lottery: shows the placeholder and nulls the shared state, so that switchFactory
            // and switchEvaluator do nothing until switchContent(true) runs again.
            mainContent.removeAll();
            mainContent.add(ControlsFactory.createNoLotteryComponent(), BorderLayout.CENTER);
            
            topPanel.removeAll();
            topPanel.setVisible(false);
            
            statusContent.removeAll();
            bottomPanel.setVisible(false);

            factories = null;
            factory2evaluator = null;
            repository = null;
            draws = null;
            drawFilter = null;
            drawConfig = null;
            if(null != currentChart) currentChart.dispose();
            currentChart = null;
            clearChartCache();
        }
        // The panels' children changed, so layout and painting are redone.
        invalidate();
        revalidate();
        repaint();
    }
    
    /**
     * @return top panel with the {@link DrawSelector} and the chart selection controls.
     */
    protected Component createTopContent() {
        // The selector holds only a weak listener tied to this component; the drawListener field
        // keeps the real listener alive as long as the window exists.
        drawSelector = createDrawSelector();
        drawSelector.addPropertyChangeListener(WeakListeners.propertyChange(getDrawListener(), this));
        final JPanel res = new JPanel(new GridBagLayout());
        // Row 0: the selector spans all four columns. Row 1: label, factory combo, evaluator combo
        // (10 pixels to the left), and the chart's options panel, which takes the spare width.
        res.add(drawSelector.getComponent(), new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        res.add(new JLabel(NbBundle.getMessage(WnChartsTopComponent.class, "Lbl_SHOW")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        res.add(comboShowFactory, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        res.add(comboShowEval, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        res.add(panelOptions, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        res.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        res.setOpaque(false);
        return res;
    }
    
    /**
     * @return {@link DrawSelector} implementation.
     */
    protected DrawSelector createDrawSelector() {
        // A lottery can supply its own selector factory through its lookup; otherwise the default
        // selector is used.
        final DrawSelectorFactory factory = Lottery.getCurrent().getLookup().lookup(DrawSelectorFactory.class);
        if (null == factory) {
            return ControlsFactory.createDefaultDrawSelector();
        } else {
            return factory.createDefault(Lottery.getCurrent(), true);
        }
    }
    
    /**
     * @return status bar component or null if none.
     */
    protected Component createStatusBarContent() {
        // The license is checked against the current time on each call.
        if (!License.isValid(System.currentTimeMillis())) {
            return lblUpgrade;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected void drawFilterChanged(List<Draw> filteredDraws, final DrawFilter drawFilter) {
        // Copies the list, so the truncation below leaves the selector's list alone. Example: 25
        // selected draws with an invalid license become the first 10.
        this.draws = new ArrayList(filteredDraws);
        if (!License.isValid(System.currentTimeMillis()) && this.draws.size() > 10) {
            this.draws = this.draws.subList(0, 10);
        }
        this.drawFilter = drawFilter;
        // Cached charts were built from the old draws and filter, so they are disposed and
        // switchEvaluator builds new ones.
        clearChartCache();
        // Compares by reference: only another config object rebuilds the repository and the
        // evaluator lists; otherwise the current factory and evaluator stay selected.
        if(drawConfig != drawFilter.getDrawConfig()) {
            drawConfig = drawFilter.getDrawConfig();
            repository = EvaluatorRepository.create(drawConfig);
            initEvaluators();
        }
        switchEvaluator();
    }
    
    /**
     * Lazily creates the listener; only the "selectedDraws" property triggers drawFilterChanged.
     */
    PropertyChangeListener getDrawListener() {
        if(null == drawListener) {
            drawListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if ("selectedDraws".equals(evt.getPropertyName())) {
                        drawFilterChanged(drawSelector.getSelectedDraws(), drawSelector.getDrawFilter());
                    }
                }
            };
        }
        return drawListener;
    }
    
    
    protected final WinningNumbersImpl getWinningNumbers() {
        return WinningNumbersImpl.getInstance();
    }
    
    private void initEvaluators() {
        synchronized(EVAL_LOCK) {
            // Copies the fields to locals, so the evaluators built here match the config and
            // repository taken when the call began.
            final TicketConfig config = drawConfig;
            
            final EvaluatorRepository repo = repository;
            // One-shot listener: on the first repository event it removes itself. If switchContent
            // or drawFilterChanged has installed another repository by then, it stops. Otherwise
            // it rebuilds the lists, which adds a new listener of the same kind, and reselects.
            repo.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    repo.removePropertyChangeListener(this);
                    if (repo != repository) return;
                    initEvaluators();
                    switchFactory();
                }
            });

            final EvaluatorFactory[] allFactories = repository.getFactories();
            factories = new ArrayList(allFactories.length);
            factory2evaluator = new HashMap(allFactories.length);
            // Keeps only NumberEvaluator results. Example: a factory giving three evaluators, two
            // of them NumberEvaluators, is listed with those two; a factory giving none is left
            // out, so combo positions stay aligned with factories.
            for (EvaluatorFactory ef : allFactories) {
                final List<NumberEvaluator> evalList = new ArrayList(10);
                final Evaluator[] evals = ef.createEvaluators(config);
                for (Evaluator e : evals) {
                    if (e instanceof NumberEvaluator) {
                        evalList.add((NumberEvaluator) e);
                    }
                }
                if (!evalList.isEmpty()) {
                    factories.add(ef);
                    factory2evaluator.put(ef, evalList);
                }
            }

            final String[] names = new String[factories.size()];
            for (int i=0;i<names.length;i++) {
                names[i] = factories.get(i).getDisplayName();
            }
            // The combo shows display names; the index is what links an entry to factories.
            comboShowFactory.setModel(new DefaultComboBoxModel(names));
            comboShowFactory.setMaximumRowCount(25);
            // With no usable factory nothing is selected, and switchFactory then shows the
            // no-selection component.
            if (!factories.isEmpty()) {
                comboShowFactory.setSelectedIndex(0);
            }
        }
    }

    private void switchFactory() {
        synchronized(EVAL_LOCK) {
            // Null before initEvaluators has run for the current lottery, or after it closed.
            if(null == factories) return;
            
            int selIndex = comboShowFactory.getSelectedIndex();
            // Nothing selected in the factory combo: shows the no-selection component and hides
            // the evaluator combo.
            if (selIndex < 0) {
                mainContent.removeAll();
                mainContent.add(ControlsFactory.createNoSelectionComponent());
                comboShowEval.setVisible(false);
                invalidate();
                revalidate();
                repaint();
                return;
            }
            
            // The selected index lines up with factories because both were filled in the same
            // order in initEvaluators.
            EvaluatorFactory factory = factories.get(selIndex);
            List<NumberEvaluator> evals = factory2evaluator.get(factory);
            
            final String[] names = new String[evals.size()];
            for (int i=0;i<names.length;i++) {
                names[i] = evals.get(i).getDisplayName();
            }
            comboShowEval.setModel(new DefaultComboBoxModel(names));
            comboShowEval.setMaximumRowCount(25);
            // Selects the first evaluator and calls switchEvaluator directly, so the chart is
            // shown even when the combo's own events would not be fired.
            if (!evals.isEmpty()) {
                comboShowEval.setSelectedIndex(0);
                switchEvaluator();
            }
            
            // With a single evaluator the combo would offer no choice, so it is hidden.
            comboShowEval.setVisible(evals.size() > 1);
        }
    }
    
    
    
    private void switchEvaluator() {
        synchronized(EVAL_LOCK) {
            if(null == factories) return;
            
            // The chart area and the options panel are emptied first; each path below puts back
            // exactly one main component.
            mainContent.removeAll();
            panelOptions.removeAll();

            int selIndex = comboShowFactory.getSelectedIndex();
            if (selIndex < 0) {
                mainContent.add(ControlsFactory.createNoSelectionComponent());
                comboShowEval.setVisible(false);
                invalidate();
                revalidate();
                repaint();
                return;
            }

            EvaluatorFactory factory = factories.get(selIndex);
            List<NumberEvaluator> evals = factory2evaluator.get(factory);

            // selIndex now indexes evals, the list belonging to the selected factory.
            selIndex = comboShowEval.getSelectedIndex();
            if (selIndex < 0) {
                mainContent.add(ControlsFactory.createNoSelectionComponent());
                invalidate();
                revalidate();
                repaint();
                return;
            }

            final NumberEvaluator eval = evals.get(selIndex);
            // A cache hit reuses the chart as it is; a miss builds one from the current
            // repository, draws and filter and stores it.
            currentChart = cache.get(eval);
            if (null == currentChart) {
                currentChart = WnChart.create(repository, eval, draws, drawFilter);
                cache.put(eval, currentChart);
            }
            // Applied on each switch, because the what-if draw may have changed while this chart
            // was not shown.
            currentChart.setWhatIf(whatIfDraw);
            mainContent.add(currentChart.getComponent(), BorderLayout.CENTER);
            // Options are optional: a null result leaves panelOptions empty.
            Component options = currentChart.getOptions();
            if (null != options) {
                panelOptions.add(options, BorderLayout.CENTER);
            }
            invalidate();
            revalidate();
            repaint();
        }
    }
    
    private void clearChartCache() {
        // Disposes each chart before dropping it, since the map only held them for reuse.
        for (WnChart chart : cache.values()) {
            chart.dispose();
        }
        cache.clear();
    }
    
    /**
     * No state is saved; readProperties ignores its input the same way.
     */
    void writeProperties(java.util.Properties properties) {
        // Do nothing
    }

    Object readProperties(java.util.Properties properties) {
        // Deserialization resolves to the shared instance rather than a new one.
        return WnChartsTopComponent.getDefault();
    }

    @Override
    protected String preferredID() {
        // Must match the ID findInstance looks up.
        return PREFERRED_ID;
    }

    @Override
    public HelpCtx getHelpCtx() {
        // Help ID equal to the fully qualified class name.
        return new HelpCtx("com.cyleno.stats.impl.WnChartsTopComponent");
    }
    
    private void showPredictions() {
        // Runs on each prediction cache change; only the chart now shown is updated, and with no
        // chart nothing happens.
        if(null == currentChart) return;
        currentChart.showPredictions();
    }
    
    
    /**
     * Created and laid out in initComponents; switchContent swaps their contents.
     */
    private JPanel bottomPanel;
    private JSeparator bottomSepator;
    private JPanel mainContent;
    private JPanel statusContent;
    private JPanel topPanel;

}
