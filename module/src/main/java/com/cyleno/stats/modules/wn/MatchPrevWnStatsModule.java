/*
 * Measures, for each drawn ticket, the most numbers it shares with any one of the tickets that
 * follow it in the ticket list, over a window whose size is configurable. Three nested subclasses
 * differ only in their default window of 5, 15 or 30. The window size is read from properties in
 * the constructor and is written back through setPrevCount when the options panel is applied.
 * update calls calculateMatch, stores the best count as the value and the matched numbers as the
 * tooltip. Header and id both include the current window size.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.Messages;
import com.cyleno.stats.BackgroundFilters;
import com.cyleno.stats.StatsManager;
import com.cyleno.ui.util.AbstractOptionsPanelImpl;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.OptionsPanel;
import com.cyleno.util.NaValue;
import com.cyleno.util.NumberWrapper;
import com.cyleno.util.ReadWriteProperties;
import com.cyleno.wn.WnTicket;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public abstract class MatchPrevWnStatsModule extends
        AbstractPredictableWnStatsModule implements DataSetValuesProvider {

    public static class Match5PrevWnStatsModule extends MatchPrevWnStatsModule {

        public Match5PrevWnStatsModule(ReadWriteProperties properties,
                BackgroundFilters filters) {
            super(properties, filters);
        }

        protected int getDefaultPrevCount() {
            return 5;
        }

    }

    public static class Match15PrevWnStatsModule extends MatchPrevWnStatsModule {

        public Match15PrevWnStatsModule(ReadWriteProperties properties,
                BackgroundFilters filters) {
            super(properties, filters);
        }

        protected int getDefaultPrevCount() {
            return 15;
        }

    }

    public static class Match30PrevWnStatsModule extends MatchPrevWnStatsModule {

        public Match30PrevWnStatsModule(ReadWriteProperties properties,
                BackgroundFilters filters) {
            super(properties, filters);
        }

        protected int getDefaultPrevCount() {
            return 30;
        }

    }

    /**
     * The default window size is appended to this prefix, so each subclass keeps its own stored
     * window size.
     */
    private static final String propertyKeyPrefix;
    private static String[] strings;
    int prevCount;

    static {
        propertyKeyPrefix = decode("");
        strings = new String[] { decode(""), decode("") };
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public MatchPrevWnStatsModule(ReadWriteProperties properties,
            BackgroundFilters filters) {
        super(properties, filters);
        // Called from the constructor, so getDefaultPrevCount runs on the subclass before the
        // subclass's own fields are set; the shown overrides return constants and do not depend on
        // them.
        prevCount = getProperties().getInt(
                propertyKeyPrefix + getDefaultPrevCount(),
                getDefaultPrevCount());
    }

    public void update(int[] ticketNumbers, int[] reserveNumbers, int i) {
        // Indexes i+1 through i+prevCount must exist. With 100 tickets and a window of 5, index 94
        // compares against 95..99, while 95 and later get NA.
        if (i >= wnTickets.size() - getPrevCount())
            setValue(i, NaValue.NA);
        else {
            MatchResult match = calculateMatch(ticketNumbers, i + 1,
                    getPrevCount());
            setValue(i, new NumberWrapper(new Integer(match.count)));
            // The tooltip is null when no ticket in the window shares any number.
            setTooltip(i, match.tooltip);
        }
    }

    protected int getPrevCount() {
        return prevCount;
    }

    /**
     * Stores and persists the new size but does not recompute values; callers such as the options
     * panel must trigger that themselves.
     */
    void setPrevCount(int prevCount) {
        this.prevCount = prevCount;
        getProperties().set(
                propertyKeyPrefix + getDefaultPrevCount(),
                this.prevCount);
    }

    protected abstract int getDefaultPrevCount();

    public String getHeaderValue() {
        return Messages.format(strings[0], new Integer(
                getPrevCount()));
    }

    public String getId() {
        // The id changes with the window size, so anything keyed by it sees a different id after
        // the size is changed.
        return new StringBuffer(strings[1]).append(
                getPrevCount()).toString();
    }

    /**
     * Scans tickets from index from up to from+prevs-1. For each one, it counts how many of
     * ticketNumbers appear in that ticket's numbers. It keeps the highest count and the matched
     * numbers, joined by commas, as the tooltip. Because the comparison is strict, ties keep the
     * earliest ticket in the window. For example, with ticketNumbers 4,9,20 and window tickets
     * {1,4,7} and {4,9,30}, the first gives count 1, the second count 2 with tooltip "4,9".
     */
    protected MatchResult calculateMatch(int[] ticketNumbers, int from,
            int prevs) {
        ArrayList matchedNumbers = new ArrayList(ticketNumbers.length);
        int maxCount = 0;
        StringBuffer tooltip = null;

        for (int i = from; i < from + prevs; i++) {
            WnTicket wnTicket = (WnTicket) wnTickets.get(i);
            int count = 0;
            matchedNumbers.clear();
            // The second argument is null, so only the ticket's main numbers are compared.
            int[] last = StatsManager.extractTicketNumbers(wnTicket, null);
            for (int j = 0; j < ticketNumbers.length; j++) {
                {
                    int value = ticketNumbers[j];
                    for (int rev = 0; rev < last.length; rev++)
                        if (value == last[rev]) {
                            count++;
                            matchedNumbers.add(new Integer(ticketNumbers[j]));
                        }
                }
            }
            if (count > maxCount) {
                // found
                maxCount = count;
                // The capacity is only a size hint; the buffer grows as needed.
                tooltip = new StringBuffer(maxCount * 3);
                for (int j = 0; j < matchedNumbers.size(); j++) {
                    tooltip.append(matchedNumbers.get(j));
                    if (j < matchedNumbers.size() - 1)
                        tooltip.append(',');
                }
            }
        }

        MatchResult result = new MatchResult();
        result.count = maxCount;
        if (tooltip != null)
            result.tooltip = tooltip.toString();
        return result;
    }

    private static class MatchResult {
        int count;
        String tooltip;
    }

    private static class PrevCountOptionsPanel extends
            AbstractOptionsPanelImpl {
        final MatchPrevWnStatsModule owner;
        SpinnerNumberModel spinnerModel;
        private static String[] panelStrings;

        static {
            panelStrings = new String[] { decode(""), decode("") };
        }

        // XOR-decodes an obfuscated string literal
        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 116;
                        break;
                    case 1:
                        key = 26;
                        break;
                    case 2:
                        key = 108;
                        break;
                    case 3:
                        key = 26;
                        break;
                    default:
                        key = 97;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

        public PrevCountOptionsPanel(MatchPrevWnStatsModule module) {
            owner = module;
            setLayout(new GridBagLayout());
            // The spinner starts at the current window size and allows 1 to 1000 in steps of 1.
            spinnerModel = new SpinnerNumberModel(module.getPrevCount(), 1,
                    1000, 1);
            JSpinner spinner = new JSpinner(spinnerModel);
            add(new JLabel(Messages
                    .getString(panelStrings[1])),
                    new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                            InsetsFactory.get(0, 0, 0, 1), 0, 0));
            add(spinner, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    InsetsFactory.get(0, 1, 0, 0), 0, 0));
            // This empty label has horizontal weight 1, so it takes up spare width and keeps the
            // label and spinner packed to the left.
            add(new JLabel(), new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    InsetsFactory.emptyInsets(), 0, 0));
        }

        /**
         * The new size is stored before the change event fires, so listeners read the updated
         * value; -1 is passed as the old value.
         */
        public void apply() {
            owner.setPrevCount(spinnerModel.getNumber().intValue());
            fireChangeEvent(panelStrings[0],
                    -1, owner.getPrevCount());
        }
    }

    public OptionsPanel createExtraOptionsPanel() {
        return new PrevCountOptionsPanel(this);
    }

    public String formatDataSetValue(int i, double value) {
        // Truncates the plotted value to a whole match count and ignores the index.
        return String.valueOf((int) value);
    }

    public String getDataSetName() {
        return getHeaderValue();
    }

    public double getDataSetValueAt(int i) {
        // Expects a NumberWrapper at the index; indexes that update set to NA hold a different
        // type.
        return ((NumberWrapper) getValue(i)).intValue();
    }

    public Collection getDataSets() {
        ArrayList result = new ArrayList(1);
        result.add(createDefaultDataSet(this));
        return result;
    }

    public String getFilterId() {
        return null;
    }

    public String getRangeTrackingID() {
        return null;
    }

}
