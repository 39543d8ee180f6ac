/*
 * Keeps every draw whose DrawDateImpl falls in a given week number and whose year lies within an
 * inclusive year range, provided it also passes the inherited accept check. Descriptions are
 * localized messages carrying the week and year bounds, with the selected draw labels appended
 * when there are any. Equality and hashing use only the week and the two years, not the inherited
 * settings.
 */
package com.cyleno.wn.filter;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.wn.DrawDateImpl;
import com.cyleno.wn.DrawSchedule;

import java.util.ArrayList;
import java.util.List;

import org.openide.util.NbBundle;

/**
 * A filter for a specific week of the year, and a range of years.
 */
class WeeksDrawFilter extends AbstractDrawFilter {

    private final int yearFrom;
    private final int yearTo;
    private final int week;

    public WeeksDrawFilter(int[] days, int[] labels, boolean acceptAllDraws, boolean jackpotWinnersOnly, int week, int yearFrom, int yearTo) {
        super(days, labels, acceptAllDraws, jackpotWinnersOnly);
        this.yearFrom = yearFrom;
        this.yearTo = yearTo;
        this.week = week;
    }

    @Override
    public String toString(DrawSchedule schedule, int selectedDrawCount) {
        String res = NbBundle.getMessage(WeeksDrawFilter.class, "Descr_WeeksFilter",
                selectedDrawCount, week, yearFrom, yearTo);
        String draws = formatSelectedDrawLabels(schedule);
        if (draws.length() > 0) {
            res += " - " + draws;
        }
        return res;
    }

    @Override
    public String toString(DrawSchedule schedule) {
        String res = NbBundle.getMessage(WeeksDrawFilter.class, "Descr_WeeksFilter_no_count",
                week, yearFrom, yearTo);
        String draws = formatSelectedDrawLabels(schedule);
        if (draws.length() > 0) {
            res += " - " + draws;
        }
        return res;
    }

    @Override
    public List<Draw> filter(List<? extends Draw> draws, TaskController controller) {
        // Capacity is the input size, since every draw could match.
        ArrayList<Draw> res = new ArrayList<Draw>(draws.size());
        for (Draw d : draws) {
            // On cancellation, the draws matched so far are returned.
            if (controller.isCancelRequested()) {
                break;
            }
            DrawDate date = d.getDate();
            if (date instanceof DrawDateImpl) {
                DrawDateImpl dimpl = (DrawDateImpl) date;
                int year = dimpl.getYear();
                // Both year bounds are inclusive: yearFrom 2010, yearTo 2012 and week 5 keep the
                // week-5 draws of 2010, 2011 and 2012, while yearFrom greater than yearTo matches
                // nothing. The range and week tests run before accept.
                if (year >= yearFrom && year <= yearTo && week == dimpl.getWeekOfYear() && accept(dimpl)) {
                    res.add(d);
                }
            }
        }
        return res;
    }

    @Override
    public String getType() {
        return "weeks"; //NOI18N
    }

    @Override
    public int hashCode() {
        // Uses the same three fields that equals compares, so equal filters hash alike.
        int hash = 5;
        hash = 41 * hash + this.yearFrom;
        hash = 41 * hash + this.yearTo;
        hash = 41 * hash + this.week;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final WeeksDrawFilter other = (WeeksDrawFilter) obj;
        if (this.yearFrom != other.yearFrom) {
            return false;
        }
        if (this.yearTo != other.yearTo) {
            return false;
        }
        if (this.week != other.week) {
            return false;
        }
        return true;
    }

    public int getYearFrom() {
        return yearFrom;
    }

    public int getYearTo() {
        return yearTo;
    }

    public int getWeek() {
        return week;
    }
}
