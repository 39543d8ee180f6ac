/*
 * Edits a UniqueNumDiffsSettings in a Swing form. The form has a checkbox table of history levels,
 * one spinner pair for the accepted range of distinct differences per level, and one spinner pair
 * for how many ticked levels must fall in that range. The constructor loads the stored settings
 * into spinner models after clamping them. Ticking or unticking a level re-bounds the level
 * spinners to the new ticked count. onApplyChanges writes the form back into the settings, while
 * createFilters and validate read the live models directly.
 */
package com.cyleno.history.filter;

import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.filter.HistoryFilterCustomizer;
import com.cyleno.history.api.filter.HistoryTicketFilter;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.ui.support.ChecksTable;

import javax.swing.BorderFactory;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * The models and the checks table are set once in the constructor and read by every later method.
 */
class UniqueNumDiffsCustomizer extends HistoryFilterCustomizer<UniqueNumDiffsSettings> {
    private final SpinnerNumberModel modelNumMin;
    private final SpinnerNumberModel modelNumMax;
    private final SpinnerNumberModel modelLevelMin;
    private final SpinnerNumberModel modelLevelMax;
    private final ChecksTable<Integer> tblLevels;


    /**
     * Creates new form UniqueNumDiffsCustomizer
     */
    public UniqueNumDiffsCustomizer(UniqueNumDiffsSettings filterSettings, HistoryCalculator calculator) {
        super(filterSettings);
        // Table rows are the level indices 0 to depth-1, so a depth of 3 gives rows 0, 1 and 2.
        // The stored flags are passed with them to set the initial ticks.
        int levelCount = calculator.getSettings().getDepth();
        Integer[] levels = new Integer[levelCount];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = i;
        }
        tblLevels = ChecksTable.create(levels, filterSettings.getLevels());
        // initComponents must run first because it creates scrollLevels and the spinners that the
        // following lines configure.
        initComponents();
        scrollLevels.setViewportView(tblLevels);
        Utilities.adjustPreferredSize(scrollLevels, tblLevels, 15);

        // Distinct-difference counts range from 1 to the ticket's main number count. Both models
        // start at 1 and then take the clamped stored value.
        modelNumMin = new SpinnerNumberModel(1, 1, getTicketConfig().getMainNumberCount(), 1);
        modelNumMax = new SpinnerNumberModel(1, 1, getTicketConfig().getMainNumberCount(), 1);
        // A stored count may lie outside the current ticket's range, so each count is clamped into
        // [1, main number count]. With 6 main numbers, a stored 8 becomes 6 and a stored 0 becomes
        // 1.
        int count = filterSettings.getMinNumCount();
        count = Math.max(count, 1);
        count = Math.min(count, getTicketConfig().getMainNumberCount());
        modelNumMin.setValue(count);
        count = filterSettings.getMaxNumCount();
        count = Math.max(count, 1);
        count = Math.min(count, getTicketConfig().getMainNumberCount());
        modelNumMax.setValue(count);
        spinNumMin.setModel(modelNumMin);
        spinNumMax.setModel(modelNumMax);
        NumberSpinnerPair.integerPair(modelNumMin, modelNumMax);
        trackChangesIn(modelNumMin);
        trackChangesIn(modelNumMax);

        // levelCount is reused as the number of ticked levels, which becomes the upper bound of
        // both level spinners. Flags {true, false, true} give 2.
        levelCount = 0;
        for (boolean b : filterSettings.getLevels()) {
            if (b) {
                levelCount += 1;
            }
        }

        // The SpinnerNumberModel constructor throws IllegalArgumentException for a value outside
        // its bounds, so the value is clamped into [0, ticked count] first. A stored minimum of 3
        // with 2 ticked levels becomes 2.
        count = filterSettings.getMinLevels();
        count = Math.max(0, count);
        count = Math.min(levelCount, count);
        modelLevelMin = new SpinnerNumberModel(count, 0, levelCount, 1);
        count = filterSettings.getMaxLevels();
        count = Math.max(0, count);
        count = Math.min(levelCount, count);
        modelLevelMax = new SpinnerNumberModel(count, 0, levelCount, 1);

        spinLevelMin.setModel(modelLevelMin);
        spinLevelMax.setModel(modelLevelMax);
        NumberSpinnerPair.integerPair(modelLevelMin, modelLevelMax);
        trackChangesIn(modelLevelMin);
        trackChangesIn(modelLevelMax);
        // adjustLevels runs before fireFilterChanged, so the level spinners already fit the new
        // ticked count when the change is announced.
        tblLevels.getModel().addTableModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent e) {
                adjustLevels();
                fireFilterChanged();
            }
        });
    }

    /**
     * this method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lblLevels = new javax.swing.JLabel();
        scrollLevels = new javax.swing.JScrollPane();
        panelEast = new javax.swing.JPanel();
        lblDiffs = new javax.swing.JLabel();
        spinNumMin = ControlsFactory.createSpinner();
        lblTo1 = new javax.swing.JLabel();
        spinNumMax = ControlsFactory.createSpinner();
        lblAtLeast = new javax.swing.JLabel();
        spinLevelMin = ControlsFactory.createSpinner();
        lblTo2 = new javax.swing.JLabel();
        spinLevelMax = ControlsFactory.createSpinner();
        lblMustPass = new javax.swing.JLabel();

        // In the outer grid, the levels label sits at row 0 and the scrolling table at row 1
        // across two columns. panelEast sits at column 2 and spans three rows.
        setLayout(new java.awt.GridBagLayout());

        lblLevels.setText(org.openide.util.NbBundle.getMessage(UniqueNumDiffsCustomizer.class, "UniqueNumDiffsCustomizer.lblLevels.text")); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        add(lblLevels, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // The table column weighs 0.5 against panelEast's 1.0, so panelEast receives the larger
        // share of extra width.
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 1.0;
        add(scrollLevels, gridBagConstraints);

        // The 10-pixel empty left border separates the spinner panel from the table.
        panelEast.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        panelEast.setLayout(new java.awt.GridBagLayout());

        // Row 0 of panelEast holds a label, the minimum-count spinner, a separator label and the
        // maximum-count spinner, in columns 0 to 3.
        lblDiffs.setText(org.openide.util.NbBundle.getMessage(UniqueNumDiffsCustomizer.class, "UniqueNumDiffsCustomizer.lblDiffs.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        panelEast.add(lblDiffs, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        panelEast.add(spinNumMin, gridBagConstraints);

        lblTo1.setText(org.openide.util.NbBundle.getMessage(UniqueNumDiffsCustomizer.class, "UniqueNumDiffsCustomizer.lblTo1.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        panelEast.add(lblTo1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 0, 0);
        panelEast.add(spinNumMax, gridBagConstraints);

        // Row 1 repeats that pattern for the level range, with a 10-pixel top inset and an extra
        // trailing label in column 4.
        lblAtLeast.setText(org.openide.util.NbBundle.getMessage(UniqueNumDiffsCustomizer.class, "UniqueNumDiffsCustomizer.lblAtLeast.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        panelEast.add(lblAtLeast, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 3, 0, 0);
        panelEast.add(spinLevelMin, gridBagConstraints);

        lblTo2.setText(org.openide.util.NbBundle.getMessage(UniqueNumDiffsCustomizer.class, "UniqueNumDiffsCustomizer.lblTo2.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 3, 0, 0);
        panelEast.add(lblTo2, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 3, 0, 0);
        panelEast.add(spinLevelMax, gridBagConstraints);

        lblMustPass.setText(org.openide.util.NbBundle.getMessage(UniqueNumDiffsCustomizer.class, "UniqueNumDiffsCustomizer.lblMustPass.text")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 3, 0, 0);
        panelEast.add(lblMustPass, gridBagConstraints);

        // With fill BOTH and both weights at 1.0, panelEast absorbs the form's extra width and
        // height.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 0);
        add(panelEast, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Does nothing, because nothing in this form depends on the draw selection.
     */
    @Override
    protected void onDrawSelectionChange(HistoryCalculator calculator) {
    }

    /**
     * Copies the four spinner values and the current ticks into the settings. Until this runs,
     * edits exist only in the models and the table.
     */
    @Override
    protected void onApplyChanges() {
        UniqueNumDiffsSettings settings = getFilterSettings();
        settings.setMinNumCount(modelNumMin.getNumber().intValue());
        settings.setMaxNumCount(modelNumMax.getNumber().intValue());
        settings.setMinLevels(modelLevelMin.getNumber().intValue());
        settings.setMaxLevels(modelLevelMax.getNumber().intValue());
        settings.setLevels(tblLevels.getChecks());
    }

    /**
     * Builds the filters from the live form values rather than the stored settings, so they
     * include edits not yet applied.
     */
    @Override
    public HistoryTicketFilter[] createFilters(int filterCount) {
        return UniqueNumDiffsSettings.createFilters(filterCount, getDrawFilter(), getHistorySettings(),
                modelNumMin.getNumber().intValue(),
                modelNumMax.getNumber().intValue(),
                modelLevelMin.getNumber().intValue(),
                modelLevelMax.getNumber().intValue(),
                tblLevels.getChecks());
    }

    /**
     * Runs the same static checks as the settings object, but on the live form values.
     */
    public void validate(FilterValidationResult fvr) {
        UniqueNumDiffsSettings.validate(
                fvr,
                modelNumMin.getNumber().intValue(),
                modelNumMax.getNumber().intValue(),
                modelLevelMin.getNumber().intValue(),
                modelLevelMax.getNumber().intValue(),
                tblLevels.getChecks());
    }

    /**
     * Recounts the ticked levels and re-bounds both level spinners to [0, count].
     * SpinnerNumberModel.setMaximum does not pull down a current value that now exceeds it, so
     * each value is clamped and written back. With min 2 and max 3, unticking down to 1 level
     * gives min 1 and max 1.
     */
    private void adjustLevels() {
        int levelCount = 0;
        for (boolean b : tblLevels.getChecks()) {
            if (b) {
                levelCount += 1;
            }
        }
        int min = modelLevelMin.getNumber().intValue();
        min = Math.min(min, levelCount);
        min = Math.max(min, 0);
        int max = modelLevelMax.getNumber().intValue();
        max = Math.min(max, levelCount);
        max = Math.max(max, 0);
        modelLevelMax.setMaximum(levelCount);
        modelLevelMax.setValue(max);
        modelLevelMin.setMaximum(levelCount);
        modelLevelMin.setValue(min);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel lblAtLeast;
    private javax.swing.JLabel lblDiffs;
    private javax.swing.JLabel lblLevels;
    private javax.swing.JLabel lblMustPass;
    private javax.swing.JLabel lblTo1;
    private javax.swing.JLabel lblTo2;
    private javax.swing.JPanel panelEast;
    private javax.swing.JScrollPane scrollLevels;
    private javax.swing.JSpinner spinLevelMax;
    private javax.swing.JSpinner spinLevelMin;
    private javax.swing.JSpinner spinNumMax;
    private javax.swing.JSpinner spinNumMin;
    // End of variables declaration//GEN-END:variables
}
