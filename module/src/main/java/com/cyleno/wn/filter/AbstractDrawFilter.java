/*
 * Decides whether a draw date passes a filter. It uses parallel day-index and label-index arrays,
 * a flag that accepts every draw and a flag that keeps only jackpot winners. Subclasses add their
 * own selection over a draw list and their descriptions, and call accept for each date. The
 * constructor copies the arrays and, when a WinningNumbersImpl instance exists, derives from its
 * schedule whether draws with a negative day index may pass. formatSelectedDrawLabels builds the
 * label text that subclass toString methods append. isEqual and superHashCode cover the shared
 * state so subclasses can build equals and hashCode on top of them.
 */
package com.cyleno.wn.filter;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.wn.DayOfWeek;
import com.cyleno.wn.DrawDateImpl;
import com.cyleno.wn.DrawSchedule;
import com.cyleno.wn.WinningNumbersImpl;

import java.util.ArrayList;
import java.util.Iterator;

import org.openide.util.NbBundle;

/** Base implementation of DrawFilter. Take into account days of week the
 * winning numbers can be drawn, supported lotteries and selected day
 * and draws.
 */
public abstract class AbstractDrawFilter extends DrawFilter {
    
    /**
     * Filter type identifiers: getType in subclasses returns one of these, and customizers pass
     * the same constant to their superclass as their type.
     */
    protected static final String FT_ALL = "all";
    protected static final String FT_LATEST = "latest";
    protected static final String FT_LATEST_RANGE = "latest_range";
    protected static final String FT_ALL_EXCEPT = "all_except";
    protected static final String FT_OLDEST = "oldest";
    protected static final String FT_DATE_RANGE = "date_range";
    protected static final String FT_NTH_DRAW = "nth_draw";
    protected static final String FT_MONTHS = "months";
    protected static final String FT_WEEKS = "weeks";
    
    /**
     * Creates default draw filter.
     *
     * @param schedule draw schedule
     *
     * @return draw filter
     */
    public static AbstractDrawFilter createDefault(DrawSchedule schedule) {
        // Builds a LatestDrawFilter with no day/label pairs, with all draws accepted and no
        // jackpot restriction; the schedule argument is not read.
        return new LatestDrawFilter(new int[0], new int [0], true, false, 10);
    }

    /**
     * Day indices into the schedule's days of week, paired by position with labels: entry i means
     * day days[i] with label labels[i]. The constructor guarantees equal lengths and no negative
     * entries.
     */
    private final int[] days;

    /**
     * Label indices, compared against a date's draw id in accept; they are not range-checked here,
     * and formatSelectedDrawLabels skips out-of-range ones.
     */
    private final int[] labels;

    /**
     * When true, accept ignores days and labels and applies only the jackpot restriction.
     */
    private final boolean acceptAllDraws;
    /**
     * Derived in the constructor rather than passed in, so isEqual and superHashCode leave it out.
     */
    private final boolean acceptOutOfOrderDraws;
    
    private final boolean jackpotWinnersOnly;


    protected AbstractDrawFilter(int[] days, int[] labels, boolean acceptAllDraws, boolean jackpotWinnersOnly) {
        // Checked before copying so that a mismatched pair never reaches the index loops in accept
        // and isAccepted.
        if (days.length != labels.length) {
            throw new IllegalArgumentException("The length of days array " +
                    "doesn't match the length of labels array: days=" + days.length + ", labels=" + labels.length);
        }

        this.days = Utilities.copyArray(days);
        this.labels = Utilities.copyArray(labels);

        // check days
        for (int d : days) {
            if (d < 0) {
                throw new IllegalArgumentException("Invalid day index: " + d);
            }
        }

        this.acceptAllDraws = acceptAllDraws;

        // Stays false without a WinningNumbersImpl instance or with no labels. Example: labels
        // {0,0,0} and days {0,2,4} under a schedule with 3 draw days gives true; labels {0,1}
        // gives false whatever the days.
        boolean outOfOrder = false;
        WinningNumbersImpl wni = WinningNumbersImpl.getInstance();
        if (null != wni) {
            DrawSchedule schedule = WinningNumbersImpl.getInstance().getDrawSchedule();
            if (labels.length > 0) {
                // all selected draws use the same label
                boolean isSameLabel = true;
                for (int i = 0; i < labels.length - 1; i++) {
                    if (labels[i] != labels[i + 1]) {
                        isSameLabel = false;
                        break;
                    }
                }

                if (isSameLabel) {
                    // day index rotation can be handled only when filter
                    // supports all days of week the draw can take place
                    outOfOrder = schedule.getDrawDayCount() == days.length;
                }
            }
        }
        this.acceptOutOfOrderDraws = outOfOrder;
        this.jackpotWinnersOnly = jackpotWinnersOnly;
    }

    @Override
    public TicketConfig getDrawConfig() {
        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        if (null == wn) {
            return Lottery.getCurrent().getDrawConfig();
        } else {
            return wn.getDrawConfig();
        }

    }

    /** Gets draw filter description. The returned description doesn't
     * contain a number of selected draws.
     *
     * @return draw filter description
     */
    public abstract String toString(DrawSchedule schedule);

    /** Gets draw filter description.
     *
     * @param selectedDrawCount number of selected draws
     *
     * @return draw filter description
     */
    public abstract String toString(DrawSchedule schedule, int selectedDrawCount);

    /** Gets draw filter type. The filter type string doesn't contain
     * day and label specification.
     *
     * @return draw filter type
     */
    public abstract String getType();

    @Override
    public String toString() {
         WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        if (null != wn) {
            DrawSchedule schedule = wn.getDrawSchedule();
            return toString(schedule);
        } else {
            return NbBundle.getMessage(AbstractDrawFilter.class,  "Descr_Unknown");
        }
    }

    /**
     * The jackpot check runs first, and its result is carried into every later true return, so a
     * non-winner is rejected even when its day and label match.
     */
    public final boolean accept(DrawDateImpl date) {

        boolean accepted = true;
        if (jackpotWinnersOnly) {

            accepted = date.isJackpotWinner();
        }

        if (acceptAllDraws) {
            return accepted;
        }

        // With no day/label pairs, only dates with a negative draw id or day index pass.
        if (days.length == 0) {
            // all draws supported by all draw days are not accepted except
            // draws with negative drawId or dayIndex
            return ((date.getDrawId() < 0 || date.getDayIndex() < 0) && accepted);
        }

        int dayIndex = date.getDayIndex();

        // show all numbers supported on particular draw day
        for (int i = 0; i < days.length; i++) {
            // Example: days {1,3}, labels {0,0}; a date with day index 3 and draw id 0 matches the
            // second pair. A date with day index -1 and draw id 0 matches only when
            // acceptOutOfOrderDraws is set.
            if ((dayIndex == days[i] || (acceptOutOfOrderDraws && dayIndex < 0))
                    && labels[i] == date.getDrawId()) {
                return accepted;
            }
        }

        return false;
    }

    /** Formats draw labels associated with this filter.
     *
     * @return draw labels
     */
    protected final String formatSelectedDrawLabels(DrawSchedule schedule) {

        // With all draws accepted, the text describes the schedule itself rather than the selected
        // pairs.
        if (acceptAllDraws) {
            StringBuilder buffer = new StringBuilder();

            if (jackpotWinnersOnly) {
                buffer.append("[$] ");
            }

            DayOfWeek[] week = schedule.getDaysOfWeek();
            int counter = 0;

            if (isDrawDayVisibleInCustomizer(schedule)) {

                for (DayOfWeek day : week) {
                    int[] drawLabels = schedule.getDrawsFor(day);

                    // A day with a single draw is named only for weeks of 2 to 6 days. A day with
                    // several draws lists each label, prefixed by the day name when the week has
                    // more than one day.
                    if (drawLabels.length == 1) {

                        if (week.length > 1 && week.length < 7) {

                            if (counter++ > 0) {
                                buffer.append(", ");
                            }

                            buffer.append( day.toString());
                        }

                    } else {

                        for (int lblIndex : drawLabels) {

                            if (counter++ > 0) {
                                buffer.append(", ");
                            }

                            if (week.length > 1) {
                                buffer.append(day.toString());
                                buffer.append(" ");
                            }

                            String lbl = schedule.getDrawLabel(lblIndex);
                            buffer.append(lbl);
                        }

                    }
                }

            } else {
                // When days are hidden, all schedule labels are listed, but only for 2 to 70
                // labels; otherwise only the jackpot marker, if any, remains.
                if (schedule.getDrawLabelCount() > 1 && schedule.getDrawLabelCount() <= 70) {

                    String[] drawLabels = schedule.getDrawLabels();

                    for (int i = 0; i < drawLabels.length; i++) {
                        buffer.append(drawLabels[i]);

                        if (i < drawLabels.length - 1) {
                            buffer.append(", ");
                        }
                    }
                }

            }

            return buffer.toString();
        }

        StringBuilder res = new StringBuilder();

        if (jackpotWinnersOnly) {
            res.append("[$] ");
        }

        int counter = 0;

        DayOfWeek[] daysOfWeek = schedule.getDaysOfWeek();
        String[] drawLabels = schedule.getDrawLabels();
        int drawLabelCount = schedule.getDrawLabelCount();

        if (isDrawDayVisibleInCustomizer(schedule)) {

            for (int i = 0; i < days.length; i++) {

                // days[i] indexes daysOfWeek directly, so each stored day index must be below the
                // schedule's day count or an ArrayIndexOutOfBoundsException follows.
                DayOfWeek day = daysOfWeek[days[i]];
                String lbl = null;

                if (labels[i] >= 0 && labels[i] < drawLabels.length) {
                    lbl = drawLabels[labels[i]];
                }

                // counter also increases inside the loop, but only whether it is above zero
                // matters, so a separator precedes every entry after the first.
                if (counter++ > 0) {
                    res.append(", ");
                }

                if (isDrawDayVisibleInCustomizer(schedule)) {
                    res.append(day.toString());
                    counter++;
                }

                if (drawLabelCount > 1 && lbl != null) {

                    if (isDrawDayVisibleInCustomizer(schedule)) {
                        res.append(" ");
                    }

                    res.append(lbl);
                    counter++;
                }
            }
        } else {

            // Without visible days, repeated labels collapse in first-seen order. Example: labels
            // {2,0,2} yields label 2 followed by label 0.
            ArrayList<Integer> uniqueLabels = new ArrayList<Integer>(labels.length);

            for (int lbl : labels) {
                if (!uniqueLabels.contains(lbl)) {
                    uniqueLabels.add(lbl);
                }
            }

            for (Iterator it = uniqueLabels.iterator(); it.hasNext();) {
                int lblIndex = (Integer)it.next();

                if (lblIndex >= 0 && lblIndex < drawLabels.length) {

                    String lbl = drawLabels[lblIndex];

                    if (counter++ > 0) {
                        res.append(", ");
                    }

                    res.append(lbl);

                }
            }

        }

        return res.toString();
    }

    final boolean isAcceptAllDraws() {
        return acceptAllDraws;
    }

    final boolean isJackpotWinnersOnly() {
        return jackpotWinnersOnly;
    }

    /**
     * Exact day/label pair match, without the jackpot, all-draws or out-of-order rules that accept
     * applies.
     */
    final boolean isAccepted(int dayIndex, int labelIndex) {
        for (int i = 0; i < days.length; i++) {
            if (dayIndex == days[i] && labelIndex == labels[i]) {
                return true;
            }
        }

        return false;
    }

    protected final int[] getDays() {
        return Utilities.copyArray(days);
    }

    protected final int[] getLabels() {
        return Utilities.copyArray(labels);
    }

    /**
     * Arrays are compared position by position, so the same pairs in a different order are not
     * equal.
     */
    public final boolean isEqual(final AbstractDrawFilter other) {
        if (this.days.length != other.days.length) {
            return false;
        }

        for (int i = 0; i < days.length; i++) {
            if (days[i] != other.days[i]) {
                return false;
            }
        }

        if (this.labels.length != other.labels.length) {
            return false;
        }

        for (int i = 0; i < labels.length; i++) {
            if (labels[i] != other.labels[i]) {
                return false;
            }
        }

        return this.acceptAllDraws == other.acceptAllDraws && this.jackpotWinnersOnly == other.jackpotWinnersOnly;
    }

    /**
     * Hashes the same fields that isEqual compares, so filters that isEqual treats as equal get
     * the same hash.
     */
    protected final int superHashCode() {
        int hash = 3;
        for (int d : days) {
            hash = 97 * hash + d;
        }
        for (int lbl : labels) {
            hash = 97 * hash + lbl;
        }

        hash = 97 * hash + (this.acceptAllDraws ? 1 : 0);
        hash = 97 * hash + (this.jackpotWinnersOnly ? 1 : 0);
        return hash;
    }

    /** Checks whether draw day is visible in customizer.
     *
     * @return draw day is visible in customizer
     */
    static boolean isDrawDayVisibleInCustomizer(DrawSchedule schedule) {
        // Weeks of exactly one or seven days never show days. Otherwise days show only with at
        // most 6 labels; for example, 3 days with 4 labels gives true, and 3 days with 8 labels
        // gives false.
        DayOfWeek[] week = schedule.getDaysOfWeek();

        if (week.length == 1 || week.length == 7) {
            return false;
        }

        return schedule.getDrawLabelCount() <= 6;
    }
}
