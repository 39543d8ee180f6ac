/*
 * Builds the settings panel for a filter over winning-number history. The panel holds a selection
 * of which past draws to use and a lower and upper bound, each from 1 to the history count.
 * createControls must run before the other methods, because it creates the spinner models they
 * read. buildTicketFilter returns null when the module is disabled, the license check fails or no
 * draw selection exists. Otherwise it summarises the selected draws and passes the latest draw's
 * history and both bounds to a DifferenceCountWnHistoryFilter. useParameters and fillParameters
 * copy the selection and bounds between the panel and a WNHUniqueColDiffsFilterParameters object.
 */
package com.cyleno.wn.history.filter;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.NumberSpinnerPair;
import com.cyleno.util.UpgradeDlg;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.history.DrawWnHistory;
import com.cyleno.wn.history.SummaryWnHistory;
import com.cyleno.wn.ui.WnSelectionPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

class WnHistoryUniqueColDiffsFilterPanel extends AbstractFilterPanel {

    /**
     * The filter panel of the Winning Numbers
     */
    WnSelectionPanel selectionPanel;

    /**
     * latest draw
     */
    DrawWnHistory latestDrawHistory;

    /**
     * A spinner for the Minimal number of Unique diffs.
     */
    JSpinner minSpinner;

    /**
     * A spinner for the Maximal number of Unique diffs.
     */
    JSpinner maxSpinner;

    /**
     * Backing model of minSpinner; buildTicketFilter, useParameters and fillParameters read and
     * write the lower bound here rather than through the spinner.
     */
    SpinnerNumberModel minModel;

    /**
     * Backing model of maxSpinner, used the same way for the upper bound.
     */
    SpinnerNumberModel maxModel;
    
    /**
     * Links the two models; it is kept in a field so the link lasts as long as the panel.
     */
    NumberSpinnerPair spinnerPair;

    /**
     * Encoded texts: title, settings version, message key, label and help id.
     */
    private static String[] strings = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * Decodes a text by xor-ing each character with a rotating key.
     */
    private static String decode(String encoded) {
        // Works on a char copy of the input, which is then XOR-ed in place position by position.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key repeats every five positions: index 0 and 5 use 6, index 3 and 8 use 32,
            // index 4 and 9 use 13.
            switch (index % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning returns the shared canonical instance of the decoded text.
        return new String(chars).intern();
    }

    /**
     * Constructor
     */
    public WnHistoryUniqueColDiffsFilterPanel() {
        // The draw selection panel comes from the lottery calendar and is created before any
        // controls exist, so useParameters can reach it.
        selectionPanel = Lottery.get().getCalendar().createFullSelectionPanel(
            getSettingsVersion());
        // The inherited settingsVersion is set from the second decoded text.
        settingsVersion = strings[1];
    }

    /**
     * @see FilterPanel#getTitle()
     */
    public String getTitle() {
        return strings[0];
    }

    /**
     * @see FilterPanel#createControls(JPanel)
     */
    public void createControls(JPanel contentPanel) {

        // Starts at min(7, count) within 1..count; with 10 stored histories it starts at 7, with 5
        // it starts at 5. With a count of 0 the start of 0 lies below the minimum of 1, and
        // SpinnerNumberModel rejects that with an IllegalArgumentException, so at least one
        // history is required.
        minModel = new SpinnerNumberModel(
            Math.min(7,SummaryWnHistory.getHistoryCount()),
            1,
            SummaryWnHistory.getHistoryCount(),
            1);
        // Starts at the top of the range, so by default the range is min(7, count)..count.
        maxModel = new SpinnerNumberModel(
            SummaryWnHistory.getHistoryCount(),
            1,
            SummaryWnHistory.getHistoryCount(),
            1);
        minSpinner = new JSpinner(minModel);
        maxSpinner = new JSpinner(maxModel);

        minSpinner.setEditor(new JSpinner.NumberEditor(minSpinner));
        maxSpinner.setEditor(new JSpinner.NumberEditor(maxSpinner));

        // The selection panel sits top-left in column 0 and does not stretch.
        contentPanel.add(
            selectionPanel.getComponent(),
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                InsetsFactory.get(10, 10, 1, 5),
                0,
                0));

        // This empty label has a vertical weight of 1.0, so it takes the spare height in column 0
        // and keeps the selection panel at the top.
        contentPanel.add(
            new JLabel(),
            new GridBagConstraints(
                0,
                2,
                1,
                1,
                0.0,
                1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL,
                InsetsFactory.emptyInsets(),
                0,
                0));

        // Summarises all winning tickets so latestDrawHistory has a value as soon as the controls
        // exist; buildTicketFilter replaces it with one built from the selected draws only.
        List wins = Lottery.get().getWinningNumbers().getTickets();

        SummaryWnHistory summary = new SummaryWnHistory(wins);
        latestDrawHistory = summary.getLatestDrawHistory();

        JPanel inputPanel = new JPanel(new GridBagLayout());
        JPanel amplitudePanel = new JPanel(new GridBagLayout());
        // On row 0 the caption spans all four columns. Row 1 holds the min spinner, a separator
        // label and the max spinner in columns 1 to 3, and column 0 is left empty.
        amplitudePanel.add(
            new JLabel(strings[3]),
            new GridBagConstraints(
                0,
                0,
                4,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                InsetsFactory.get(5, 5, 5, 1),
                0,
                0));
        amplitudePanel.add(
            minSpinner,
            new GridBagConstraints(
                1,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                InsetsFactory.get(5, 1, 5, 1),
                0,
                0));
        amplitudePanel.add(
            new JLabel(Messages.getString(strings[2])),
            new GridBagConstraints(
                2,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                InsetsFactory.get(5, 1, 5, 1),
                0,
                0));
        amplitudePanel.add(
            maxSpinner,
            new GridBagConstraints(
                3,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                InsetsFactory.get(5, 1, 5, 1),
                0,
                0));
        // Only the bounds panel goes into inputPanel, at row 4, stretching horizontally.
        inputPanel.add(
            amplitudePanel,
            new GridBagConstraints(
                0,
                4,
                2,
                1,
                1.0,
                0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL,
                InsetsFactory.get(5, 5, 5, 10),
                0,
                0));
        // inputPanel fills column 1 over rows 0 to 4, beside the selection panel.
        contentPanel.add(
            inputPanel,
            new GridBagConstraints(
                1,
                0,
                1,
                5,
                0.0,
                0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH,
                InsetsFactory.emptyInsets(),
                0,
                0));
        spinnerPair = new NumberSpinnerPair(minModel, maxModel);

        remember(selectionPanel);

        remember(minSpinner);

        remember(maxSpinner);

    }

    /**
     * @see FilterPanel#buildTicketFilter(boolean)
     */
    public TicketFilter buildTicketFilter(boolean forSimulation) {
    	
    	// A static switch on the module turns off filter building entirely.
    	if(WnHistoryFilterModule.disabled)
        {
            return null;
        }
        
        Map parms = null;

        // On a failed check the upgrade dialog is shown and no filter is produced.
        if (!LicenseChecker.check(parms, Boolean.TRUE)) {
			new UpgradeDlg(true).create();
		    return null;
		}
        
        WnFilter filter = selectionPanel.getFilter();

        // Without a draw selection there is nothing to summarise, so no filter is built.
        if (filter == null) {
            return null;
        }

        // Only winning tickets that match the selection feed the summary, so the latest draw
        // history reflects the chosen draws.
        List tickets = Lottery.get().getWinningNumbers().getTickets(filter);

        SummaryWnHistory summary = new SummaryWnHistory(tickets);
        latestDrawHistory = summary.getLatestDrawHistory();

        // The bounds are read from the models when the filter is built, so later spinner changes
        // do not affect a filter that already exists.
        return new DifferenceCountWnHistoryFilter(
            latestDrawHistory,
            minModel.getNumber().intValue(),
            maxModel.getNumber().intValue());
    }

    /**
     * @see FilterPanel#validateControls()
     */
    protected boolean validateControls() {

        // Any pair of values is accepted here, with no check that min is at most max.
        return true;
    }

    /**
     * @see com.cyleno.filter.FilterPanel#getHelpId()
     */
    public String getHelpId() {
        return strings[4];
    }

    /**
     * @see com.cyleno.filter.FilterPanel#useParameters(com.cyleno.filter.FilterParameters)
     */
    public void useParameters(FilterParameters params) {
        // The cast means that only WNHUniqueColDiffsFilterParameters may be passed; any other
        // subtype throws ClassCastException.
        WNHUniqueColDiffsFilterParameters sumParms = (WNHUniqueColDiffsFilterParameters) params;

        selectionPanel.setFilter(sumParms.getWnFilter());

        Number min;
        min = new Integer(sumParms.getMinUnique());
        minModel.setValue(min);

        Number max;
        max = new Integer(sumParms.getMaxUnique());
        maxModel.setValue(max);
    }

    /**
     * @see com.cyleno.filter.FilterPanel#fillParameters(com.cyleno.filter.FilterParameters)
     */
    public void fillParameters(FilterParameters params) {

        // Mirrors useParameters: the selection and both bounds are written back from the current
        // control state.
        WNHUniqueColDiffsFilterParameters sumParms = (WNHUniqueColDiffsFilterParameters) params;

        sumParms.setWnFilter(selectionPanel.getFilter());

        sumParms.setMinUnique(minModel.getNumber().intValue());
        sumParms.setMaxUnique(maxModel.getNumber().intValue());

    }
    /**
     * @see com.cyleno.filter.AbstractFilterPanel#createNature()
     */
    protected FilterNature createNature() {
        // Supplies the module's Nature as this panel's filter nature.
        return new WNHUniqueColDiffsFilterModule.Nature();
    }
}
