/*
 * Counts, for each ticket in sorted order, how many of the lottery's numbers fall in segment 0, 1
 * and 2 of a winning-number history at each look-back depth, and feeds those counts into
 * hit-and-skip statistics. initialize sizes the arrays and doStart builds the histories,
 * statistics and labels. doUpdate is then called once per ticket index to advance the history and
 * record the counts, and doFinish closes every statistic. The stats and formats arrays line up
 * index for index: three entries per depth, then three total entries shared by all depths.
 */
package com.cyleno.stats.modules;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.stats.AbstractStatsModule;
import com.cyleno.stats.HitAndSkipStats;
import com.cyleno.stats.HitAndSkipStatsFormat;
import com.cyleno.stats.HitAndSkipStatsProvider;
import com.cyleno.stats.ReversedHitAndSkipStats;
import com.cyleno.stats.StatsDisplayer;
import com.cyleno.stats.StatsModule;
import com.cyleno.ticket.Ticket;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WnTicket;
import com.cyleno.wn.history.DrawWnHistory;
import com.cyleno.wn.history.SummaryWnHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own HitAndSkipStatsProvider, so the displayer reads the same stats and formats
 * arrays this module fills.
 */
public class WNHSegmentSizesStatsModule extends AbstractStatsModule implements HitAndSkipStatsProvider {

    /**
     * Laid out as depth 0 segments 0 to 2, then depth 1 segments 0 to 2, and so on, then three
     * totals. With a history count of 2 that is 9 entries, and indices 6 to 8 are the totals.
     */
    private ReversedHitAndSkipStats[] stats;
    private HitAndSkipStatsFormat[] formats;
    /**
     * These point at the last three stats entries. They are set in doStart, so they are null until
     * then.
     */
    private ReversedHitAndSkipStats firstExtraStats;
    private ReversedHitAndSkipStats secondExtraStats;
    private ReversedHitAndSkipStats thirdExtraStats;
    /**
     * A copy of the played tickets in reverse winning-number order, which doUpdate reads by the
     * idx it is given.
     */
    private List tickets;
    /**
     * doUpdate advances this one ticket at a time. It starts from the tickets found before
     * ticketsToPlay, or from an empty list when none are found.
     */
    private DrawWnHistory currentHistory;
    private DrawWnHistory allHistory;
    private Ticket ticket;

    public void initialize() throws ApplicationException {
        super.initialize();

        // The arrays are sized here but filled in doStart, so doStart must run before any update
        // or getter result is used.
        stats = new ReversedHitAndSkipStats[SummaryWnHistory.getHistoryCount() * 3 + 3];
        formats = new HitAndSkipStatsFormat[SummaryWnHistory.getHistoryCount() * 3 + 3];
        ticket = Lottery.get().createTicket();
    }

    protected void doStart(List ticketsToPlay) {
        this.tickets = new ArrayList(ticketsToPlay);
        Collections.sort(tickets, Lottery.get().getWinningNumbers().getTicketReverseOrderComparator());

        List winningTickets = UtilFactory.findPreviousTickets(ticketsToPlay);
        if (winningTickets != null) {
            currentHistory = new SummaryWnHistory(winningTickets).getLatestDrawHistory();
        } else {
            currentHistory = new SummaryWnHistory(new ArrayList(1)).getLatestDrawHistory();
        }
        allHistory = new SummaryWnHistory(new ArrayList(ticketsToPlay)).getLatestDrawHistory();

        int size = Lottery.get().getNumberRange();
        for (int i = 0; i < stats.length; i++) {
            // Each statistic gets one slot per value from 0 to the number range, since a segment
            // count can be anywhere from zero up to every number in the range.
            stats[i] = new ReversedHitAndSkipStats(size + 1);
        }
        for (int i = 0; i < SummaryWnHistory.getHistoryCount(); i++) {
            // Depth labels count backwards: depth 0 reads "0" and depth 2 reads "-2". All three
            // segments of a depth share one label.
            formats[i * 3] = new LabelFormat(String.valueOf(-i));
            formats[i * 3 + 1] = new LabelFormat(String.valueOf(-i));
            formats[i * 3 + 2] = new LabelFormat(String.valueOf(-i));
        }
        // The three total entries share one message label.
        formats[(formats.length - 3)] = new LabelFormat(Messages.getString(texts[4]));
        formats[(formats.length - 2)] = new LabelFormat(Messages.getString(texts[4]));
        formats[(formats.length - 1)] = new LabelFormat(Messages.getString(texts[4]));
        firstExtraStats = stats[(stats.length - 3)];
        secondExtraStats = stats[(stats.length - 2)];
        thirdExtraStats = stats[(stats.length - 1)];
    }

    protected void doUpdate(int[] highRawTicket, int[] lowRawTicket, boolean[] highTicket, long profit) {
    }

    protected void doFilter(int[] highRawTicket, int[] lowRawTicket, boolean[] highTicket, long profit) {
    }

    protected void doUpdate(int[] highRawTicket, int[] lowRawTicket, int idx) {
        // The history is advanced by the ticket before idx, so the counts at idx reflect only
        // earlier tickets in the sorted order. At idx 0 the starting history is used unchanged.
        if (idx > 0) {
            WnTicket lastTicket = (WnTicket) tickets.get(idx - 1);
            currentHistory.increment(lastTicket);
        }
        int num = Lottery.get().getMinNumber();
        int maxNumber = Lottery.get().getMaxNumber();

        for (int k = 0; k < SummaryWnHistory.getHistoryCount(); k++) {
            int w0 = 0;
            int w1 = 0;
            int w2 = 0;
            for (int j = num; j <= maxNumber; j++) {
                // Segment values other than 0, 1 and 2 are counted in none of the three, so w0 +
                // w1 + w2 can be less than the count of numbers.
                int history = currentHistory.getSegmentForNumber(j, k);
                if (history == 0) {
                    w0++;
                } else if (history == 1) {
                    w1++;
                } else if (history == 2) {
                    w2++;
                }
            }
            stats[k * 3].hitWn(w0);
            stats[k * 3 + 1].hitWn(w1);
            stats[k * 3 + 2].hitWn(w2);

            // The total stats get one hit per depth on each update. With a history count of 3,
            // each gets three hits before the single step below.
            firstExtraStats.hitWn(w0);
            secondExtraStats.hitWn(w1);
            thirdExtraStats.hitWn(w2);
            // wnStats is inherited. When it is set, the same counts are also added to the overall
            // totals.
            if (wnStats) {
                stats[k * 3].hitTotal(w0);
                stats[k * 3 + 1].hitTotal(w1);
                stats[k * 3 + 2].hitTotal(w2);
                firstExtraStats.hitTotal(w0);
                secondExtraStats.hitTotal(w1);
                thirdExtraStats.hitTotal(w2);
            }
        }
        // Stepping once after all depths ends this ticket for every statistic, totals included.
        for (int i = 0; i < stats.length; i++) {
            stats[i].stepWn();
        }
    }

    protected void doFinish() {
        int i = 0;
        // Every statistic, totals included, is finished exactly once.
        while (i < stats.length) {
            stats[i++].finishWn();
        }
    }

    public String getId() { return texts[3]; }
    public StatsModule getModule() { return this; }
    /**
     * Each call builds a new displayer tied to this module.
     */
    public StatsDisplayer[] getDisplayers() { return new StatsDisplayer[] { new SegmentSizesDisplayer(this)}; }
    public HitAndSkipStats[] getStats() { return stats; }
    public HitAndSkipStatsFormat[] getFormat() { return formats; }

    private static class LabelFormat extends HitAndSkipStatsFormat {

        private String label;
        /**
         * Resolved once when the class loads and used as a message key. The label is appended
         * after the message it looks up.
         */
        private static String prefixKey = unmask("");

        public LabelFormat(String label) {
            this.label = label;
        }

        public String getComboName() {
            return String.valueOf(Messages.getString(prefixKey)) + label;
        }

        public Object formatCombo(int k, HitAndSkipStats stats) {
            // The combination value is the slot index itself, so slot k is shown as the count k.
            return new Integer(k);
        }

        /** Reverses the XOR masking applied to the stored text. */
        private static String unmask(String masked) {
            // Each character is XORed with a key that repeats every five positions, and the result
            // is interned.
            char[] chars = masked.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 102;
                        break;
                    case 1:
                        key = 18;
                        break;
                    case 2:
                        key = 8;
                        break;
                    case 3:
                        key = 88;
                        break;
                    default:
                        key = 25;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }

    public boolean isApplicable() {
        // The module is offered only when the license check passes, the property named by texts[0]
        // differs from texts[1], and a ticket holds as many numbers as a winning draw.
        boolean enabled = LicenseChecker.checkLicense(null, null, null);
        if (enabled) {
            enabled = !texts[1].equals(LicenseChecker.getProperty(null, null, texts[0]));
            if (enabled) {
                enabled = Lottery.get().getTicketNumberCount() == Lottery.get().getWinningNumbers().getTicketNumberCount();
            }
        }
        return enabled;
    }

    public String getDisplayName() {
        return Messages.getString(texts[2]);
    }

    public HitAndSkipStats[] getHitAndSkipStats() {
        return stats;
    }

    /**
     * Filled once by the static block below. Index 0 is a property key, 1 the value it is compared
     * with, 2 the display-name key, 3 the id, and 4 the key for the total label.
     */
    private static String[] texts;

    static {
        String[] values = new String[5];
        values[0] = unmask("");
        values[1] = unmask("");
        values[2] = unmask("");
        values[3] = unmask("");
        values[4] = unmask("");
        texts = values;
    }

    /** Reverses the XOR masking applied to the stored texts. */
    private static String unmask(String masked) {
        // Same scheme as LabelFormat.unmask, with its own cycle of five keys.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
