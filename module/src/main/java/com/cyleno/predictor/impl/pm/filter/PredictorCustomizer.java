/*
 * Swing customizer for the prediction-based winning-number filter. The first tab lists evaluator
 * pairs with checkboxes and holds two spinners for a lower and an upper count, stored as minToPass
 * and maxToPass; the second tab embeds the predictor configuration panel. Edits in the table, the
 * spinners or the predictor configuration notify the base class through fireFilterChanged or
 * trackChangesIn, and checking rows reshapes the spinner limits through updateMinMax. validate,
 * applyChanges and createFilters all read the checked rows from the table model as per-factory
 * index maps and apply the predictor configuration before reading its settings.
 */
package com.cyleno.predictor.impl.pm.filter;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.predictor.impl.pm.ConfiguratorImpl;
import com.cyleno.predictor.impl.pm.Settings;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;
import com.cyleno.ui.impl.MultiCheckExtendedTable;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.openide.util.NbBundle;

/**
 * The predictor configuration is validated before any of its settings are used.
 */
class PredictorCustomizer extends WnFilterCustomizer<PredictorSettings, PredictorFilter> {
    /**
     * Predictor settings editor whose visual component fills the settings tab; every reader here
     * calls apply before getSettings.
     */
    private final ConfiguratorImpl config;
    /**
     * The upper limit of both spinner models is kept equal to the number of checked evaluators by
     * updateMinMax.
     */
    private final SpinnerNumberModel modelMin;
    private final SpinnerNumberModel modelMax;
    /**
     * The table is created with auto-resize off, so column widths come from the model's
     * getColumnWidth.
     */
    private final MultiCheckExtendedTable evalsTable;
    private final EvaluatorsTableModel evalsModel;

    /** Creates new form PredictorCustomizer */
    public PredictorCustomizer(PredictorSettings filterSettings) {
        super(filterSettings);
        this.config = new ConfiguratorImpl(filterSettings.getPredictorSettings());

        // Any edit in the predictor configuration marks the filter as changed.
        config.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    fireFilterChanged();
                }
            });

        this.evalsModel = new EvaluatorsTableModel(this.getTicketConfig(), this.getDrawFilter().getDrawConfig(),
                filterSettings.getFactory2evalIndexes());
        this.evalsTable = new MultiCheckExtendedTable(JTable.AUTO_RESIZE_OFF);
        evalsTable.setModel(evalsModel);

        // The 1 to 10 range is only a starting point; updateMinMax replaces the upper limit a few
        // lines below.
        modelMin = new SpinnerNumberModel(1, 1, 10, 1);
        modelMax = new SpinnerNumberModel(1, 1, 10, 1);
        NumberSpinnerPair.integerPair(modelMin, modelMax);

        // Creates the scroll pane and spinners, so it must run before the lines that use them.
        initComponents();

        scroll.setViewportView(evalsTable);
        spinMin.setModel(modelMin);
        spinMax.setModel(modelMax);

        // The upper limit is set to the checked count before saved values load, so saved counts
        // above it are clamped: a saved max of 5 with 2 rows checked becomes 2.
        updateMinMax();
        int min = filterSettings.getMinToPass();
        int max = filterSettings.getMaxToPass();
        min = Math.min(min, ((Number) modelMin.getMaximum()).intValue());
        max = Math.min(max, ((Number) modelMax.getMaximum()).intValue());
        modelMin.setValue(min);
        modelMax.setValue(max);

        // Fills the settings tab, which initComponents leaves empty.
        panelSettings.add(config.getVisualComponent(), java.awt.BorderLayout.CENTER);

        // Listeners are added only after the initial values are set, so loading them does not
        // report a filter change.
        evalsModel.addTableModelListener(new TableModelListener() {
                public void tableChanged(TableModelEvent e) {
                    updateMinMax();
                    fireFilterChanged();
                }
            });
        trackChangesIn(spinMax.getModel());
        trackChangesIn(spinMin.getModel());
    }

    /** Builds the evaluator table tab and the prediction settings tab. */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        tabs = new javax.swing.JTabbedPane();
        panelProperties = new javax.swing.JPanel();
        scroll = new javax.swing.JScrollPane();
        lblAtLeast = new javax.swing.JLabel();
        spinMin = ControlsFactory.createSpinner();
        lblTo = new javax.swing.JLabel();
        spinMax = ControlsFactory.createSpinner();
        lblMustPass = new javax.swing.JLabel();
        panelSettings = new javax.swing.JPanel();

        setLayout(new java.awt.BorderLayout());

        panelProperties.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panelProperties.setLayout(new java.awt.GridBagLayout());

        // The table sits in row 0 across six grid columns and takes all extra space; row 1 holds,
        // left to right, a label, the min spinner, a label, the max spinner and a label.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        panelProperties.add(scroll, gridBagConstraints);

        lblAtLeast.setText(org.openide.util.NbBundle.getMessage(PredictorCustomizer.class, "PredictorCustomizer.lblAtLeast.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        panelProperties.add(lblAtLeast, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        panelProperties.add(spinMin, gridBagConstraints);

        lblTo.setText(org.openide.util.NbBundle.getMessage(PredictorCustomizer.class, "PredictorCustomizer.lblTo.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        panelProperties.add(lblTo, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        panelProperties.add(spinMax, gridBagConstraints);

        lblMustPass.setText(org.openide.util.NbBundle.getMessage(PredictorCustomizer.class, "PredictorCustomizer.lblMustPass.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        panelProperties.add(lblMustPass, gridBagConstraints);

        tabs.addTab(org.openide.util.NbBundle.getMessage(PredictorCustomizer.class, "PredictorCustomizer.panelProperties.TabConstraints.tabTitle"), panelProperties); // NOI18N

        // The settings tab starts empty; the constructor later puts the configuration component at
        // its center.
        panelSettings.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panelSettings.setLayout(new java.awt.BorderLayout());

        tabs.addTab(org.openide.util.NbBundle.getMessage(PredictorCustomizer.class, "PredictorCustomizer.panelSettings.TabConstraints.tabTitle"), panelSettings); // NOI18N

        add(tabs, java.awt.BorderLayout.CENTER);
    }

    public void validate(FilterValidationResult validationResult) {
        // An invalid configuration is reported and stops validation before apply runs, so
        // unfinished settings are never applied.
        if (!config.isValid()) {
            validationResult.addError(NbBundle.getMessage(PredictorCustomizer.class, "Err_CheckPredictionSettings"));
            return;
        }

        config.apply();

        Map<EvaluatorFactory, Collection<Integer>> selectedEvals = collectEvaluators();
        // PredictorSettings.validate checks the predictor settings, both counts and the checked
        // evaluators together.
        PredictorSettings.validate(validationResult, config.getSettings(), modelMin.getNumber().intValue(), modelMax
                .getNumber().intValue(), selectedEvals);
    }

    /**
     * Copies the predictor settings, both counts and the checked evaluators into the filter
     * settings.
     */
    public void applyChanges() {
        config.apply();
        PredictorSettings settings = getFilterSettings();
        settings.setPredictorSettings(config.getSettings());
        settings.setMinToPass(modelMin.getNumber().intValue());
        settings.setMaxToPass(modelMax.getNumber().intValue());
        settings.setFactory2evalIndexes(collectEvaluators());
    }

    /**
     * Selected draws do not affect this customizer.
     */
    protected void onDrawSelectionChange(List<? extends Draw> selectedDraws) {
        //noop
    }

    public PredictorFilter[] createFilters(int filterCount) {
        Map<EvaluatorFactory, Collection<Integer>> selectedEvals = collectEvaluators();
        // The selection is read before the configuration is applied, because the two do not depend
        // on each other.
        config.apply();
        Settings predictionSettings = config.getSettings();

        return PredictorSettings.createFilters(filterCount, getDrawFilter(), predictionSettings,
                modelMin.getNumber().intValue(), modelMax.getNumber().intValue(), getTicketConfig(), selectedEvals);
    }

    private javax.swing.JLabel lblAtLeast;
    private javax.swing.JLabel lblMustPass;
    private javax.swing.JLabel lblTo;
    private javax.swing.JPanel panelProperties;
    private javax.swing.JPanel panelSettings;
    private javax.swing.JScrollPane scroll;
    private javax.swing.JSpinner spinMax;
    private javax.swing.JSpinner spinMin;
    private javax.swing.JTabbedPane tabs;

    /**
     * The table model stores the selection, so this just asks it for the per-factory index map.
     */
    private Map<EvaluatorFactory, Collection<Integer>> collectEvaluators() {
        return evalsModel.getSelection();
    }

    private void updateMinMax() {
        Map<EvaluatorFactory, Collection<Integer>> selection = collectEvaluators();
        int selCount = 0;
        // Adds up the index lists of all factories to get the number of checked evaluators.
        for (Collection<Integer> indexes : selection.values()) {
            selCount += indexes.size();
        }

        int min = modelMin.getNumber().intValue();
        int max = modelMax.getNumber().intValue();
        // A value sitting at its upper limit follows that limit. With a limit of 3 and max at 3,
        // checking a fourth row moves max to 4, while a min of 2 stays at 2. With a limit of 4,
        // min 2 and max 4, unchecking two rows gives min 2 and max 2.
        boolean moveMin = min == ((Number) modelMin.getMaximum()).intValue();
        boolean moveMax = max == ((Number) modelMax.getMaximum()).intValue();

        min = Math.min(min, selCount);
        max = Math.min(max, selCount);
        // Limits are set before the values so the new values are always in range.
        modelMin.setMaximum(selCount);
        modelMax.setMaximum(selCount);
        if (moveMin) {
            min = selCount;
        }
        if (moveMax) {
            max = selCount;
        }

        modelMin.setValue(min);
        modelMax.setValue(max);
    }
}
