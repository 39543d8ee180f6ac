/*
 * Swing panel for the history sums filter. createControls builds one row per history column, with
 * a use box, editable min and max combos filled from WnHistoryRanges, and odd, even and lock
 * boxes, followed by shared option rows. useParameters and fillParameters move values between
 * these controls and WnHistoryFilterParameters, partly through its fields directly.
 * validateControls and buildTicketFilter both go through fillParameters. createControls must run
 * first, since every other method reads the arrays it sizes.
 */
package com.cyleno.wn.history.filter;

import com.cyleno.Lottery;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.wn.history.DrawWnHistory;
import com.cyleno.wn.history.SummaryWnHistory;
import com.cyleno.wn.ui.WnSelectionPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Edits {@link WnHistoryFilterParameters}: per history column whether it is used, the range of its
 * sum difference (offered from {@link WnHistoryRanges}), odd or even sums and the lock; whether
 * the used columns are joined by AND, the count and sum of differences, and X to Y passing.
 */
class WnHistoryFilterPanel extends AbstractFilterPanel {

    WnSelectionPanel selectionPanel;
    /**
     * Each array is indexed by history column and has the history count as its length.
     */
    JCheckBox[] useIndex, oddSums, evenSums, locks;
    JComboBox[] minDiff, maxDiff;
    JCheckBox useLogicalAnd = new JCheckBox("All used columns must pass (AND)", true);
    JCheckBox checkDiff = new JCheckBox("Count of differences / sum of differences");
    JCheckBox atLeast = new JCheckBox("From X to Y of the used columns must pass");
    /**
     * Defaults: difference count 0..100, sum of differences -1000..1000, and exactly one used
     * column passing.
     */
    SpinnerNumberModel minDiffCount = new SpinnerNumberModel(0, 0, 1000, 1), maxDiffCount = new SpinnerNumberModel(100, 0, 1000, 1),
        minSumDiff = new SpinnerNumberModel(-1000, -10000, 10000, 1), maxSumDiff = new SpinnerNumberModel(1000, -10000, 10000, 1),
        minToPass = new SpinnerNumberModel(1, 0, 100, 1), maxToPass = new SpinnerNumberModel(1, 0, 100, 1);

    public WnHistoryFilterPanel() {
        selectionPanel = Lottery.get().getCalendar().createFullSelectionPanel(getSettingsVersion());
    }

    public String getTitle() {
        return "History sums";
    }

    public void createControls(JPanel panel) {
        int count = SummaryWnHistory.getHistoryCount();
        // Built from all tickets, not the selection, and used only to fill the range combos.
        DrawWnHistory history = new SummaryWnHistory(Lottery.get().getWinningNumbers().getTickets()).getLatestDrawHistory();
        useIndex = new JCheckBox[count];
        oddSums = new JCheckBox[count];
        evenSums = new JCheckBox[count];
        locks = new JCheckBox[count];
        minDiff = new JComboBox[count];
        maxDiff = new JComboBox[count];
        JPanel rows = new JPanel(new GridBagLayout());
        // Header row at y 0; column i then sits at y i+1.
        String[] titles = { "", "Min", "Max", "Odd", "Even", "Lock" };
        for (int c = 0; c < titles.length; c++) {
            add(rows, new JLabel(titles[c]), c, 0, 1);
        }
        for (int i = 0; i < count; i++) {
            useIndex[i] = new JCheckBox(String.valueOf(-i));
            minDiff[i] = new JComboBox(WnHistoryRanges.get().createComboModel(i, true, history));
            maxDiff[i] = new JComboBox(WnHistoryRanges.get().createComboModel(i, false, history));
            // Editable, so a value outside the offered list can be typed; value() parses it.
            minDiff[i].setEditable(true);
            maxDiff[i].setEditable(true);
            // Odd and even sums both start selected.
            oddSums[i] = new JCheckBox("", true);
            evenSums[i] = new JCheckBox("", true);
            locks[i] = new JCheckBox();
            JComponent[] row = { useIndex[i], minDiff[i], maxDiff[i], oddSums[i], evenSums[i], locks[i] };
            for (int c = 0; c < row.length; c++) {
                add(rows, row[c], c, i + 1, 1);
                remember(row[c]);
            }
        }
        // These rows follow the column rows and span all six grid columns: with 4 columns they
        // take y 5 to 10.
        JComponent[] options = { useLogicalAnd, checkDiff, spinners(minDiffCount, maxDiffCount), spinners(minSumDiff, maxSumDiff),
            atLeast, spinners(minToPass, maxToPass) };
        for (int r = 0; r < options.length; r++) {
            add(rows, options[r], 0, count + 1 + r, titles.length);
        }
        add(panel, selectionPanel.getComponent(), 0, 0, 1);
        add(panel, rows, 1, 0, 1);
        remember(selectionPanel);
        remember(useLogicalAnd);
        remember(checkDiff);
        remember(atLeast);
    }

    private static void add(JPanel panel, java.awt.Component component, int x, int y, int width) {
        panel.add(component, new GridBagConstraints(x, y, width, 1, 0, 0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, InsetsFactory.get(2, 5, 2, 5), 0, 0));
    }

    private static JPanel spinners(SpinnerNumberModel min, SpinnerNumberModel max) {
        JPanel pair = new JPanel();
        pair.add(new JSpinner(min));
        pair.add(new JLabel("-"));
        pair.add(new JSpinner(max));
        return pair;
    }

    /**
     * null gives 0, a Number its int value, and other text is trimmed and parsed: " -12 " gives
     * -12, while "abc" throws NumberFormatException.
     */
    private static int value(JComboBox combo) {
        Object item = combo.getSelectedItem();
        return item == null ? 0 : item instanceof Number ? ((Number) item).intValue() : Integer.parseInt(String.valueOf(item).trim());
    }

    private static boolean[] marks(JCheckBox[] boxes) {
        boolean[] marks = new boolean[boxes.length];
        for (int i = 0; i < boxes.length; i++) {
            marks[i] = boxes[i].isSelected();
        }
        return marks;
    }

    /**
     * Fills a throwaway parameters object only to find out whether every combo text parses.
     */
    protected boolean validateControls() {
        try {
            fillParameters(new WnHistoryFilterParameters());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public TicketFilter buildTicketFilter(boolean warning) {
        WnHistoryFilterParameters parameters = new WnHistoryFilterParameters();
        fillParameters(parameters);
        return parameters.validate() ? parameters.getFilter() : null;
    }

    public String getHelpId() {
        return null;
    }

    public void useParameters(FilterParameters params) {
        WnHistoryFilterParameters p = (WnHistoryFilterParameters) params;
        selectionPanel.setFilter(p.getWnFilter());
        // Bounded by both lengths, so settings saved with a different history count fill only the
        // columns both share. The other arrays of p are read at the same indexes as useIndex.
        for (int i = 0; p.useIndex != null && i < useIndex.length && i < p.useIndex.length; i++) {
            useIndex[i].setSelected(p.useIndex[i]);
            // An editable JComboBox shows a value even when it is not in its list.
            minDiff[i].setSelectedItem(new Integer(p.minDiff[i]));
            maxDiff[i].setSelectedItem(new Integer(p.maxDiff[i]));
            oddSums[i].setSelected(p.oddSums[i]);
            evenSums[i].setSelected(p.evenSums[i]);
            locks[i].setSelected(p.locks[i]);
        }
        useLogicalAnd.setSelected(p.useLogicalAnd);
        checkDiff.setSelected(p.checkDiff);
        minDiffCount.setValue(new Integer(p.minDiffCount));
        maxDiffCount.setValue(new Integer(p.maxDiffCount));
        minSumDiff.setValue(new Integer(p.minSumDiff));
        maxSumDiff.setValue(new Integer(p.maxSumDiff));
        atLeast.setSelected(p.atLeastXtoYMustPass);
        minToPass.setValue(new Integer(p.minToPass));
        maxToPass.setValue(new Integer(p.maxToPass));
    }

    public void fillParameters(FilterParameters params) {
        WnHistoryFilterParameters p = (WnHistoryFilterParameters) params;
        p.setWnFilter(selectionPanel.getFilter());
        // Combo texts are parsed before the arrays are stored; a parse failure leaves p with only
        // its selection set.
        int[] min = new int[minDiff.length], max = new int[maxDiff.length];
        for (int i = 0; i < min.length; i++) {
            min[i] = value(minDiff[i]);
            max[i] = value(maxDiff[i]);
        }
        p.setMinDiff(min);
        p.setMaxDiff(max);
        p.useIndex = marks(useIndex);
        p.oddSums = marks(oddSums);
        p.evenSums = marks(evenSums);
        p.locks = marks(locks);
        p.useLogicalAnd = useLogicalAnd.isSelected();
        p.setCheckDiff(checkDiff.isSelected());
        p.setMinDiffCount(minDiffCount.getNumber().intValue());
        p.setMaxDiffCount(maxDiffCount.getNumber().intValue());
        p.setMinSumDiff(minSumDiff.getNumber().intValue());
        p.setMaxSumDiff(maxSumDiff.getNumber().intValue());
        p.atLeastXtoYMustPass = atLeast.isSelected();
        p.minToPass = minToPass.getNumber().intValue();
        p.maxToPass = maxToPass.getNumber().intValue();
    }

    protected FilterNature createNature() {
        return new WnHistoryFilterModule.Nature();
    }
}
