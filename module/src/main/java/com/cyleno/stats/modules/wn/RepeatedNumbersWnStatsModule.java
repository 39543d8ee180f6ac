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
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public abstract class RepeatedNumbersWnStatsModule extends AbstractPredictableWnStatsModule implements DataSetValuesProvider {

    // XXX how many prev. tickets to use
    int prevCount = getProperties().getInt(keyPrefix + getDefaultPrevCount(), getDefaultPrevCount());
    private static final String keyPrefix;
    static {
        final char[] encoded = ("")
            .toCharArray();
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] ^= (i % 5 == 0) ? '<' : ((i % 5 == 1) ? 's' : ((i % 5 == 2) ? 'x' : ((i % 5 == 3) ? 'i' : '\u000b')));
        }
        keyPrefix = new String(encoded).intern();
    }

    public RepeatedNumbersWnStatsModule(ReadWriteProperties properties, BackgroundFilters backgroundFilters) {
        super(properties, backgroundFilters);
    }

    public void update(int[] mainNumbers, int[] subNumbers, int index) {

        if (index >= wnTickets.size() - getPrevCount()) {
            setValue(index, NaValue.NA);
            return;
        }

        final MatchResult matchResult = calculateMatch(mainNumbers, index + 1, getPrevCount());
        setValue(index, new NumberWrapper(new Integer(matchResult.matchCount)));
        setTooltip(index, matchResult.matchNumbers);
    }

    protected int getPrevCount() {
        return prevCount;
    }

    void setPrevCount(int prevCount) {
        this.prevCount = prevCount;
        getProperties().set(keyPrefix + getDefaultPrevCount(), this.prevCount);
    }

    protected abstract int getDefaultPrevCount();

    public String getHeaderValue() {
        return Messages.format(strings[1], new Integer(getPrevCount()));
    }

    public String getId() {
        return strings[0] + getPrevCount();
    }

    protected MatchResult calculateMatch(int[] numbers, int start, int range) {
        final List matchNumbers = new ArrayList(numbers.length);
        for (int i = start; i < start + range; i++) {
            final WnTicket tmpTicket = (WnTicket)wnTickets.get(i);
            final int[] nums = StatsManager.extractTicketNumbers(tmpTicket, null);

            for (int j = 0; j < numbers.length; j++) {
                for (int k = 0; k < nums.length; k++) {
                    if (numbers[j] == nums[k]) {
                        Integer tmp = new Integer(numbers[j]);
                        if (!matchNumbers.contains(tmp)) {
                            matchNumbers.add(tmp);
                        }
                    }
                }
            }
        }

        MatchResult result = new MatchResult();
        result.matchCount = matchNumbers.size();

        if (!matchNumbers.isEmpty()) {

            Collections.sort(matchNumbers);

            final StringBuffer bf = new StringBuffer(matchNumbers.size() * 3);
            for (int i = 0; i < matchNumbers.size(); i++) {
                bf.append(matchNumbers.get(i));
                if (i < matchNumbers.size() - 1) {
                    bf.append(',');
                }
            }
            result.matchNumbers = bf.toString();
        }

        return result;
    }

    public static class Repeated1WnStatsModule extends RepeatedNumbersWnStatsModule {

        public static final int DEFAULT_PREV_COUNT = 1;

        public Repeated1WnStatsModule(ReadWriteProperties properties, BackgroundFilters backgroundFilters) {
            super(properties, backgroundFilters);
        }

        protected int getDefaultPrevCount() {
            return DEFAULT_PREV_COUNT;
        }
    }

    public static class Repeated3WnStatsModule extends RepeatedNumbersWnStatsModule {

        public static final int DEFAULT_PREV_COUNT = 3;

        public Repeated3WnStatsModule(ReadWriteProperties properties, BackgroundFilters backgroundFilters) {
            super(properties, backgroundFilters);
        }

        protected int getDefaultPrevCount() {
            return DEFAULT_PREV_COUNT;
        }
    }

    public static class Repeated5WnStatsModule extends RepeatedNumbersWnStatsModule {

        public static final int DEFAULT_PREV_COUNT = 5;

        public Repeated5WnStatsModule(ReadWriteProperties properties, BackgroundFilters backgroundFilters) {
            super(properties, backgroundFilters);
        }

        protected int getDefaultPrevCount() {
            return DEFAULT_PREV_COUNT;
        }
    }

    public static class Repeated10WnStatsModule extends RepeatedNumbersWnStatsModule {

        public static final int DEFAULT_PREV_COUNT = 10;

        public Repeated10WnStatsModule(ReadWriteProperties properties, BackgroundFilters backgroundFilters) {
            super(properties, backgroundFilters);
        }

        protected int getDefaultPrevCount() {
            return DEFAULT_PREV_COUNT;
        }
    }

    private static class MatchResult {

        int matchCount;
        String matchNumbers;
    }

    public OptionsPanel createExtraOptionsPanel() {
        return new RepeatedNumbersOptionsPanel(this);
    }

    private static class RepeatedNumbersOptionsPanel extends AbstractOptionsPanelImpl {

        SpinnerNumberModel spinnerModel;
        final RepeatedNumbersWnStatsModule owner;

        public RepeatedNumbersOptionsPanel(RepeatedNumbersWnStatsModule owner) {
            this.owner = owner;
            setLayout(new GridBagLayout());
            spinnerModel = new SpinnerNumberModel(owner.getPrevCount(), 1, 300, 1);
            final JSpinner spinner = new JSpinner(spinnerModel);
            add(new JLabel(Messages.getString(strings[1])), new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(0, 0, 0, 1), 0, 0));
            add(spinner, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(0, 1, 0, 0), 0, 0));
            add(new JLabel(), new GridBagConstraints(2, 0, 1, 1, 1.0d, 0.0d, GridBagConstraints.CENTER, GridBagConstraints.NONE, InsetsFactory.emptyInsets(), 0, 0));
        }

        public void apply() {
            owner.setPrevCount(spinnerModel.getNumber().intValue());
            fireChangeEvent(strings[0], -1, owner.getPrevCount());
        }

        private static String[] strings;
        static {
            final String[] strings = new String[2];
            char[] encoded;
            encoded = ("").toCharArray();
            for (int i = 0, len = encoded.length; i < len; i++) {
                encoded[i] ^= (i % 5 == 0) ? '3' : ((i % 5 == 1) ? '1' : ((i % 5 == 2) ? '\u001a' : ((i % 5 == 3) ? 'k' : '{')));
            }
            strings[0] = new String(encoded).intern();
            encoded = ("").toCharArray();
            for (int i = 0, len = encoded.length; i < len; i++) {
                encoded[i] ^= (i % 5 == 0) ? '3' : ((i % 5 == 1) ? '1' : ((i % 5 == 2) ? '\u001a' : ((i % 5 == 3) ? 'k' : '{')));
            }
            strings[1] = new String(encoded).intern();
            RepeatedNumbersOptionsPanel.strings = strings;
        }
    }

    public String formatDataSetValue(int dataSetIndex, double value) {
        return String.valueOf((int)value);
    }

    public String getDataSetName() {
        return getHeaderValue();
    }

    public double getDataSetValueAt(int recordIndex) {
        return ((NumberWrapper)getValue(recordIndex)).intValue();
    }

    /**
     * {@inheritDoc}
     */
    public String getRangeTrackingID() {
        return null;
    }

    public Collection getDataSets() {
        List list = new ArrayList(1);
        list.add(createDefaultDataSet(this));
        return list;
    }

    public String getFilterId() {
        return null;
    }
    private static String[] strings;
    static {
        final String[] strings = new String[2];
        char[] encoded;
        encoded = ("").toCharArray();
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] ^= (i % 5 == 0) ? '<' : ((i % 5 == 1) ? 's' : ((i % 5 == 2) ? 'x' : ((i % 5 == 3) ? 'i' : '\u000b')));
        }
        strings[0] = new String(encoded).intern();
        encoded = ("").toCharArray();
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] ^= (i % 5 == 0) ? '<' : ((i % 5 == 1) ? 's' : ((i % 5 == 2) ? 'x' : ((i % 5 == 3) ? 'i' : '\u000b')));
        }
        strings[1] = new String(encoded).intern();
        RepeatedNumbersWnStatsModule.strings = strings;
    }
}
