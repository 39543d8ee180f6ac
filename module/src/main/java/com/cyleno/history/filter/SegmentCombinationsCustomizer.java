/*
 * Builds the editor panel for the segment combinations filter: one check table of levels, one of
 * every SegmentDistribution listed for the history settings and ticket config, and a min/max
 * spinner pair for how many levels must pass. Stored segment indexes are turned into check marks
 * by position in that list, and checked row indexes are written back by position. A single
 * TableModelListener on both tables and trackChangesIn on the spinners make each change call
 * fireFilterChanged. validate and createFilters use the current controls, handing them to the
 * static helpers of SegmentCombinationsSettings.
 */
package com.cyleno.history.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.SegmentDistribution;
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

/** Edits the checked levels, the accepted segment combinations and how many levels must pass. */
class SegmentCombinationsCustomizer extends HistoryFilterCustomizer<SegmentCombinationsSettings> {

    private final ChecksTable<Integer> tblLevels;
    private final ChecksTable<SegmentDistribution> tblSegments;
    private final SpinnerNumberModel modelMinPass;
    private final SpinnerNumberModel modelMaxPass;
    /**
     * Taken from the config given to the constructor; validate passes it together with the current
     * ticket config's main number count.
     */
    private final int mainNumberCount;

    SegmentCombinationsCustomizer(SegmentCombinationsSettings filterSettings, HistoryCalculator calculator, TicketConfig config) {
        super(filterSettings);
        mainNumberCount = config.getMainNumberCount();
        // Depth comes from the calculator's settings here.
        int depth = calculator.getSettings().getDepth();
        tblLevels = ChecksTable.create(ChecksTable.createModel(NumDiffSumRangeCustomizer.levelValues(depth), filterSettings.getLevels()));
        // Stored indexes beyond the current combination list are dropped.
        SegmentDistribution[] all = SegmentDistribution.list(calculator.getSettings(), config).toArray(new SegmentDistribution[0]);
        // Example: a list of 5 combinations with stored indexes {1, 7} checks row 1 only.
        boolean[] checks = new boolean[all.length];
        for (int index : filterSettings.getSegmentIndexes()) {
            if (index < checks.length) {
                checks[index] = true;
            }
        }
        // The combination rows keep the order of SegmentDistribution.list, which the stored
        // indexes refer to.
        tblSegments = ChecksTable.create(all, checks);
        // Clamped to depth so the model's range check does not fail on a larger stored value.
        modelMinPass = new SpinnerNumberModel(Math.min(depth, filterSettings.getMinLevelsToPass()), 0, depth, 1);
        modelMaxPass = new SpinnerNumberModel(Math.min(depth, filterSettings.getMaxLevelsToPass()), 0, depth, 1);
        NumberSpinnerPair.integerPair(modelMinPass, modelMaxPass);

        setLayout(new GridBagLayout());
        JScrollPane scrollLevels = new JScrollPane(tblLevels);
        Utilities.adjustPreferredSize(scrollLevels, tblLevels, 12);
        JScrollPane scrollSegments = new JScrollPane(tblSegments);
        Utilities.adjustPreferredSize(scrollSegments, tblSegments, 12);
        add(new JLabel(NbBundle.getMessage(SegmentCombinationsCustomizer.class, "SegmentCombinationsCustomizer.lblLevels.text")), NumDiffSumRangeCustomizer.gbc(0, 0, 1));
        // The segments label spans columns 1 to 3, above the segments table.
        add(new JLabel(NbBundle.getMessage(SegmentCombinationsCustomizer.class, "SegmentCombinationsCustomizer.lblSegments.text")), NumDiffSumRangeCustomizer.gbc(1, 0, 3));
        // Both tables sit in row 1 with equal horizontal weight; the levels table keeps a right
        // inset of 10.
        add(scrollLevels, new GridBagConstraints(0, 1, 1, 1, 0.5, 1, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0));
        add(scrollSegments, new GridBagConstraints(1, 1, 3, 1, 0.5, 1, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Row 2 holds the pass range as label, min, "to" label, max in columns 0 to 3.
        add(new JLabel(NbBundle.getMessage(SegmentCombinationsCustomizer.class, "SegmentCombinationsCustomizer.lblToPass.text")), NumDiffSumRangeCustomizer.gbc(0, 2, 1));
        add(ControlsFactory.createSpinner(modelMinPass), NumDiffSumRangeCustomizer.gbc(1, 2, 1));
        add(new JLabel(NbBundle.getMessage(SegmentCombinationsCustomizer.class, "SegmentCombinationsCustomizer.lblTo.text")), NumDiffSumRangeCustomizer.gbc(2, 2, 1));
        add(ControlsFactory.createSpinner(modelMaxPass), NumDiffSumRangeCustomizer.gbc(3, 2, 1));

        trackChangesIn(modelMinPass);
        trackChangesIn(modelMaxPass);
        // One listener serves both tables, so a check change in either calls fireFilterChanged.
        TableModelListener l = new TableModelListener() {

            public void tableChanged(TableModelEvent e) {
                fireFilterChanged();
            }
        };
        tblLevels.getModel().addTableModelListener(l);
        tblSegments.getModel().addTableModelListener(l);
    }

    @Override
    protected void onDrawSelectionChange(HistoryCalculator calculator) {
    }

    @Override
    protected void onApplyChanges() {
        SegmentCombinationsSettings settings = getFilterSettings();
        settings.setLevels(tblLevels.getCheckedIndexes());
        // Stores the checked row indexes, which are positions in SegmentDistribution.list.
        settings.setSegments(tblSegments.getCheckedIndexes());
        settings.setMinMaxToPass(modelMinPass.getNumber().intValue(), modelMaxPass.getNumber().intValue());
    }

    @Override
    public void validate(FilterValidationResult fvr) {
        // Validates the values on screen, not the stored settings.
        SegmentCombinationsSettings.validate(fvr, tblLevels.getCheckedIndexes(), modelMinPass.getNumber().intValue(),
                modelMaxPass.getNumber().intValue(), tblSegments.getCheckedIndexes(), mainNumberCount, getTicketConfig().getMainNumberCount());
    }

    @Override
    public HistoryTicketFilter[] createFilters(int filterCount) {
        // The filters are built from the current controls and checked indexes.
        return SegmentCombinationsSettings.createFilters(filterCount, getDrawFilter(), getHistorySettings(), tblLevels.getCheckedIndexes(),
                modelMinPass.getNumber().intValue(), modelMaxPass.getNumber().intValue(), tblSegments.getCheckedIndexes());
    }
}
