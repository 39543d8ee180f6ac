/*
 * Builds the settings panel for a ticket filter based on winning-number history: a winning-number
 * selection panel, four min/max spinner pairs and a check list of history columns. createControls
 * must run before the other methods, because it creates the spinner models that buildTicketFilter,
 * useParameters and fillParameters read. buildTicketFilter takes the winning numbers picked in the
 * selection panel and builds their summary history. It then passes the latest draw history, every
 * spinner bound and the column check marks to a DiffCountFilter. useParameters and fillParameters
 * move the same set of values between the controls and a WnHistoryDifferencesFilterParameters
 * object, so stored settings pass through them in both directions.
 */
package com.cyleno.wn.history.filter;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.util.CheckListbox;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;
import com.cyleno.util.UpgradeDlg;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.history.DrawWnHistory;
import com.cyleno.wn.history.SummaryWnHistory;
import com.cyleno.wn.ui.WnSelectionPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

class WnHistoryDifferencesFilterPanel extends AbstractFilterPanel {

    /**
     * Chooses which winning numbers feed the history in buildTicketFilter; its filter is also
     * stored and restored with the other parameters.
     */
    WnSelectionPanel       selectionPanel;

    /**
     * Range of numbers, bounded by ticketCount as computed in createControls.
     */
    JSpinner               minNumbersSpinner;
    JSpinner               maxNumbersSpinner;
    SpinnerNumberModel     minNumbersModel;
    SpinnerNumberModel     maxNumbersModel;
    NumberSpinnerPair     numbersRangePair;

    JSpinner               minDiffSpinner;
    JSpinner               maxDiffSpinner;
    SpinnerNumberModel     minDiffModel;
    SpinnerNumberModel     maxDiffModel;
    NumberSpinnerPair     diffRangePair;

    JSpinner               minInColumnSpinner;
    JSpinner               maxInColumnSpinner;
    SpinnerNumberModel     minInColumnModel;
    SpinnerNumberModel     maxInColumnModel;
    NumberSpinnerPair     inColumnRangePair;

    JSpinner               minEvenSpinner;
    JSpinner               maxEvenSpinner;
    SpinnerNumberModel     minEvenModel;
    SpinnerNumberModel     maxEvenModel;
    NumberSpinnerPair     evenRangePair;

    /**
     * Holds one entry per history column; its check marks are passed to DiffCountFilter and stored
     * in the parameters.
     */
    CheckListbox           columnsCheckList;
    JScrollPane            columnsScrollPane;

    /**
     * Decoded once in the static block; index 0 is the settings version, index 1 the title's
     * message key, indices 2, 3, 6 and 7 message keys for labels, and indices 4 and 5 label texts
     * used directly.
     */
    private static String[] strings;

    static {
        strings = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }

    // Reverses the XOR masking applied to the string literals
    private static String decode(String encoded) {
        // Works on a copy of the characters and XORs each one with a key chosen by its position,
        // so applying it twice returns the input.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key repeats every five characters; for example, index 7 gives 7 % 5 = 2 and so
            // key 106.
            switch (index % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning makes equal decoded texts share one String instance.
        return new String(chars).intern();
    }

    public WnHistoryDifferencesFilterPanel() {
        // This call runs before settingsVersion is assigned below, so the selection panel gets
        // whatever getSettingsVersion returns at that point.
        selectionPanel = Lottery.get().getCalendar().createFullSelectionPanel(
            getSettingsVersion());
        settingsVersion = strings[0];
    }

    public String getTitle() {
        return Messages.getString(strings[1]);
    }

    public void createControls(JPanel panel) {
        boolean flag = WnHistoryFilterModule.disabled;
        // Upper bound for the numbers and even spinners; for example, 10 history draws with 6
        // numbers per ticket give 60.
        int ticketCount = SummaryWnHistory.getHistoryCount() *
            Lottery.get().getWinningNumbers().getTicketNumberCount();

        // Numbers
        this.minNumbersModel = new SpinnerNumberModel(1, 0, ticketCount, 1);
        // The maximum starts at the top of its range, so by default the range covers every count
        // up to ticketCount.
        this.maxNumbersModel = new SpinnerNumberModel(ticketCount, 1, ticketCount, 1);
        this.minNumbersSpinner = new JSpinner(minNumbersModel);
        this.maxNumbersSpinner = new JSpinner(maxNumbersModel);
        this.numbersRangePair = NumberSpinnerPair.integerPair(this.minNumbersModel,
            this.maxNumbersModel, 0);

        // Differences
        this.minDiffModel = new SpinnerNumberModel(1, 1, 1000, 1);
        this.maxDiffModel = new SpinnerNumberModel(10, 1, 1000, 1);
        this.minDiffSpinner = new JSpinner(minDiffModel);
        this.maxDiffSpinner = new JSpinner(maxDiffModel);
        this.diffRangePair = NumberSpinnerPair.integerPair(this.minDiffModel,
            this.maxDiffModel, 0);

        // In the same column
        int numberCount = Lottery.get().getWinningNumbers().getTicketNumberCount();
        minInColumnModel = new SpinnerNumberModel(0, 0, numberCount, 1);
        maxInColumnModel = new SpinnerNumberModel(numberCount, 0, numberCount, 1);
        minInColumnSpinner = new JSpinner(minInColumnModel);
        maxInColumnSpinner = new JSpinner(maxInColumnModel);
        inColumnRangePair = NumberSpinnerPair.integerPair(minInColumnModel,
            maxInColumnModel, 0);

        // Even numbers
        this.minEvenModel = new SpinnerNumberModel(0, 0, ticketCount, 1);
        this.maxEvenModel = new SpinnerNumberModel(ticketCount, 0, ticketCount, 1);
        this.minEvenSpinner = new JSpinner(minEvenModel);
        this.maxEvenSpinner = new JSpinner(maxEvenModel);
        this.evenRangePair = NumberSpinnerPair.integerPair(this.minEvenModel,
            this.maxEvenModel, 0);

        // Columns
        List values = new ArrayList(SummaryWnHistory.getHistoryCount());
        int i = 0;
        // With the module enabled, state starts true, and each pass first sends control to the
        // else branch, which adds one label, before i is incremented. Once i reaches the history
        // count, the check list is built and the loop breaks. For a history count of 3, the labels
        // are "", "-1" and "-2".
        boolean state = !flag;
        while (true) {
            if (state) {
                if (i < SummaryWnHistory.getHistoryCount()) {
                    state = false;
                    continue;
                }
                this.columnsCheckList = new CheckListbox(values);
                if (!flag) {
                    break;
                }
                values.add(String.valueOf(-i));
            }
            else {
                if (!flag) {
                    // The first column gets an empty label; later columns get the negated index as
                    // an offset back in history.
                    if (i == 0) {
                        values.add("");
                        if (flag) {
                            values.add(String.valueOf(-i));
                        }
                    }
                    else {
                        values.add(String.valueOf(-i));
                    }
                }
            }
            i++;
            state = true;
        }

        // Layout, sizing and remembering happen only when the module is not disabled.
        if (!flag) {
            Dimension d = columnsCheckList.getPreferredSize();
            // Halves the preferred width the check list reports for its entries.
            d.width /= 2;
            columnsCheckList.setPreferredSize(d);
            columnsScrollPane = new JScrollPane(columnsCheckList);
            UtilFactory.setScrollPreferredSize(columnsScrollPane, columnsCheckList,
                false, 11);
            // One mark per label, all set, so every history column is used until the user clears
            // some.
            boolean[] values0 = new boolean[values.size()];
            Arrays.fill(values0, true);
            columnsCheckList.setCheckMarks(values0);

            // UI

            int rowIdx = 0;
            // The selection panel sits in column 0 of the outer grid; the sub-panel goes to its
            // right.
            panel.add(selectionPanel.getComponent(), new GridBagConstraints(0, rowIdx,
                1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                InsetsFactory.get(10, 10, 1, 5), 0, 0));

            JPanel subPanel = new JPanel(new GridBagLayout());

            rowIdx = 0;
            // Rows 0 to 3 each follow the same pattern: caption, min spinner, separator label from
            // strings[3], max spinner, in grid columns 0 to 3.
            subPanel.add(new JLabel(strings[5]), new GridBagConstraints(0, rowIdx,
                1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                InsetsFactory.get(10, 5, 5, 1), 0, 0));
            subPanel.add(minNumbersSpinner, new GridBagConstraints(1, rowIdx, 1, 1, 0,
                0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                InsetsFactory.get(10, 1, 5, 1), 0, 0));
            subPanel.add(new JLabel(Messages.getString(strings[3])),
                new GridBagConstraints(2, rowIdx, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, InsetsFactory.get(10, 1, 5, 1), 0, 0));
            subPanel.add(maxNumbersSpinner, new GridBagConstraints(3, rowIdx, 1, 1, 0,
                0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                InsetsFactory.get(10, 1, 5, 1), 0, 0));

            rowIdx = 1;
            subPanel.add(new JLabel(Messages.getString(strings[7])),
                new GridBagConstraints(0, rowIdx, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, InsetsFactory.get(5, 5, 5, 1), 0, 0));
            subPanel.add(minDiffSpinner, new GridBagConstraints(1, rowIdx, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                InsetsFactory.get(5, 1, 5, 1), 0, 0));
            subPanel.add(new JLabel(Messages.getString(strings[3])),
                new GridBagConstraints(2, rowIdx, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, InsetsFactory.get(5, 1, 5, 1), 0, 0));
            subPanel.add(maxDiffSpinner, new GridBagConstraints(3, rowIdx, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                InsetsFactory.get(5, 1, 5, 1), 0, 0));

            rowIdx = 2;
            subPanel.add(new JLabel(Messages.getString(strings[2])),
                new GridBagConstraints(0, rowIdx, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, InsetsFactory.get(5, 5, 5, 1), 0, 0));
            subPanel.add(minInColumnSpinner, new GridBagConstraints(1, rowIdx, 1, 1, 0,
                0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                InsetsFactory.get(5, 1, 5, 1), 0, 0));
            subPanel.add(new JLabel(Messages.getString(strings[3])),
                new GridBagConstraints(2, rowIdx, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, InsetsFactory.get(5, 1, 5, 1), 0, 0));
            subPanel.add(maxInColumnSpinner, new GridBagConstraints(3, rowIdx, 1, 1, 0,
                0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                InsetsFactory.get(5, 1, 5, 1), 0, 0));

            rowIdx = 3;
            // Like row 0, this caption uses its decoded text directly instead of looking it up
            // through Messages.
            subPanel.add(new JLabel(strings[4]), new GridBagConstraints(0, rowIdx, 1,
                1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                InsetsFactory.get(5, 5, 5, 1), 0, 0));
            subPanel.add(minEvenSpinner, new GridBagConstraints(1, rowIdx, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                InsetsFactory.get(5, 1, 5, 1), 0, 0));
            subPanel.add(new JLabel(Messages.getString(strings[3])),
                new GridBagConstraints(2, rowIdx, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, InsetsFactory.get(5, 1, 5, 1), 0, 0));
            subPanel.add(maxEvenSpinner, new GridBagConstraints(3, rowIdx, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                InsetsFactory.get(5, 1, 5, 1), 0, 0));

            rowIdx = 4;
            // The caption and the check list below span all four grid columns of the sub-panel.
            subPanel.add(new JLabel(Messages.getString(strings[6])),
                new GridBagConstraints(0, rowIdx, 4, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, InsetsFactory.get(10, 5, 0, 5), 0, 0));

            rowIdx = 5;
            subPanel.add(columnsScrollPane, new GridBagConstraints(0, rowIdx, 4, 1, 0,
                0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                InsetsFactory.get(5, 5, 5, 5), 0, 0));

            // Spans five rows and fills both directions, so the sub-panel stretches beside the
            // selection panel.
            panel.add(subPanel, new GridBagConstraints(1, 0, 1, 5, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                InsetsFactory.emptyInsets(), 0, 0));

            // The check list is not passed here; its marks are saved and restored only through
            // fillParameters and useParameters.
            remember(selectionPanel);
            remember(minNumbersSpinner);
            remember(maxNumbersSpinner);
            remember(minDiffSpinner);
            remember(maxDiffSpinner);
            remember(minInColumnSpinner);
            remember(maxInColumnSpinner);
            remember(minEvenSpinner);
            remember(maxEvenSpinner);
            return;
        }
    }

    public TicketFilter buildTicketFilter(boolean useSeeds) {
        // Returns null when the module is disabled, when the license check fails or when the
        // selection panel yields no filter; otherwise it returns a new DiffCountFilter.
        boolean flag = WnHistoryFilterModule.disabled;
        TicketFilter ticketFilter = null;
        if (!flag) {
            // On a failed check, the upgrade dialog is shown and no filter is built.
            if (LicenseChecker.check((Map) null, getClass())) {
                WnFilter wnFilter = selectionPanel.getFilter();
                if (wnFilter == null) {
                    return null;
                }

                // Only tickets matching the selected winning-number filter form the history.
                List tickets = Lottery.get().getWinningNumbers().getTickets(
                    wnFilter);
                SummaryWnHistory historyCalculator = new SummaryWnHistory(tickets);
                // Only the latest draw's history is given to the filter.
                DrawWnHistory drawHistory = historyCalculator.getLatestDrawHistory();

                // Arguments follow the panel's row order: number range, difference range,
                // in-column range with the column marks, then even range.
                ticketFilter = new DiffCountFilter(drawHistory,

                    minNumbersModel.getNumber().intValue(),
                    maxNumbersModel.getNumber().intValue(),

                    minDiffModel.getNumber().intValue(),
                    maxDiffModel.getNumber().intValue(),

                    minInColumnModel.getNumber().intValue(),
                    maxInColumnModel.getNumber().intValue(),
                    UtilFactory.copyArray(this.columnsCheckList.getCheckMarks()),

                    minEvenModel.getNumber().intValue(),
                    maxEvenModel.getNumber().intValue());

            }
            else {
                new UpgradeDlg(true).create();
                return null;
            }
        }
        return ticketFilter;
    }

    /**
     * Always reports the controls as valid, so the spinner values reach buildTicketFilter as set.
     */
    protected boolean validateControls() {
        return true;
    }

    public String getHelpId() {
        return null;
    }

    /**
     * Requires createControls to have run, since the models and check list are read here; any
     * parameters object of another type fails the cast.
     */
    public void useParameters(FilterParameters parameters) {
        WnHistoryDifferencesFilterParameters p = (WnHistoryDifferencesFilterParameters) parameters;
        selectionPanel.setFilter(p.getWnFilter());
        minNumbersModel.setValue(new Integer(p.getMinNumbers()));
        maxNumbersModel.setValue(new Integer(p.getMaxNumbers()));
        minDiffModel.setValue(new Integer(p.getMinDiff()));
        maxDiffModel.setValue(new Integer(p.getMaxDiff()));
        minInColumnModel.setValue(new Integer(p.getMinInColumn()));
        maxInColumnModel.setValue(new Integer(p.getMaxInColumn()));
        minEvenModel.setValue(new Integer(p.getMinEven()));
        maxEvenModel.setValue(new Integer(p.getMaxEven()));
        // The stored marks replace the default of all columns checked.
        columnsCheckList.setCheckMarks(p.getColsToUse());
    }

    public void fillParameters(FilterParameters parameters) {
        // Mirrors useParameters field for field, so a parameters object filled here restores the
        // same panel state.
        WnHistoryDifferencesFilterParameters p = (WnHistoryDifferencesFilterParameters) parameters;
        p.setWnFilter(selectionPanel.getFilter());
        p.setMinNumbers(minNumbersModel.getNumber().intValue());
        p.setMaxNumbers(maxNumbersModel.getNumber().intValue());
        p.setMinDiff(minDiffModel.getNumber().intValue());
        p.setMaxDiff(maxDiffModel.getNumber().intValue());
        p.setMinInColumn(minInColumnModel.getNumber().intValue());
        p.setMaxInColumn(maxInColumnModel.getNumber().intValue());
        // The check-list marks are stored as returned, without the copyArray call that
        // buildTicketFilter applies.
        p.setColsToUse(columnsCheckList.getCheckMarks());
        p.setMinEven(minEvenModel.getNumber().intValue());
        p.setMaxEven(maxEvenModel.getNumber().intValue());
    }

    /**
     * Returns a new nature instance on each call.
     */
    protected FilterNature createNature() {
        return new WnHistoryDifferencesFilterModule.Nature();
    }
}
