/*
 * Builds a Swing form for a sum-difference range filter. There is one row per history level with a
 * check box and min and max spinners, then rows for how many checked levels must pass and for the
 * optional common-range rule. The number of level rows comes from the calculator's depth, and
 * stored settings fill only the levels below it. Applying, validating and creating filters all
 * read the form through getLevels, values and value, so each works from parallel arrays of checked
 * levels and bounds built from the same controls.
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

/**
 * Edits per level whether it is checked and its range of sum differences, how many checked levels
 * must pass, and the optional count of levels whose difference lies in one common range.
 */
class DiffRangeCustomizer extends HistoryFilterCustomizer<DiffRangeSettings> {

    /**
     * Bound for every difference spinner, so each difference range runs from -100000 to 100000,
     * negative values included.
     */
    private static final int LIMIT = 100000;
    /**
     * Indexed by level; a selected box marks that level as checked, and modelMin and modelMax use
     * the same index.
     */
    private final JCheckBox[] checkLevels;
    private final SpinnerNumberModel[] modelMin;
    private final SpinnerNumberModel[] modelMax;
    private final SpinnerNumberModel modelMinPass;
    private final SpinnerNumberModel modelMaxPass;
    private final JCheckBox checkRange;
    private final SpinnerNumberModel modelMinLevelsRange;
    private final SpinnerNumberModel modelMaxLevelsRange;
    private final SpinnerNumberModel modelMinDiffRange;
    private final SpinnerNumberModel modelMaxDiffRange;

    DiffRangeCustomizer(DiffRangeSettings filterSettings, HistoryCalculator calculator) {
        super(filterSettings);
        // The depth of the calculator's settings, not of the stored filter settings, decides how
        // many level rows exist.
        int depth = calculator.getSettings().getDepth();
        // levels, minDiff and maxDiff are parallel arrays: minDiff[j] and maxDiff[j] belong to
        // level levels[j].
        int[] levels = filterSettings.getLevels();
        int[] minDiff = filterSettings.getMinDiff();
        int[] maxDiff = filterSettings.getMaxDiff();
        setLayout(new GridBagLayout());

        // One row per level 0..depth-1; the stored ranges go to the rows of the stored levels.
        checkLevels = new JCheckBox[depth];
        modelMin = new SpinnerNumberModel[depth];
        modelMax = new SpinnerNumberModel[depth];
        for (int i = 0; i < depth; i++) {
            checkLevels[i] = new JCheckBox(NbBundle.getMessage(DiffRangeCustomizer.class, "DiffRangeCustomizer.checkLevel.text", i));
            // A level with no stored entry starts unchecked with the range 0 to 0.
            modelMin[i] = new SpinnerNumberModel(0, -LIMIT, LIMIT, 1);
            modelMax[i] = new SpinnerNumberModel(0, -LIMIT, LIMIT, 1);
        }
        // levels may be null, which leaves every row unchecked. Stored levels at or beyond depth
        // are dropped: with stored levels 3 and 12 and depth 11, only row 3 is filled.
        for (int j = 0; null != levels && j < levels.length; j++) {
            if (levels[j] < depth) {
                checkLevels[levels[j]].setSelected(true);
                modelMin[levels[j]].setValue(minDiff[j]);
                modelMax[levels[j]].setValue(maxDiff[j]);
            }
        }
        for (int i = 0; i < depth; i++) {
            // Each level's pair is set up only after its stored values have been loaded above.
            NumberSpinnerPair.integerPair(modelMin[i], modelMax[i]);
            trackChangesIn(checkLevels[i]);
            trackChangesIn(modelMin[i]);
            trackChangesIn(modelMax[i]);
            // The level rows take indices 0 to depth-1, so the rows that follow use depth,
            // depth+1, depth+2 and depth+3.
            add(checkLevels[i], NumDiffSumRangeCustomizer.gbc(0, i, 1));
            add(ControlsFactory.createSpinner(modelMin[i]), NumDiffSumRangeCustomizer.gbc(1, i, 1));
            add(new JLabel(NbBundle.getMessage(DiffRangeCustomizer.class, "DiffRangeCustomizer.lblTo.text")), NumDiffSumRangeCustomizer.gbc(2, i, 1));
            add(ControlsFactory.createSpinner(modelMax[i]), NumDiffSumRangeCustomizer.gbc(3, i, 1));
        }

        // Stored pass counts are capped at depth because SpinnerNumberModel rejects an initial
        // value above its maximum. For example, a stored 15 with depth 11 shows as 11.
        modelMinPass = new SpinnerNumberModel(Math.min(depth, filterSettings.getMinLevelsToPass()), 0, depth, 1);
        modelMaxPass = new SpinnerNumberModel(Math.min(depth, filterSettings.getMaxLevelsToPass()), 0, depth, 1);
        NumberSpinnerPair.integerPair(modelMinPass, modelMaxPass);
        add(new JLabel(NbBundle.getMessage(DiffRangeCustomizer.class, "DiffRangeCustomizer.lblToPass.text")), NumDiffSumRangeCustomizer.gbc(0, depth, 1));
        add(ControlsFactory.createSpinner(modelMinPass), NumDiffSumRangeCustomizer.gbc(1, depth, 1));
        add(new JLabel(NbBundle.getMessage(DiffRangeCustomizer.class, "DiffRangeCustomizer.lblTo.text")), NumDiffSumRangeCustomizer.gbc(2, depth, 1));
        add(ControlsFactory.createSpinner(modelMaxPass), NumDiffSumRangeCustomizer.gbc(3, depth, 1));

        checkRange = new JCheckBox(NbBundle.getMessage(DiffRangeCustomizer.class, "DiffRangeCustomizer.checkRange.text"), filterSettings.isCheckMinMaxDiffRange());
        modelMinLevelsRange = new SpinnerNumberModel(Math.min(depth, filterSettings.getMinLevelsRange()), 0, depth, 1);
        modelMaxLevelsRange = new SpinnerNumberModel(Math.min(depth, filterSettings.getMaxLevelsRange()), 0, depth, 1);
        // The common difference range is not capped, so stored values must lie within plus or
        // minus LIMIT or the model constructor throws.
        modelMinDiffRange = new SpinnerNumberModel(filterSettings.getMinDiffRange(), -LIMIT, LIMIT, 1);
        modelMaxDiffRange = new SpinnerNumberModel(filterSettings.getMaxDiffRange(), -LIMIT, LIMIT, 1);
        NumberSpinnerPair.integerPair(modelMinLevelsRange, modelMaxLevelsRange);
        NumberSpinnerPair.integerPair(modelMinDiffRange, modelMaxDiffRange);
        add(checkRange, NumDiffSumRangeCustomizer.gbc(0, depth + 1, 4));
        add(new JLabel(NbBundle.getMessage(DiffRangeCustomizer.class, "DiffRangeCustomizer.lblLevelsRange.text")), NumDiffSumRangeCustomizer.gbc(0, depth + 2, 1));
        add(ControlsFactory.createSpinner(modelMinLevelsRange), NumDiffSumRangeCustomizer.gbc(1, depth + 2, 1));
        add(new JLabel(NbBundle.getMessage(DiffRangeCustomizer.class, "DiffRangeCustomizer.lblTo.text")), NumDiffSumRangeCustomizer.gbc(2, depth + 2, 1));
        add(ControlsFactory.createSpinner(modelMaxLevelsRange), NumDiffSumRangeCustomizer.gbc(3, depth + 2, 1));
        add(new JLabel(NbBundle.getMessage(DiffRangeCustomizer.class, "DiffRangeCustomizer.lblDiffRange.text")), NumDiffSumRangeCustomizer.gbc(0, depth + 3, 1));
        add(ControlsFactory.createSpinner(modelMinDiffRange), NumDiffSumRangeCustomizer.gbc(1, depth + 3, 1));
        add(new JLabel(NbBundle.getMessage(DiffRangeCustomizer.class, "DiffRangeCustomizer.lblTo.text")), NumDiffSumRangeCustomizer.gbc(2, depth + 3, 1));
        add(ControlsFactory.createSpinner(modelMaxDiffRange), NumDiffSumRangeCustomizer.gbc(3, depth + 3, 1));
        trackChangesIn(modelMinPass);
        trackChangesIn(modelMaxPass);
        trackChangesIn(checkRange);
        trackChangesIn(modelMinLevelsRange);
        trackChangesIn(modelMaxLevelsRange);
        trackChangesIn(modelMinDiffRange);
        trackChangesIn(modelMaxDiffRange);
    }

    /**
     * Makes two passes: the first counts the selected boxes to size the array, the second fills it
     * with their indices in ascending order. With nothing checked the result is an empty array,
     * not null.
     */
    private int[] getLevels() {
        int count = 0;
        for (JCheckBox c : checkLevels) {
            count += c.isSelected() ? 1 : 0;
        }
        int[] res = new int[count];
        count = 0;
        for (int i = 0; i < checkLevels.length; i++) {
            if (checkLevels[i].isSelected()) {
                res[count++] = i;
            }
        }
        return res;
    }

    /** Values of the models of the checked levels, parallel to getLevels. */
    private int[] values(SpinnerNumberModel[] models) {
        int[] levels = getLevels();
        int[] res = new int[levels.length];
        for (int i = 0; i < levels.length; i++) {
            // Because it follows getLevels' order, res[i] belongs to level levels[i]. With levels
            // 2 and 5 checked, the result holds the values of models[2] and models[5].
            res[i] = models[levels[i]].getNumber().intValue();
        }
        return res;
    }

    private static int value(SpinnerNumberModel model) {
        return model.getNumber().intValue();
    }

    /**
     * A change in the draw selection leaves the form unchanged.
     */
    @Override
    protected void onDrawSelectionChange(HistoryCalculator calculator) {
    }

    @Override
    protected void onApplyChanges() {
        // The history settings were already written back by applyChanges before this runs. Levels
        // and both difference arrays are read from the same check boxes, so they stay parallel and
        // equal in length.
        DiffRangeSettings settings = getFilterSettings();
        settings.setLevels(getLevels());
        settings.setMinDiff(values(modelMin));
        settings.setMaxDiff(values(modelMax));
        settings.setMinMaxToPass(value(modelMinPass), value(modelMaxPass));
        settings.setMinMaxDiffRange(checkRange.isSelected(), value(modelMinLevelsRange), value(modelMaxLevelsRange),
                value(modelMinDiffRange), value(modelMaxDiffRange));
    }

    @Override
    public void validate(FilterValidationResult fvr) {
        // Checks the current form values rather than the stored settings, so problems show up
        // before the changes are applied.
        DiffRangeSettings.validate(fvr, getLevels(), values(modelMin), values(modelMax), value(modelMinPass), value(modelMaxPass),
                checkRange.isSelected(), value(modelMinLevelsRange), value(modelMaxLevelsRange), value(modelMinDiffRange), value(modelMaxDiffRange));
    }

    @Override
    public HistoryTicketFilter[] createFilters(int filterCount) {
        // Filters get the customizer's working history settings, which can differ from the stored
        // ones until applyChanges runs.
        return DiffRangeSettings.createFilters(filterCount, getDrawFilter(), getHistorySettings(), getLevels(), values(modelMin), values(modelMax),
                value(modelMinPass), value(modelMaxPass), checkRange.isSelected(), value(modelMinLevelsRange), value(modelMaxLevelsRange),
                value(modelMinDiffRange), value(modelMaxDiffRange));
    }
}
