/*
 * Shows one chart at a time for the number evaluators of the open lottery, inside a window-system
 * component. Opening the component registers lottery, what-if and prediction listeners, and
 * switchContent then rebuilds the draw selector and status area. On a later event-queue pass it
 * builds the evaluators and shows the selected chart. The combo box picks an evaluator index, and
 * switchEvaluator reuses or creates that evaluator's chart in a weak cache; a new draw selection
 * disposes every cached chart so charts are rebuilt with the new draws and filter. Building
 * evaluators and switching charts share one lock.
 */
package com.cyleno.stats.impl;

import com.cyleno.core.api.LotteryListener;
import com.cyleno.core.api.LotteryManager;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.license.License;
import com.cyleno.license.LicenseManager;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.stats.impl.chart.WnChart;
import com.cyleno.stats.impl.predictions.PredictionSupport;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.DrawSelector;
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
import java.util.List;
import java.util.Map;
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
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public final class WnChartsTopComponent extends TopComponent {

    /**
     * Set only by getDefault; findInstance first asks the window system for the component
     * registered under the preferred ID.
     */
    private static WnChartsTopComponent instance;
    private LotteryListener lotteryListener;
    private PropertyChangeListener drawListener;
    protected DrawSelector drawSelector;
    /**
     * Holds evaluator display names in the same order as the evaluators array, so the selected
     * index is also an index into that array.
     */
    private final JComboBox comboShow;
    private final JPanel panelOptions;
    /**
     * Built once in the constructor and placed in the status bar whenever the license check fails.
     */
    private final Component lblUpgrade;
    // repository containing the registerd EvaluatorFactory instances
    private EvaluatorRepository repository;
    // NumberEvaluators created by the registered factories
    private NumberEvaluator[] evaluators;
    // draws displayed
    private List<? extends Draw> draws;
    // parameter for the draws displayed
    private DrawFilter drawFilter;
    /**
     * The chart now in mainContent; when switchEvaluator creates it, the same object is also
     * stored in the cache, so clearing the cache disposes it too.
     */
    private WnChart currentChart;
    // cache with one WnChart per NumberEvaluator
    private final Map<NumberEvaluator, WnChart> cache = new WeakHashMap<NumberEvaluator, WnChart>(30);
    // the number data provided by WhatIfProvider
    private Draw whatIfDraw;
    /**
     * Keeps the latest what-if draw and passes it only to the chart on screen; switchEvaluator
     * reapplies the stored draw to each chart it shows.
     */
    private final PropertyChangeListener whatIfListener;
    private final ChangeListener predictionListener;
    /**
     * Java monitors are reentrant, so switchEvaluator can take this lock from inside
     * initEvaluators on the same thread, for example when the combo selection fires its listener.
     */
    private final Object EVAL_LOCK = new Object();// used to block evaulators loading

    public WnChartsTopComponent() {
        initComponents();
        // Message text and the window name, tooltip and icon below all come from the resource
        // bundle and resource path of this package.
        lblUpgrade = LicenseManager.createRegistrationRequiredComponent(
                NbBundle.getMessage(WnChartsTopComponent.class, "Err_UpgradeToSeeMoreData"));
        setName(NbBundle.getMessage(WnChartsTopComponent.class, "CTL_WnChartsTopComponent"));
        setToolTipText(NbBundle.getMessage(WnChartsTopComponent.class, "HINT_WnChartsTopComponent"));
        setIcon(ImageUtilities.loadImage("com/cyleno/stats/resources/wn_charts.png", true));
        whatIfListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Other properties from the what-if provider are ignored; a null new value clears
                // the what-if draw on the chart and in the field.
                if ("whatIfDraw".equals(evt.getPropertyName())) {
                    Draw d = (Draw) evt.getNewValue();
                    if (null != currentChart) {
                        currentChart.setWhatIf(d);
                    }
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
        // do not use this component as source for What-If
        putClientProperty("noWhatIfSource", Boolean.TRUE);
        comboShow = new JComboBox();
        comboShow.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Changing the selection fires DESELECTED for the old item and SELECTED for the
                // new one; returning on DESELECTED makes switchEvaluator run once per change.
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }
                switchEvaluator();
            }
        });
        panelOptions = new JPanel(new BorderLayout());
        // adjust for Aqua look and feel
        if (Utilities.isAquaLaF()) {
            topPanel.setBackground(Utilities.getControlBackground());
            panelOptions.setBackground(Utilities.getControlBackground());
            bottomPanel.setBackground(Utilities.getControlBackground());
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        topPanel = new javax.swing.JPanel();
        bottomPanel = new javax.swing.JPanel();
        bottomSepator = new javax.swing.JSeparator();
        statusContent = new javax.swing.JPanel();
        mainContent = new javax.swing.JPanel();

        setLayout(new java.awt.BorderLayout());

        topPanel.setLayout(new java.awt.BorderLayout());
        add(topPanel, java.awt.BorderLayout.NORTH);

        bottomPanel.setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        bottomPanel.add(bottomSepator, gridBagConstraints);

        statusContent.setLayout(new java.awt.BorderLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        bottomPanel.add(statusContent, gridBagConstraints);

        add(bottomPanel, java.awt.BorderLayout.SOUTH);

        // The main area takes the look-and-feel table background, so it matches the chart or table
        // content placed in it.
        mainContent.setBackground(UIManager.getDefaults().getColor("Table.background"));
        mainContent.setLayout(new java.awt.BorderLayout());
        add(mainContent, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Gets default instance. Do not use directly: reserved for *.settings files
     * only, i.e. deserialization routines; otherwise you could get a
     * non-deserialized instance. To obtain the singleton instance, use
     * {@link #findInstance}.
     */
    public static synchronized WnChartsTopComponent getDefault() {
        // Lazily creates the single instance under the class lock, so concurrent callers get the
        // same object.
        if (instance == null) {
            instance = new WnChartsTopComponent();
        }
        return instance;
    }

    /**
     * Obtain the WnChartsTopComponent instance. Never call {@link #getDefault}
     * directly!
     */
    public static synchronized WnChartsTopComponent findInstance() {
        TopComponent win = WindowManager.getDefault().findTopComponent("WnChartsTopComponent"); //NOI18N
        if (win == null) {
            Logger.getLogger(WnChartsTopComponent.class.getName()).warning(
                    "Cannot find WnChartsTopComponent component. It will not be located properly in the window system."); //NOI18N
            return getDefault();
        }
        // Another component type under this ID is logged as a warning and the singleton is
        // returned instead.
        if (win instanceof WnChartsTopComponent) {
            return (WnChartsTopComponent) win;
        }
        Logger.getLogger(WnChartsTopComponent.class.getName()).warning(
                "There seem to be multiple components with the 'WnChartsTopComponent' ID. " + //NOI18N
                "That is a potential source of errors and unexpected behavior."); //NOI18N
        return getDefault();
    }

    @Override
    public int getPersistenceType() {
        // The window system persists this component whether it is open or closed; readProperties
        // below restores it as the singleton.
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    @Override
    public void componentOpened() {
        // The lottery listener is added before the content is built, so a lottery opened later
        // also rebuilds the view; with no current ticket package, switchContent(true) shows the
        // no-lottery content.
        LotteryManager.getDefault().addListener(getLotteryListener());
        switchContent(true);
        WhatIfProvider.getDefault().addListener(whatIfListener);
        PredictionSupport.getCache().addChangeListener(predictionListener);
    }

    @Override
    public void componentClosed() {
        // Removes the three listeners added in componentOpened; the shown content and cached
        // charts are kept until the next switchContent.
        PredictionSupport.getCache().removeChangeListener(predictionListener);
        WhatIfProvider.getDefault().removeListener(whatIfListener);
        LotteryManager.getDefault().removeListener(getLotteryListener());
    }

    private LotteryListener getLotteryListener() {
        // Created once, so componentClosed removes the same instance that componentOpened added.
        if (null == lotteryListener) {
            lotteryListener = new LotteryListener() {
                @Override
                public boolean lotteryClosing(boolean isAppClosing, String reason) {
                    // Answers true to every closing request, whatever the reason or whether the
                    // application is closing.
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
        }
        return lotteryListener;
    }

    private void switchContent(boolean lotteryOpened) {
        // Both a current ticket package and the opened flag are required, so lotteryClosed passes
        // false and gets the no-lottery view even if a package is still current.
        TicketPackage pkg = TicketPackage.getCurrent();
        // display content for opened and working lottery, no-lottery in other situations
        if (null != pkg && lotteryOpened) {
            // display all stuff for working lottery
            mainContent.removeAll();
            // Draws start empty with the default filter until the draw selector reports a
            // selection through drawFilterChanged.
            draws = Collections.emptyList();
            drawFilter = DrawFilter.createDefault();
            if (null != currentChart) {
                currentChart.dispose();
            }
            currentChart = null;
            clearChartCache();
            // Old charts are disposed before the repository is rebuilt for the current ticket
            // config, since each chart is created against the repository in use at the time.
            repository = EvaluatorRepository.create(getWinningNumbers().getTicketConfig());
            // display top content
            Component top = createTopContent();
            topPanel.removeAll();
            if (null == top) {
                topPanel.setVisible(false);
            } else {
                topPanel.add(top, BorderLayout.CENTER);
                topPanel.add(new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.SOUTH);
                topPanel.setVisible(true);
            }
            // add description:
            Component status = createStatusBarContent();
            statusContent.removeAll();
            if (null == status) {
                bottomPanel.setVisible(false);
            } else {
                statusContent.add(status, BorderLayout.CENTER);
                bottomPanel.setVisible(true);
            }
            // init evaluators and display content
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    initEvaluators();
                    switchEvaluator();
                }
            });
        } else {
            // display no-lottery content and clear all other stuff
            mainContent.removeAll();
            mainContent.add(ControlsFactory.createNoLotteryComponent(), BorderLayout.CENTER);
            topPanel.removeAll();
            topPanel.setVisible(false);
            statusContent.removeAll();
            bottomPanel.setVisible(false);
            // A null evaluators array makes every switchEvaluator call return at once until
            // initEvaluators runs again.
            evaluators = null;
            repository = null;
            draws = null;
            drawFilter = null;
            if (null != currentChart) {
                currentChart.dispose();
            }
            currentChart = null;
            clearChartCache();
        }
        // Children of the panels were replaced, so layout and painting are redone for the whole
        // component.
        invalidate();
        revalidate();
        repaint();
    }

    protected Component createTopContent() {
        drawSelector = createDrawSelector();
        // The selector keeps only a weak reference to the listener; the drawListener field holds
        // the real listener, so it stays alive as long as this component does.
        drawSelector.addPropertyChangeListener(WeakListeners.propertyChange(getDrawListener(), this));
        JPanel res = new JPanel(new GridBagLayout());
        // The selector spans three columns in row 0; row 1 holds the label, the combo box, and the
        // options panel, which takes the spare width through weightx 1.
        res.add(drawSelector.getComponent(), new GridBagConstraints(0, 0, 3, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        res.add(new JLabel(NbBundle.getMessage(WnChartsTopComponent.class, "Lbl_SHOW")),
                new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, 0,
                new Insets(0, 0, 0, 0), 0, 0));
        res.add(comboShow, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, 0,
                new Insets(0, 0, 0, 0), 0, 0));
        res.add(panelOptions, new GridBagConstraints(2, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        res.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        res.setOpaque(false);
        return res;
    }

    /**
     * Create the draw selector.
     * @return the draw selector
     */
    protected DrawSelector createDrawSelector() {
        return ControlsFactory.createDefaultDrawSelector();
    }

    protected Component createStatusBarContent() {
        // A null return hides the whole bottom panel in switchContent, so licensed users see no
        // status row.
        if (!License.isValid()) {
            return lblUpgrade;
        }
        return null;
    }

    protected void drawFilterChanged(List<Draw> filteredDraws, DrawFilter drawFilter) {
        // Copied into a private list so the cap below takes a subList view of this copy, not of
        // the selector's list.
        this.draws = new ArrayList<>(filteredDraws);
        if (!License.isValid() && this.draws.size() > 10) {
            this.draws = this.draws.subList(0, 10);// no more than 10 draws in Unregistered version
        }
        this.drawFilter = drawFilter;
        // Every cached chart was built with the old draws and filter, so all are disposed and the
        // shown one is recreated by switchEvaluator.
        clearChartCache();
        switchEvaluator();
    }

    PropertyChangeListener getDrawListener() {
        if (null == drawListener) {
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
        synchronized (EVAL_LOCK) {
            // init evaluators
            TicketConfig config = getWinningNumbers().getTicketConfig();
            // This one-shot listener removes itself on the first repository change and then
            // rebuilds evaluators and the shown chart; the rebuild registers a fresh listener, so
            // the repository stays watched for the next change.
            repository.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    repository.removePropertyChangeListener(this);
                    initEvaluators();
                    switchEvaluator();
                }
            });
            com.cyleno.stats.api.EvaluatorFactory[] factories = repository.getFactories();
            // Sized for about ten evaluators per factory; evaluators that are not NumberEvaluators
            // are dropped and never appear in the combo box.
            List<NumberEvaluator> evalList = new ArrayList<NumberEvaluator>(factories.length * 10);
            // display evaluators and install the first one
            for (com.cyleno.stats.api.EvaluatorFactory ef : factories) {
                Evaluator[] evals = ef.createEvaluators(config);
                for (Evaluator e : evals) {
                    if (e instanceof NumberEvaluator) {
                        evalList.add((NumberEvaluator) e);
                    }
                }
            }
            evaluators = evalList.toArray(new NumberEvaluator[evalList.size()]);
            String[] names = new String[evaluators.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = evaluators[i].getDisplayName();
            }
            // The switchEvaluator calls that follow initEvaluators show the chart whether or not
            // this selection fires an item event; with no evaluators the selection stays at -1.
            comboShow.setModel(new DefaultComboBoxModel(names));
            if (evaluators.length > 0) {
                comboShow.setSelectedIndex(0);
            }
        }
    }

    private void switchEvaluator() {
        synchronized (EVAL_LOCK) {
            if (null == evaluators) {
                return;// no evaluators yet
            }
            mainContent.removeAll();
            panelOptions.removeAll();
            // With three evaluators, picking the second name gives index 1 and evaluators[1],
            // because the names were filled in evaluator order.
            int selIndex = comboShow.getSelectedIndex();
            // An index of -1 means nothing is selected, as with an empty evaluator list; a
            // placeholder is shown instead of a chart.
            if (selIndex < 0) {
                mainContent.add(ControlsFactory.createNoSelectionComponent());
                invalidate();
                revalidate();
                repaint();
                return;
            }
            NumberEvaluator eval = evaluators[selIndex];
            // A chart made earlier for the same evaluator is reused as it is; a miss creates one
            // from the current repository, draws and filter.
            currentChart = cache.get(eval);
            if (null == currentChart) {
                currentChart = WnChart.create(repository, eval, draws, drawFilter);
                cache.put(eval, currentChart);
            }
            // Reapplied because the what-if listener updates only the chart on screen, so a cached
            // chart may hold an older what-if draw.
            currentChart.setWhatIf(whatIfDraw);
            mainContent.add(currentChart.getComponent(), BorderLayout.CENTER);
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
        // Disposes every cached chart, including the shown one when it came from the cache;
        // callers then set currentChart to null or replace it through switchEvaluator.
        for (WnChart chart : cache.values()) {
            chart.dispose();
        }
        cache.clear();
    }

    /**
     * Nothing is stored, and readProperties ignores its input and returns getDefault, so restoring
     * window state always yields the singleton.
     */
    void writeProperties(java.util.Properties p) {
    }

    Object readProperties(java.util.Properties p) {
        WnChartsTopComponent singleton = WnChartsTopComponent.getDefault();
        return singleton;
    }

    @Override
    protected String preferredID() {
        // The same string findInstance passes to the window system to look this component up.
        return PREFERRED_ID;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx(WnChartsTopComponent.class);
    }
    private static final String PREFERRED_ID = "WnChartsTopComponent";
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel bottomPanel;
    private javax.swing.JSeparator bottomSepator;
    private javax.swing.JPanel mainContent;
    private javax.swing.JPanel statusContent;
    private javax.swing.JPanel topPanel;
    // End of variables declaration//GEN-END:variables

    private void showPredictions() {
        // Prediction cache changes reach only the chart on screen; cached charts that are hidden
        // are not told about them.
        if (null == currentChart) {
            return;
        }
        currentChart.showPredictions();
    }
}
