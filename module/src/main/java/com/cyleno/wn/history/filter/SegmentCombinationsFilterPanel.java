/*
 * Swing panel that edits segment-combination filter settings. createControls builds the draw
 * selection, a check list of every segment in the default SegmentIndex, a column combo and a
 * column check list sized by the history count, and two spinner pairs. useParameters copies saved
 * settings into these controls and fillParameters reads them back. buildTicketFilter fills a fresh
 * parameters object and returns its filter only when it validates. createControls must run before
 * the other methods, since they use the controls it creates.
 */
package com.cyleno.wn.history.filter;

import com.cyleno.Lottery;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.api.NumberSpinnerPair;
import com.cyleno.ui.util.CheckListbox;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.wn.history.DrawWnHistory;
import com.cyleno.wn.history.SegmentIndex;
import com.cyleno.wn.history.SummaryWnHistory;
import com.cyleno.wn.ui.WnSelectionPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Edits {@link SegmentCombinationsFilterParameters}: the draws, the segment combinations that pass,
 * the history column they are taken at (or the marked columns, of which from X to Y must pass)
 * and where the first two segments end.
 */
class SegmentCombinationsFilterPanel extends AbstractFilterPanel {

    /**
     * Created in the constructor, so it exists before createControls places it.
     */
    WnSelectionPanel selectionPanel;
    CheckListbox combinationsCheckList;
    JComboBox columnCombo;
    CheckListbox columnsCheckList;
    JCheckBox atLeastCheckBox = new JCheckBox("From X to Y of the marked columns must pass");
    /**
     * Created in createControls; useParameters and fillParameters need them to exist.
     */
    SpinnerNumberModel minToPassModel, maxToPassModel, segment1EndModel, segment2EndModel;

    public SegmentCombinationsFilterPanel() {
        selectionPanel = Lottery.get().getCalendar().createFullSelectionPanel(getSettingsVersion());
    }

    public String getTitle() {
        return new SegmentCombinationsFilterModule().getDisplayName();
    }

    public void createControls(JPanel panel) {
        // Column labels count down from zero: a history count of 3 gives "0", "-1" and "-2".
        int count = SummaryWnHistory.getHistoryCount();
        SegmentIndex segmentIndex = SegmentIndex.getDefault();
        List combinations = new ArrayList(segmentIndex.size());
        for (int i = 0; i < segmentIndex.size(); i++) {
            combinations.add(segmentIndex.getSegment(i));
        }
        combinationsCheckList = new CheckListbox(combinations);
        List columns = new ArrayList(count);
        columnCombo = new JComboBox();
        // Index 0 stands for the marked columns, so combo index i+1 is history column i;
        // fillParameters subtracts 1 and useParameters adds 1, mapping column index -1 to this
        // entry.
        columnCombo.addItem("Marked columns");
        for (int i = 0; i < count; i++) {
            columns.add(String.valueOf(-i));
            columnCombo.addItem(String.valueOf(-i));
        }
        columnsCheckList = new CheckListbox(columns);
        // All columns start marked, so the marked-columns mode initially uses every column.
        boolean[] marks = new boolean[count];
        Arrays.fill(marks, true);
        columnsCheckList.setCheckMarks(marks);
        // Pass counts are bounded by the number of columns, starting at "at least one, at most
        // all".
        minToPassModel = new SpinnerNumberModel(1, 0, count, 1);
        maxToPassModel = new SpinnerNumberModel(count, 0, count, 1);
        NumberSpinnerPair.integerPair(minToPassModel, maxToPassModel, 0);
        // Segment ends start at the current segment ends from DrawWnHistory, limited to 1..100.
        segment1EndModel = new SpinnerNumberModel(DrawWnHistory.getSegmentEnd(0), 1, 100, 1);
        segment2EndModel = new SpinnerNumberModel(DrawWnHistory.getSegmentEnd(1), 1, 100, 1);
        NumberSpinnerPair.integerPair(segment1EndModel, segment2EndModel, 1);

        JPanel subPanel = new JPanel(new GridBagLayout());
        // String entries become labels and the rest are placed as they are, one entry per grid row
        // in column 0.
        Object[] rows = { "Segment combinations", new JScrollPane(combinationsCheckList), "History column", columnCombo,
            new JScrollPane(columnsCheckList), atLeastCheckBox, pair(minToPassModel, maxToPassModel),
            "Segments end at", pair(segment1EndModel, segment2EndModel) };
        for (int i = 0; i < rows.length; i++) {
            subPanel.add(rows[i] instanceof String ? new JLabel((String) rows[i]) : (java.awt.Component) rows[i],
                new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    InsetsFactory.get(5, 5, 1, 5), 0, 0));
        }
        // The draw selection sits at the left, the sub panel in the next grid column.
        panel.add(selectionPanel.getComponent(), new GridBagConstraints(0, 0, 1, 1, 0, 0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, InsetsFactory.get(10, 10, 1, 5), 0, 0));
        panel.add(subPanel, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, InsetsFactory.emptyInsets(), 0, 0));
        remember(selectionPanel);
        remember(combinationsCheckList);
        remember(columnCombo);
        remember(columnsCheckList);
        remember(atLeastCheckBox);
    }

    private static JPanel pair(SpinnerNumberModel min, SpinnerNumberModel max) {
        JPanel pair = new JPanel();
        pair.add(new JSpinner(min));
        pair.add(new JLabel("-"));
        pair.add(new JSpinner(max));
        return pair;
    }

    /**
     * warning is not used; null means the settings failed validation.
     */
    public TicketFilter buildTicketFilter(boolean warning) {
        SegmentCombinationsFilterParameters parameters = new SegmentCombinationsFilterParameters();
        fillParameters(parameters);
        return parameters.validate() ? parameters.getFilter() : null;
    }

    public String getHelpId() {
        return null;
    }

    public void useParameters(FilterParameters params) {
        SegmentCombinationsFilterParameters p = (SegmentCombinationsFilterParameters) params;
        selectionPanel.setFilter(p.getWnFilter());
        // Null combinations leave the current check marks in place.
        if (p.getSegmentCombinations() != null) {
            combinationsCheckList.setCheckMarks(p.getSegmentCombinations());
        }
        columnCombo.setSelectedIndex(p.getColumnIndex() + 1);
        columnsCheckList.setCheckMarks(p.getColsToUse());
        atLeastCheckBox.setSelected(p.isAtLeastXtoYMustPass());
        minToPassModel.setValue(new Integer(p.getMinToPass()));
        maxToPassModel.setValue(new Integer(p.getMaxToPass()));
        // Saved ends are applied only when both are positive; otherwise the defaults from
        // DrawWnHistory stay.
        if (p.getSegment1EndsAt() > 0 && p.getSegment2EndsAt() > 0) {
            segment1EndModel.setValue(new Integer(p.getSegment1EndsAt()));
            segment2EndModel.setValue(new Integer(p.getSegment2EndsAt()));
        }
    }

    public void fillParameters(FilterParameters params) {
        SegmentCombinationsFilterParameters p = (SegmentCombinationsFilterParameters) params;
        p.setWnFilter(selectionPanel.getFilter());
        p.setSegmentCombinations(combinationsCheckList.getCheckMarks());
        p.setColumnIndex(columnCombo.getSelectedIndex() - 1);
        p.setColsToUse(columnsCheckList.getCheckMarks());
        p.setAtLeastXtoYMustPass(atLeastCheckBox.isSelected());
        p.setMinToPass(minToPassModel.getNumber().intValue());
        p.setMaxToPass(maxToPassModel.getNumber().intValue());
        p.setSegment1EndsAt(segment1EndModel.getNumber().intValue());
        p.setSegment2EndsAt(segment2EndModel.getNumber().intValue());
    }

    protected FilterNature createNature() {
        return new SegmentCombinationsFilterModule.Nature();
    }
}
