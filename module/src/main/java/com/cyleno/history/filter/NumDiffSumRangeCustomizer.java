/*
 * Builds the editor panel for the numbers' difference sum filter: a check table of levels
 * 0..depth-1, a min/max spinner pair for the sum and a min/max pair for how many levels must pass.
 * Every control change calls fireFilterChanged, through trackChangesIn for the spinners and a
 * table model listener for the level checks. onApplyChanges writes the control values into the
 * settings, while validate and createFilters read the current controls directly and pass them to
 * the static helpers of NumDiffSumRangeSettings. The static levelValues and gbc helpers are also
 * used by the segment customizers.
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

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.openide.util.NbBundle;

/** Edits the checked levels, the range of the numbers' difference sum and how many levels must pass. */
class NumDiffSumRangeCustomizer extends HistoryFilterCustomizer<NumDiffSumRangeSettings> {

    private final ChecksTable<Integer> tblLevels;
    private final SpinnerNumberModel modelMinSum;
    private final SpinnerNumberModel modelMaxSum;
    private final SpinnerNumberModel modelMinPass;
    private final SpinnerNumberModel modelMaxPass;

    NumDiffSumRangeCustomizer(NumDiffSumRangeSettings filterSettings) {
        super(filterSettings);
        // The depth bounds both the level rows and the pass-count spinners.
        int depth = getHistorySettings().getDepth();
        // Rows are the level numbers 0..depth-1, checked from the stored levels.
        tblLevels = ChecksTable.create(ChecksTable.createModel(levelValues(depth), filterSettings.getLevels()));
        // Both sum spinners accept 0..100000 in steps of 1.
        modelMinSum = new SpinnerNumberModel(filterSettings.getMinSum(), 0, 100000, 1);
        modelMaxSum = new SpinnerNumberModel(filterSettings.getMaxSum(), 0, 100000, 1);
        // A SpinnerNumberModel throws IllegalArgumentException when its value is outside min..max,
        // so stored pass counts larger than depth are cut down to depth. Example: depth 5 with a
        // stored 8 shows 5.
        modelMinPass = new SpinnerNumberModel(Math.min(depth, filterSettings.getMinLevelsToPass()), 0, depth, 1);
        modelMaxPass = new SpinnerNumberModel(Math.min(depth, filterSettings.getMaxLevelsToPass()), 0, depth, 1);
        NumberSpinnerPair.integerPair(modelMinSum, modelMaxSum);
        NumberSpinnerPair.integerPair(modelMinPass, modelMaxPass);

        setLayout(new GridBagLayout());
        JScrollPane scrollLevels = new JScrollPane(tblLevels);
        Utilities.adjustPreferredSize(scrollLevels, tblLevels, 15);
        add(new JLabel(NbBundle.getMessage(NumDiffSumRangeCustomizer.class, "NumDiffSumRangeCustomizer.lblLevels.text")), gbc(0, 0, 1));
        // The level table fills column 0 across rows 1 to 3 and takes half of the spare width and
        // all spare height; its right inset of 10 separates it from the spinners.
        add(scrollLevels, new GridBagConstraints(0, 1, 1, 3, 0.5, 1, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0));
        // Row 1 holds the sum range and row 2 the pass range, each laid out as label, min, "to"
        // label, max in columns 1 to 4.
        add(new JLabel(NbBundle.getMessage(NumDiffSumRangeCustomizer.class, "NumDiffSumRangeCustomizer.lblSum.text")), gbc(1, 1, 1));
        add(ControlsFactory.createSpinner(modelMinSum), gbc(2, 1, 1));
        add(new JLabel(NbBundle.getMessage(NumDiffSumRangeCustomizer.class, "NumDiffSumRangeCustomizer.lblTo.text")), gbc(3, 1, 1));
        add(ControlsFactory.createSpinner(modelMaxSum), gbc(4, 1, 1));
        add(new JLabel(NbBundle.getMessage(NumDiffSumRangeCustomizer.class, "NumDiffSumRangeCustomizer.lblToPass.text")), gbc(1, 2, 1));
        add(ControlsFactory.createSpinner(modelMinPass), gbc(2, 2, 1));
        add(new JLabel(NbBundle.getMessage(NumDiffSumRangeCustomizer.class, "NumDiffSumRangeCustomizer.lblTo.text")), gbc(3, 2, 1));
        add(ControlsFactory.createSpinner(modelMaxPass), gbc(4, 2, 1));

        trackChangesIn(modelMinSum);
        trackChangesIn(modelMaxSum);
        trackChangesIn(modelMinPass);
        trackChangesIn(modelMaxPass);
        // Checking or unchecking a level row calls fireFilterChanged through this listener.
        tblLevels.getModel().addTableModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent e) {
                fireFilterChanged();
            }
        });
    }

    /** Level rows 0..depth-1. */
    static Integer[] levelValues(int depth) {
        // Example: depth 4 gives {0, 1, 2, 3}; depth 0 gives an empty array.
        Integer[] levels = new Integer[depth];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = i;
        }
        return levels;
    }

    static GridBagConstraints gbc(int x, int y, int width) {
        // One-row cell with no weight, aligned to the line start, filled horizontally and inset 2,
        // 5, 2, 0.
        return new GridBagConstraints(x, y, width, 1, 0, 0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 0), 0, 0);
    }

    /**
     * Nothing here depends on the draw selection, so this is empty.
     */
    @Override
    protected void onDrawSelectionChange(HistoryCalculator calculator) {
    }

    @Override
    protected void onApplyChanges() {
        NumDiffSumRangeSettings settings = getFilterSettings();
        settings.setLevels(tblLevels.getCheckedIndexes());
        // The pass bounds are set together through setMinMaxToPass, and the sum bounds one by one.
        settings.setMinMaxToPass(modelMinPass.getNumber().intValue(), modelMaxPass.getNumber().intValue());
        settings.setMinSum(modelMinSum.getNumber().intValue());
        settings.setMaxSum(modelMaxSum.getNumber().intValue());
    }

    @Override
    public void validate(FilterValidationResult fvr) {
        // Validates the values on screen, so edits not yet applied are checked too.
        NumDiffSumRangeSettings.validate(fvr, tblLevels.getCheckedIndexes(), modelMinPass.getNumber().intValue(),
                modelMaxPass.getNumber().intValue(), modelMinSum.getNumber().intValue(), modelMaxSum.getNumber().intValue());
    }

    @Override
    public HistoryTicketFilter[] createFilters(int filterCount) {
        // The filters are built from the current controls, not from the stored settings.
        return NumDiffSumRangeSettings.createFilters(filterCount, getDrawFilter(), getHistorySettings(), tblLevels.getCheckedIndexes(),
                modelMinPass.getNumber().intValue(), modelMaxPass.getNumber().intValue(),
                modelMinSum.getNumber().intValue(), modelMaxSum.getNumber().intValue());
    }
}
