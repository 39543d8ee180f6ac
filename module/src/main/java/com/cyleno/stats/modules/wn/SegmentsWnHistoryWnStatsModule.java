/*
 * Classifies each draw's main numbers into small, medium and big groups by their history diff
 * value for one segment, and shows the three counts as the record's value. createModules builds
 * one module per summary history index, and doStart fills a shared HistoryCache before update runs
 * for each record. The cache field is static and each constructor replaces it, so all modules read
 * the cache made by the last constructor call.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.stats.BackgroundFilters;
import com.cyleno.util.ReadWriteProperties;
import com.cyleno.wn.history.DrawWnHistory;
import com.cyleno.wn.history.SummaryWnHistory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingConstants;

public class SegmentsWnHistoryWnStatsModule extends AbstractWnStatsModule {

    /**
     * Shared by every instance; rebuilt by init only when the ticket list changes.
     */
    private static HistoryCache cache;
    private int segment;
    private int minMask;

    private SegmentsWnHistoryWnStatsModule(ReadWriteProperties properties, BackgroundFilters filters, int segment) {
        super(properties, filters);
        cache = new HistoryCache();
        this.segment = segment;
        // Read once per module at construction, so a later change to the lottery's mask is not
        // seen.
        minMask = Lottery.get().getMinMask();
    }

    protected void doStart() {

        super.doStart();
        // Runs after the parent start so the cache is built from the ticket list the module will
        // use.
        cache.init(wnTickets);
    }

    public void update(final int[] mainNumbers, int[] subNumbers, final int index) {
        // update the cache
        cache.update(mainNumbers, index);

        final int diffEndSmall = DrawWnHistory.getSegmentEnd(0);
        final int diffEndBig = DrawWnHistory.getSegmentEnd(1);
        int small = 0;
        int med = 0;
        int big = 0;

        // Bands are exclusive at the lower end: with segment ends of 3 and 8, a diff of 3 is
        // small, 8 is medium and 9 is big.
        for (int i = 0; i < mainNumbers.length; i++) {
            // numbers at or above the minimum mask are not counted
            if (mainNumbers[i] >= minMask) {
                continue;
            }
            final int diff = cache.getDiffValue(mainNumbers[i], getSegment());
                if (diff > diffEndBig) {
                    big++;
                } else if (diff > diffEndSmall) {
                    med++;
                } else {
                    small++;
                }
        }

        // The value holds the small, medium and big counts, in that order.
        setValue(
            index,
            new StringBuffer(String.valueOf(small)).
            append("").
            append(med).
                    append("").
                    append(big).
                    toString());
    }

    public int getHorizontalTextAlignment() {
        return SwingConstants.CENTER;
    }

    public boolean getUseMonospacedFont() {
        return true;
    }

    int getSegment() {
        return segment;
    }

    public String getHeaderValue() {
        final int value = getSegment();
        // The segment index is shown negated, so segment 2 gives -2 and segment 0 gives 0.
        return new StringBuffer(String.valueOf(Messages.getString(strings[1]))).append(strings[2]).append(value > 0 ? -value : 0).append(']').toString();
    }

    /**
     * Only way to build instances, since the constructor is private; module i uses history segment
     * i.
     */
    public static Collection createModules(ReadWriteProperties properties, BackgroundFilters filters) {

        final List result = new ArrayList(2 * SummaryWnHistory.getHistoryCount());
        for (int i = 0; i < SummaryWnHistory.getHistoryCount(); i++) {
            result.add(new SegmentsWnHistoryWnStatsModule(properties, filters, i));
        }
        return result;
    }

    public String getId() {
        return strings[0] + getSegment();
    }

    private static class HistoryCache {

        private DrawWnHistory history;
        private List tickets;

        public void init(List tickets) {
            // Rebuilds when there is no history yet, or when the list is a different object or has
            // a different size.
            if (history == null || this.tickets == null || tickets != this.tickets || tickets.size() != this.tickets.size()) {
                // Skips the first ticket when building the summary; an empty list makes subList
                // throw IndexOutOfBoundsException.
                final SummaryWnHistory summaryHistory = new SummaryWnHistory(new ArrayList(tickets.subList(1, tickets.size())));
                // Works on a copy with simulation turned off, so the summary's own draw history is
                // left unchanged.
                history = summaryHistory.getLatestDrawHistory().getCopy();
                history.setUseSimulation(false);
                this.tickets = tickets;
            }
        }

        public void update(int[] mainNumbers, int index) {
        }

        int getDiffValue(int number, int historyIndex) {
            return history.getDiffValue(number, historyIndex);
        }
    }
    /**
     * strings[0] prefixes ids, strings[1] is the message key for the header and strings[2] follows
     * it in the header.
     */
    private static String[] strings;
    static {
        final String[] strings = new String[3];
        char[] encoded;
        encoded = ("").toCharArray();
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] ^= (i % 5 == 0) ? 6 : ((i % 5 == 1) ? 'B' : ((i % 5 == 2) ? '=' : ((i % 5 == 3) ? 14 : 'U')));
        }
        strings[0] = new String(encoded).intern();
        encoded = ("").toCharArray();
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] ^= (i % 5 == 0) ? 6 : ((i % 5 == 1) ? 'B' : ((i % 5 == 2) ? '=' : ((i % 5 == 3) ? 14 : 'U')));
        }
        strings[1] = new String(encoded).intern();
        encoded = ("").toCharArray();
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] ^= (i % 5 == 0) ? 6 : ((i % 5 == 1) ? 'B' : ((i % 5 == 2) ? '=' : ((i % 5 == 3) ? 14 : 'U')));
        }
        strings[2] = new String(encoded).intern();
        SegmentsWnHistoryWnStatsModule.strings = strings;
    }
}
