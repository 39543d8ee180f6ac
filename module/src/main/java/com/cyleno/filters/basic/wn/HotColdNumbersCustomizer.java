/*
 * Builds the Swing panel for editing the hot/cold numbers filter. It has two range rows for how
 * many hot and how many cold numbers a ticket may hold, and a lower panel for the draw-count
 * thresholds that make a number hot or cold. The constructor reads the stored settings, clamps
 * them into what the spinners can show, and binds six spinner models. validate, applyChanges and
 * createFilters all read those live models, so checks and generated filters reflect edits before
 * they are written back to the settings object.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import java.util.List;

import javax.swing.SpinnerNumberModel;

/**
 * The generic parameters tie this panel to its settings type and to the filter type that
 * createFilters returns.
 */
@SuppressWarnings("serial")
class HotColdNumbersCustomizer extends WnFilterCustomizer<HotColdNumbersSettings, HotColdNumbersFilter> {
    /**
     * Spinner models for the hot and cold count ranges; the constructor gives each the bounds 0 to
     * the ticket's main number count with a step of 1.
     */
    private final SpinnerNumberModel modelMinHot;
    private final SpinnerNumberModel modelMaxHot;
    private final SpinnerNumberModel modelMinCold;
    private final SpinnerNumberModel modelMaxCold;
    /**
     * Spinner models for the occurrence thresholds: hot runs from 1 to 999, cold from 0 to 999.
     */
    private final SpinnerNumberModel modelHotFreq;
    private final SpinnerNumberModel modelColdFreq;
    /**
     * Widgets are created and laid out in initComponents; the spinners receive their models only
     * afterwards, in the constructor.
     */
    private javax.swing.JLabel lblCold;
    private javax.swing.JLabel lblColdFreq;
    private javax.swing.JLabel lblHot;
    private javax.swing.JLabel lblHotFreq;
    private javax.swing.JLabel lblTimes1;
    private javax.swing.JLabel lblTimes2;
    private javax.swing.JLabel lblTo1;
    private javax.swing.JLabel lblTo2;
    private javax.swing.JPanel panelBottom;
    private javax.swing.JSpinner spinColdFreq;
    private javax.swing.JSpinner spinHotFreq;
    private javax.swing.JSpinner spinMaxCold;
    private javax.swing.JSpinner spinMaxHot;
    private javax.swing.JSpinner spinMinCold;
    private javax.swing.JSpinner spinMinHot;

    /**
     * Order matters here: initComponents must run first because the spinner fields stay null until
     * it creates them. The stored values are clamped before the models are built because
     * SpinnerNumberModel throws IllegalArgumentException when its initial value lies outside its
     * bounds.
     */
    public HotColdNumbersCustomizer(HotColdNumbersSettings filterSettings) {
        super(filterSettings);
        initComponents();
        // The main number count of the current ticket layout bounds every count spinner, since a
        // ticket cannot hold more hot or cold numbers than it has positions.
        TicketConfig config = getTicketConfig();
        int mainCount = config.getMainNumberCount();
        int minHot = filterSettings.getMinHot();
        int maxHot = filterSettings.getMaxHot();
        int minCold = filterSettings.getMinCold();
        int maxCold = filterSettings.getMaxCold();
        // Clamp each stored count into 0..mainCount; for example, with 6 main numbers a stored
        // maxHot of 10 shows as 6, and a negative minCold shows as 0.
        minHot = Math.max(Math.min(minHot, mainCount), 0);
        maxHot = Math.max(Math.min(maxHot, mainCount), 0);
        minCold = Math.max(Math.min(minCold, mainCount), 0);
        maxCold = Math.max(Math.min(maxCold, mainCount), 0);

        modelMinCold = new SpinnerNumberModel(minCold, 0, mainCount, 1);
        modelMinHot = new SpinnerNumberModel(minHot, 0, mainCount, 1);
        modelMaxHot = new SpinnerNumberModel(maxHot, 0, mainCount, 1);
        modelMaxCold = new SpinnerNumberModel(maxCold, 0, mainCount, 1);

        // These are the spinners created in initComponents, now given the clamped models.
        spinMinHot.setModel(modelMinHot);
        spinMaxHot.setModel(modelMaxHot);
        spinMinCold.setModel(modelMinCold);
        spinMaxCold.setModel(modelMaxCold);

        // The hot threshold comes from the settings' minimum hot occurrence, and the cold
        // threshold from the maximum cold occurrence.
        int hotFreq = filterSettings.getMinHotOccurrence();
        int coldFreq = filterSettings.getMaxColdOccurrence();
        // the cold frequency limit has to stay below the hot one
        if (coldFreq > hotFreq - 1) coldFreq = hotFreq - 1;
        // Clamping runs after the gap adjustment above. Stored hot 5 and cold 7 becomes cold 4.
        // Stored hot 0 and cold 0 first becomes cold -1, and is then clamped to hot 1 and cold 0.
        hotFreq = Math.max(Math.min(hotFreq, 999), 1);
        coldFreq = Math.max(Math.min(coldFreq, 999), 0);
        // Cold may go down to 0 while hot starts at 1, so 1 and 0 is the smallest pair that keeps
        // cold below hot.
        modelColdFreq = new SpinnerNumberModel(coldFreq, 0, 999, 1);
        modelHotFreq = new SpinnerNumberModel(hotFreq, 1, 999, 1);
        spinColdFreq.setModel(modelColdFreq);
        spinHotFreq.setModel(modelHotFreq);
        // Each min model is linked to its max model through NumberSpinnerPair, one call per range.
        NumberSpinnerPair.integerPair(modelMinHot, modelMaxHot);
        NumberSpinnerPair.integerPair(modelMinCold, modelMaxCold);

        // For the frequencies the cold model is passed first and the hot model second, with an
        // extra argument of 1; 1 is also the gap the constructor keeps between the two thresholds.
        NumberSpinnerPair.integerPair(modelColdFreq, modelHotFreq, 1);

        // All six models are registered with the inherited change tracking, so an edit in any
        // spinner goes through it.
        trackChangesIn(modelColdFreq);
        trackChangesIn(modelHotFreq);
        trackChangesIn(modelMaxCold);
        trackChangesIn(modelMaxHot);
        trackChangesIn(modelMinCold);
        trackChangesIn(modelMinHot);
    }

    /**
     * Creates the labels and spinners and lays them out on a GridBagLayout. Row 0 holds the hot
     * range, row 1 the cold range, and row 2 the nested panelBottom with the two thresholds. Label
     * texts are looked up through NbBundle by plain string keys, so the keys must match the
     * resource bundle's entries.
     */
    private void initComponents() {
        lblHot = new javax.swing.JLabel();
        spinMinHot = ControlsFactory.createSpinner();
        lblTo1 = new javax.swing.JLabel();
        spinMaxHot = ControlsFactory.createSpinner();
        lblCold = new javax.swing.JLabel();
        spinMinCold = ControlsFactory.createSpinner();
        lblTo2 = new javax.swing.JLabel();
        spinMaxCold = ControlsFactory.createSpinner();
        panelBottom = new javax.swing.JPanel();
        lblTimes1 = new javax.swing.JLabel();
        spinColdFreq = ControlsFactory.createSpinner();
        lblColdFreq = new javax.swing.JLabel();
        lblTimes2 = new javax.swing.JLabel();
        spinHotFreq = ControlsFactory.createSpinner();
        lblHotFreq = new javax.swing.JLabel();

        setLayout(new java.awt.GridBagLayout());

        lblHot.setText(org.openide.util.NbBundle.getMessage(HotColdNumbersCustomizer.class, "HotColdNumbersCustomizer.lblHot.text")); // NOI18N
        // The row 0 constraints set no gridx or gridy, so GridBagLayout places these four
        // components left to right in the order they are added.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        add(lblHot, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        add(spinMinHot, gridBagConstraints);

        lblTo1.setText(org.openide.util.NbBundle.getMessage(HotColdNumbersCustomizer.class, "HotColdNumbersCustomizer.lblTo1.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        add(lblTo1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        add(spinMaxHot, gridBagConstraints);

        lblCold.setText(org.openide.util.NbBundle.getMessage(HotColdNumbersCustomizer.class, "HotColdNumbersCustomizer.lblCold.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        // The cold row uses explicit cells, columns 0 to 3 of row 1, with a 5-pixel top inset
        // separating it from the hot row.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        add(lblCold, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 3, 0, 0);
        add(spinMinCold, gridBagConstraints);

        lblTo2.setText(org.openide.util.NbBundle.getMessage(HotColdNumbersCustomizer.class, "HotColdNumbersCustomizer.lblTo2.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 3, 0, 0);
        add(lblTo2, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 3, 0, 0);
        add(spinMaxCold, gridBagConstraints);

        // The nested panel has its own grid: the hot threshold in row 0 and the cold threshold in
        // row 1, each as a label, spinner and trailing label in columns 0 to 2. Every cell is set
        // explicitly, so the order of the add calls does not affect placement.
        panelBottom.setLayout(new java.awt.GridBagLayout());

        lblTimes1.setText(org.openide.util.NbBundle.getMessage(HotColdNumbersCustomizer.class, "HotColdNumbersCustomizer.lblTimes1.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        panelBottom.add(lblTimes1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 3, 0, 0);
        panelBottom.add(spinColdFreq, gridBagConstraints);

        lblColdFreq.setText(org.openide.util.NbBundle.getMessage(HotColdNumbersCustomizer.class, "HotColdNumbersCustomizer.lblColdFreq.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        panelBottom.add(lblColdFreq, gridBagConstraints);

        lblTimes2.setText(org.openide.util.NbBundle.getMessage(HotColdNumbersCustomizer.class, "HotColdNumbersCustomizer.lblTimes2.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 3, 0, 0);
        panelBottom.add(lblTimes2, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        panelBottom.add(spinHotFreq, gridBagConstraints);

        lblHotFreq.setText(org.openide.util.NbBundle.getMessage(HotColdNumbersCustomizer.class, "HotColdNumbersCustomizer.lblHotFreq.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        panelBottom.add(lblHotFreq, gridBagConstraints);

        // panelBottom sits in row 2, spans five columns and is anchored north-west with a 15-pixel
        // gap above it.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(15, 0, 0, 0);
        add(panelBottom, gridBagConstraints);
    }

    /**
     * Checks the current spinner values with the same static rule HotColdNumbersSettings applies
     * to stored values, so the panel reports errors before anything is applied.
     */
    public void validate(FilterValidationResult fvr) {
        HotColdNumbersSettings.validate(fvr,
                modelMinHot.getNumber().intValue(),
                modelMaxHot.getNumber().intValue(),
                modelMinCold.getNumber().intValue(),
                modelMaxCold.getNumber().intValue(),
                modelHotFreq.getNumber().intValue(),
                modelColdFreq.getNumber().intValue()
        );
    }

    /**
     * Copies the six spinner values into the settings object; the hot spinner becomes
     * minHotOccurrence and the cold spinner becomes maxColdOccurrence. Nothing is checked here, so
     * an inverted range is caught only by validate.
     */
    public void applyChanges() {
        HotColdNumbersSettings settings = getFilterSettings();
        settings.setMinHot(modelMinHot.getNumber().intValue());
        settings.setMaxHot(modelMaxHot.getNumber().intValue());
        settings.setMinCold(modelMinCold.getNumber().intValue());
        settings.setMaxCold(modelMaxCold.getNumber().intValue());
        settings.setMinHotOccurrence(modelHotFreq.getNumber().intValue());
        settings.setMaxColdOccurrence(modelColdFreq.getNumber().intValue());
    }

    /**
     * Left empty because no control on this panel depends on which draws are selected.
     */
    protected void onDrawSelectionChange(List<? extends Draw> selectedDraws) {
    }

    /**
     * Builds filters from the live spinner values rather than the stored settings, so unapplied
     * edits are used; the draw filter still comes from the inherited getDrawFilter.
     */
    @Override
    public HotColdNumbersFilter[] createFilters(int filterCount) {
        return HotColdNumbersSettings.createFilters(filterCount, getDrawFilter(),
                modelMinHot.getNumber().intValue(),
                modelMaxHot.getNumber().intValue(),
                modelMinCold.getNumber().intValue(),
                modelMaxCold.getNumber().intValue(),
                modelHotFreq.getNumber().intValue(),
                modelColdFreq.getNumber().intValue()
        );
    }


}
