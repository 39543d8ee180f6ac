/*
 * Builds the editor panel for the segments filter: a level spinner, then one row per segment with
 * a use check box and a min/max count pair, and a final min/max pair for how many segments must
 * pass. Stored per-segment values are restored only when their array length matches the current
 * segment count; otherwise each row starts checked with range 0..main number count. Every control
 * is registered with trackChangesIn. onApplyChanges, validate and createFilters read the check
 * boxes and spinners through getUse and values.
 */
package com.cyleno.history.filter;

import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.filter.HistoryFilterCustomizer;
import com.cyleno.history.api.filter.HistoryTicketFilter;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

/** Edits the level, the count range of numbers per used segment and how many segments must pass. */
class SegmentsCustomizer extends HistoryFilterCustomizer<SegmentsSettings> {

    private final SpinnerNumberModel modelLevel;
    private final JCheckBox[] checkSegments;
    private final SpinnerNumberModel[] modelMin;
    private final SpinnerNumberModel[] modelMax;
    private final SpinnerNumberModel modelMinPass;
    private final SpinnerNumberModel modelMaxPass;

    SegmentsCustomizer(SegmentsSettings filterSettings, HistoryCalculator calculator) {
        super(filterSettings);
        // depth and segCount come from the calculator's settings, numCount from the ticket config.
        int depth = calculator.getSettings().getDepth();
        int segCount = calculator.getSettings().getSegmentCount();
        int numCount = getTicketConfig().getMainNumberCount();
        boolean[] use = filterSettings.getUseSegment();
        int[] min = filterSettings.getMin();
        int[] max = filterSettings.getMax();

        setLayout(new GridBagLayout());
        // Levels run 0..depth-1 and the stored level is clamped so the model's range check holds;
        // depth 10 allows 0..9.
        modelLevel = new SpinnerNumberModel(Math.min(depth - 1, filterSettings.getLevel()), 0, depth - 1, 1);
        trackChangesIn(modelLevel);
        add(new JLabel(NbBundle.getMessage(SegmentsCustomizer.class, "SegmentsCustomizer.lblLevel.text")), NumDiffSumRangeCustomizer.gbc(0, 0, 1));
        add(ControlsFactory.createSpinner(modelLevel), NumDiffSumRangeCustomizer.gbc(1, 0, 1));

        // One row per segment; stored values of another segment count are not restored.
        checkSegments = new JCheckBox[segCount];
        modelMin = new SpinnerNumberModel[segCount];
        modelMax = new SpinnerNumberModel[segCount];
        for (int i = 0; i < segCount; i++) {
            // Example: with segCount 3 and a stored array of length 4, stored is false for every
            // row, so each row starts checked with range 0..numCount.
            boolean stored = i < use.length && use.length == segCount;
            // Segment labels are 1-based while the arrays are 0-based.
            checkSegments[i] = new JCheckBox(NbBundle.getMessage(SegmentsCustomizer.class, "SegmentsCustomizer.checkSegment.text", i + 1), !stored || use[i]);
            // Stored counts are clamped to numCount, the spinners' maximum.
            modelMin[i] = new SpinnerNumberModel(stored ? Math.min(numCount, min[i]) : 0, 0, numCount, 1);
            modelMax[i] = new SpinnerNumberModel(stored ? Math.min(numCount, max[i]) : numCount, 0, numCount, 1);
            NumberSpinnerPair.integerPair(modelMin[i], modelMax[i]);
            trackChangesIn(checkSegments[i]);
            trackChangesIn(modelMin[i]);
            trackChangesIn(modelMax[i]);
            add(checkSegments[i], NumDiffSumRangeCustomizer.gbc(0, i + 1, 1));
            add(ControlsFactory.createSpinner(modelMin[i]), NumDiffSumRangeCustomizer.gbc(1, i + 1, 1));
            add(new JLabel(NbBundle.getMessage(SegmentsCustomizer.class, "SegmentsCustomizer.lblTo.text")), NumDiffSumRangeCustomizer.gbc(2, i + 1, 1));
            add(ControlsFactory.createSpinner(modelMax[i]), NumDiffSumRangeCustomizer.gbc(3, i + 1, 1));
        }
        // The pass bounds run 0..segCount, clamped like the others.
        modelMinPass = new SpinnerNumberModel(Math.min(segCount, filterSettings.getMinSegmentsToPass()), 0, segCount, 1);
        modelMaxPass = new SpinnerNumberModel(Math.min(segCount, filterSettings.getMaxSegmentsToPass()), 0, segCount, 1);
        NumberSpinnerPair.integerPair(modelMinPass, modelMaxPass);
        trackChangesIn(modelMinPass);
        trackChangesIn(modelMaxPass);
        // The pass row goes below the last segment row, at grid row segCount + 1.
        add(new JLabel(NbBundle.getMessage(SegmentsCustomizer.class, "SegmentsCustomizer.lblToPass.text")), NumDiffSumRangeCustomizer.gbc(0, segCount + 1, 1));
        add(ControlsFactory.createSpinner(modelMinPass), NumDiffSumRangeCustomizer.gbc(1, segCount + 1, 1));
        add(new JLabel(NbBundle.getMessage(SegmentsCustomizer.class, "SegmentsCustomizer.lblTo.text")), NumDiffSumRangeCustomizer.gbc(2, segCount + 1, 1));
        add(ControlsFactory.createSpinner(modelMaxPass), NumDiffSumRangeCustomizer.gbc(3, segCount + 1, 1));
    }

    private boolean[] getUse() {
        // Reads the check boxes at call time, one flag per segment.
        boolean[] res = new boolean[checkSegments.length];
        for (int i = 0; i < res.length; i++) {
            res[i] = checkSegments[i].isSelected();
        }
        return res;
    }

    private static int[] values(SpinnerNumberModel[] models) {
        // Current spinner values, in segment order.
        int[] res = new int[models.length];
        for (int i = 0; i < res.length; i++) {
            res[i] = models[i].getNumber().intValue();
        }
        return res;
    }

    @Override
    protected void onDrawSelectionChange(HistoryCalculator calculator) {
    }

    @Override
    protected void onApplyChanges() {
        SegmentsSettings settings = getFilterSettings();
        // Level, use flags, minimums and maximums are stored in one call; the pass bounds follow.
        settings.set(modelLevel.getNumber().intValue(), getUse(), values(modelMin), values(modelMax));
        settings.setMinMaxSegmentsToPass(modelMinPass.getNumber().intValue(), modelMaxPass.getNumber().intValue());
    }

    @Override
    public void validate(FilterValidationResult fvr) {
        // The level and pass counts are not passed to validation; only the per-segment flags and
        // ranges against the main number count are.
        SegmentsSettings.validate(fvr, getUse(), values(modelMin), values(modelMax), getTicketConfig().getMainNumberCount());
    }

    @Override
    public HistoryTicketFilter[] createFilters(int filterCount) {
        // The filters are built from the current controls, not from the stored settings.
        return SegmentsSettings.createFilters(filterCount, getDrawFilter(), getHistorySettings(), modelLevel.getNumber().intValue(),
                getUse(), values(modelMin), values(modelMax), modelMinPass.getNumber().intValue(), modelMaxPass.getNumber().intValue());
    }
}
