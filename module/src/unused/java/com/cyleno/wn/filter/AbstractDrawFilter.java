package com.cyleno.wn.filter;

import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.wn.DayOfWeek;
import com.cyleno.wn.DrawDateImpl;
import com.cyleno.wn.DrawSchedule;
import com.cyleno.wn.WinningNumbersImpl;

import java.util.ArrayList;

import org.openide.util.NbBundle;

/**
 * Abstract filter used for {@link #accept(DrawDateImpl) accepting} draws by their draw day and
 * draw label.
 *
 */
public abstract class AbstractDrawFilter extends DrawFilter {
    /** Type of all draws filter (has no parameters). */
    protected static final String FT_ALL        = "all";
    /** Type of latest draws filter (has parameter - number of latest draws). */
    protected static final String FT_LATEST     = "latest";
    /** Type of latest draws filter (has parameters - number of latest draws, traversal range in
     * latest draws (eg.- n draws within last m draws; n and m are parameters of this filter) */
    protected static final String FT_LATEST_RANGE= "latest_range";
    /** Type of all draws filter with exception (has no parameters). */
    protected static final String FT_ALL_EXCEPT = "all_except";
    /** Type of oldest draws filter (has parameter - number of oldest draws). */
    protected static final String FT_OLDEST     = "oldest";
    /** Type of filter which use date ranges instead of draw id. */
    protected static final String FT_DATE_RANGE = "date_range";


    /** Indices of {@link DrawSchedule#getDaysOfWeek() days of week} for the draws in this filter. */
    private final int[] days;

    /** Indices of {@link DrawSchedule#getDrawLabels() draw labels} for the draws in this filter,
     * compared with the draw ids of the dates. */
    private final int[] labels;

    /**
     * Flag signalizing that every draw is accepted.
     */
    private final boolean acceptAllDraws;

    /**
     * Creates instance of base draw filter for filtering draws.
     *
     * @param days indices of days of week to accept
     * @param labels indices of draw labels to accept
     * @throws IllegalArgumentException if days and labels arrays have different length or if day is
     *         less than or equal to <strong>-1</strong>
     */
    protected AbstractDrawFilter(int[] days, int[] labels, boolean acceptAllDraws) {
        // days and labels are parallel arrays: entry i means the draw with day index days[i] and
        // label index labels[i].
        if (days.length != labels.length) {
            throw new IllegalArgumentException("The length of days array doesn't match the length of labels array: days=" + days.length + ", labels=" + labels.length);
        }
        // Copies keep later changes to the caller's arrays out of the filter. Only day indices are
        // checked for being non-negative; label indices are not.
        this.days = Utilities.copyArray(days);
        this.labels = Utilities.copyArray(labels);
        for (int d : days) {
            if (d < 0) {
                throw new IllegalArgumentException("Invalid day index: "+d);
            }
        }
        this.acceptAllDraws = acceptAllDraws;
    }

    /**
     * Creates and returns the default filter, accepting all of the latest 10 draws.
     * @return default draw filter
     */
    public static AbstractDrawFilter createDefault(DrawSchedule schedule) {
        // Empty day and label arrays with acceptAllDraws set, so every draw passes and the latest
        // 10 are taken.
        return new LatestDrawFilter(new int[0], new int[0], true, 10);
    }

    /**
     * Returns type of the filter.
     * @return type of the filter
     */
    public abstract String getType();

    /**
     * Returns textual description of the filter for given schedule and index.
     *
     * @return string description
     * @see #toString(DrawSchedule)
     */
    public abstract String toString(DrawSchedule schedule, int index);

    /**
     * Returns string description of the draw filter.
     *
     * @param schedule used to produce description
     * @see #toString(DrawSchedule, int)
     */
    @SuppressWarnings("nls")
    public abstract String toString(DrawSchedule schedule);

    /**
     * Returns string description of the filter.
     * @return string description of the filter
     * @see #toString(DrawSchedule)
     */
    @Override
    public String toString() {
        // Describes the filter using the current lottery's schedule, with a generic text when no
        // WinningNumbersImpl is available.
        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        if (null != wn) {
            DrawSchedule schedule = wn.getDrawSchedule();
            return toString(schedule);
        } else {
            return NbBundle.getMessage(AbstractDrawFilter.class, "Descr_Unknown");
        }
    }

    /**
     * Checks whether the draw exists among filtered draws or not.
     *
     * @param date draw identifier
     * @return <code>true</code> only when given identifier exists among filtered draws else
     *         <code>false</code> is returned.
     */
    public final boolean accept(DrawDateImpl date) {
        // acceptAllDraws overrides the day and label arrays.
        if (acceptAllDraws) {
            return true;
        }
        if (this.days.length == 0) {
            // No days selected: only draws without draw id or day index are accepted.
            return (date.getDrawId() < 0) || (date.getDayIndex() < 0);
        }
        int dayIndex = date.getDayIndex();
        // Day and label must match within the same pair; a day from one pair and a label from
        // another do not match.
        for (int i = 0; i < this.days.length; i++) {
            if ((dayIndex == this.days[i]) && (this.labels[i] == date.getDrawId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Formats labels of draw days and draw numbers of active draw schedule according to currently
     * accepted draws.
     *
     * @param schedule draw schedule of the current lottery
     * @return textual representation of accepted days and draw numbers
     */
    protected final String formatSelectedDrawLabels(DrawSchedule schedule) {
        // Example with two draw days, where the first has labels A and B and the second has one
        // draw: the first day appears as "day A" and "day B", and the second day appears by name
        // only. With days hidden, labels are listed only when there are two or more.
        if (acceptAllDraws) {
            StringBuilder buffer = new StringBuilder();

            DayOfWeek[] week = schedule.getDaysOfWeek();
            int counter = 0;
            if (isDrawDayVisibleInCustomizer(schedule)) {
                for (DayOfWeek day : week) {
                    int[] drawLabels = schedule.getDrawsFor(day);
                    if (drawLabels.length == 1) {
                        if((week.length > 1) && (week.length < 7)) {
                            if (counter++ > 0) {
                                buffer.append(", ");
                            }
                            buffer.append(day.toString());
                        }
                        continue;
                    } else {
                        for (int lblIndex : drawLabels) {
                            if (counter++ > 0) {
                                buffer.append(", ");
                            }
                            if(week.length > 1) {
                                buffer.append(day.toString());
                                buffer.append(" ");
                            }
                            String lbl = schedule.getDrawLabel(lblIndex);
                            buffer.append(lbl);
                        }
                    }
                }
            } else if (schedule.getDrawLabelCount() > 1) {
                String[] drawLabels = schedule.getDrawLabels();
                for (int i = 0; i < drawLabels.length; i++) {
                    buffer.append(drawLabels[i]);
                    if (i < (drawLabels.length-1)) {
                        buffer.append(", ");
                    }
                }
            }
            return buffer.toString();
        } else {
            StringBuilder res = new StringBuilder();

            int counter = 0;
            DayOfWeek[] daysOfWeek = schedule.getDaysOfWeek();
            String[] drawLabels = schedule.getDrawLabels();
            int drawLabelCount = schedule.getDrawLabelCount();

            // Labels are de-duplicated in first-seen order, and indices outside the schedule's
            // labels are skipped.
            if (!isDrawDayVisibleInCustomizer(schedule)) {
                // Draw days are not shown; display unique draw labels only.
                ArrayList<Integer> uniqueLabels = new ArrayList<Integer>(labels.length);
                for (int lbl : labels) {
                    if (!uniqueLabels.contains(lbl)) {
                        uniqueLabels.add(lbl);
                    }
                }
                for (int lblIndex : uniqueLabels) {
                    if ((lblIndex >= 0) && (lblIndex < drawLabels.length)) {
                        String lbl = drawLabels[lblIndex];
                        if (counter++ > 0) {
                            res.append(", ");
                        }
                        res.append(lbl);
                    }
                }
            } else {
                for (int i = 0; i < this.days.length; i++) {
                    // days[i] is used directly as an index into the schedule's days, so it must be
                    // below the number of draw days.
                    DayOfWeek day = daysOfWeek[this.days[i]];
                    String lbl = null;
                    if ((this.labels[i] >= 0) && (this.labels[i] < drawLabels.length)) {
                        lbl = drawLabels[this.labels[i]];
                    }
                    if (counter++ > 0) {
                        res.append(", ");
                    }
                    if (isDrawDayVisibleInCustomizer(schedule)) {
                        res.append(day.toString());
                        counter++;
                    }
                    if ((drawLabelCount > 1) && (lbl != null)) {
                        if (isDrawDayVisibleInCustomizer(schedule)) {
                            res.append(" ");
                        }
                        res.append(lbl);
                        counter++;
                    }
                }
            }
            return res.toString();
        }
    }

    /**
     * Returns flag indicating that every draw is accepted.
     * @return the <code>acceptAllDraws</code> flag
     */
    final boolean isAcceptAllDraws() {
        return acceptAllDraws;
    }

    /**
     * Checks whether given combination of draw day and draw label is accepted by this filter.
     *
     * @param dayIndex index of {@link DrawSchedule#getDaysOfWeek() day of week} to check
     * @param labelIndex index of {@link DrawSchedule#getDrawLabels() draw label} to check
     * @return <code>true</code> if given combination of draw day and draw label is accepted by
     *         this filter
     */
    final boolean isAccepted(int dayIndex, int labelIndex) {
        // Ignores acceptAllDraws and checks only the explicit pairs.
        for (int i = 0; i < days.length; i++) {
            if ((dayIndex == days[i]) && (labelIndex == labels[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the days
     */
    protected final int[] getDays() {
        // Returns a copy so callers cannot change the filter.
        return Utilities.copyArray(days);
    }

    /**
     * @return the labels
     */
    protected final int[] getLabels() {
        return Utilities.copyArray(labels);
    }

    /**
     * @see java.lang.Object#equals(Object)
     */
    protected final boolean isEqual(AbstractDrawFilter other) {
        if (this.days.length != other.days.length) {
            return false;
        }
        for (int i = 0; i < this.days.length; i++) {
            if (this.days[i] != other.days[i]) {
                return false;
            }
        }
        if (this.labels.length != other.labels.length) {
            return false;
        }
        for (int i = 0; i < this.labels.length; i++) {
            if (this.labels[i] != other.labels[i]) {
                return false;
            }
        }
        return (this.acceptAllDraws == other.acceptAllDraws);
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    protected final int superHashCode() {
        int hash = 3;
        for (int d : days) {
            hash = 97 * hash + d;
        }
        for (int lbl : labels) {
            hash = 97 * hash + lbl;
        }
        hash = 97 * hash + (acceptAllDraws ? 1 : 0);
        return hash;
    }

    /**
     * Checks whether the draw day is shown: only for schedules with neither one nor seven draw days
     * and at most six draw labels.
     *
     * @param schedule draw schedule of the current lottery
     * @return <code>true</code> if customizer displays draw day combo box, <code>false</code> otherwise
     */
    static boolean isDrawDayVisibleInCustomizer(DrawSchedule schedule) {
        // Examples: 2 draw days with 3 labels give true; 1 or 7 draw days, or more than 6 labels,
        // give false.
        DayOfWeek[] week = schedule.getDaysOfWeek();
        return (week.length != 1) && (week.length != 7) && (schedule.getDrawLabelCount() <= 6);
    }
}
