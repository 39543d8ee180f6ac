package com.cyleno.wn.filter;

import com.cyleno.wn.DayOfWeek;
import com.cyleno.wn.DrawSchedule;

import java.util.Arrays;
import java.util.List;

/**
 * The draw day and label pairs behind one check box of a draw selector customizer: entry i
 * stands for label labels[i] on the schedule's day index days[i].
 */
final class DrawLabelWithDays {

    private final int[] days;
    private final int[] labels;

    private DrawLabelWithDays(int[] days, int[] labels) {
        this.days = days;
        this.labels = labels;
    }

    /** One label drawn on the given days of the schedule. */
    static DrawLabelWithDays create(DrawSchedule schedule, int label, List<DayOfWeek> days) {
        List<DayOfWeek> week = Arrays.asList(schedule.getDaysOfWeek());
        int[] dayIndexes = new int[days.size()];
        int[] labels = new int[days.size()];
        for (int i = 0; i < dayIndexes.length; i++) {
            dayIndexes[i] = week.indexOf(days.get(i));
            labels[i] = label;
        }
        return new DrawLabelWithDays(dayIndexes, labels);
    }

    /** One label on one day index. */
    static DrawLabelWithDays create(int label, int dayIndex) {
        return new DrawLabelWithDays(new int[] {dayIndex}, new int[] {label});
    }

    /** True when the filter accepts all draws or every pair of this box. */
    boolean isAccepted(AbstractDrawFilter filter) {
        if (filter.isAcceptAllDraws()) {
            return true;
        }
        for (int i = 0; i < days.length; i++) {
            if (!filter.isAccepted(days[i], labels[i])) {
                return false;
            }
        }
        return days.length > 0;
    }

    int getDayCount() {
        return days.length;
    }

    int[] getDays() {
        return days;
    }

    int[] getLabels() {
        return labels;
    }
}
