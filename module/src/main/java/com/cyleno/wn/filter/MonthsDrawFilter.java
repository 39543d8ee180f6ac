/*
 * Keeps the draws that fall in one month within an inclusive range of years and that pass the base
 * class's accept check. It also describes itself with localized text. filter walks the list in
 * order and stops early when the controller asks to cancel, returning what it has kept so far.
 * Draws whose date is not a DrawDateImpl are dropped. equals and hashCode use only the month and
 * the two years.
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

class MonthsDrawFilter extends AbstractDrawFilter {
    
    private final int yearFrom;
    private final int yearTo;
    /**
     * This is the index chosen in MonthsFilterCustomizer's combo, 0 for January, and filter
     * compares it directly with DrawDateImpl.getMonth().
     */
    private final int month;

    public MonthsDrawFilter(int[] days, int[] labels,
            boolean acceptAllDraws, boolean jackpotWinnersOnly, int month,
            int yearFrom, int yearTo) {
        super(days, labels, acceptAllDraws, jackpotWinnersOnly);
        this.yearFrom = yearFrom;
        this.yearTo = yearTo;
        this.month = month;
    }

    @Override
    public String toString(DrawSchedule schedule, int selectedDrawCount) {
        // Descr_MonthsFilter receives the selected count, the localized month name, yearFrom and
        // yearTo, in that order. The labels of the selected draws are appended after " - " only
        // when there are any.
        String res = NbBundle.getMessage(MonthsDrawFilter.class, 
                "Descr_MonthsFilter", selectedDrawCount, MonthsFilterCustomizer.getMonthName(month),
                yearFrom, yearTo);
        String draws = formatSelectedDrawLabels(schedule);
        if (draws.length() > 0) {
            res += " - " + draws; //NOI18N
        }
        return res;
    }
    
    @Override
    public String toString(DrawSchedule schedule) {
        // This is the same text without the count, for callers that have no selection size.
        String res = NbBundle.getMessage(MonthsDrawFilter.class, "Descr_MonthsFilter_no_count", 
                MonthsFilterCustomizer.getMonthName(month),
                yearFrom, yearTo);
        String draws = formatSelectedDrawLabels(schedule);
        if (draws.length() > 0) {
            res += " - " + draws; //NOI18N
        }
        return res;
    }

    @Override
    public List<Draw> filter(List<? extends Draw> draws,
            TaskController controller) {
        // Sized for the worst case, in which every draw is kept.
        ArrayList<Draw> res = new ArrayList<>(draws.size());
        for (Draw d : draws) {
            if (controller.isCancelRequested()) {
                break;
            }
            DrawDate date = d.getDate();
            if (date instanceof DrawDateImpl) {
                DrawDateImpl dimpl = (DrawDateImpl)date;
                int year = dimpl.getYear();
                // Both ends are inclusive, e.g. 2010..2012 keeps draws dated 2010, 2011 and 2012.
                // When yearFrom is greater than yearTo, nothing passes.
                if (year >= yearFrom && year <= yearTo) {
                    if (month == dimpl.getMonth()) {
                        // The base filter's accept check runs last, only on draws already in the
                        // right month and year range.
                        if (accept(dimpl)) {
                            res.add(d);
                        }
                    }
                }
            }
        }
        return res;
    }

    @Override
    public String getType() {
        // This matches the "months" id that MonthsFilterCustomizer registers with its superclass.
        return "months"; //NOI18N
    }
    
    @Override
    public int hashCode() {
        // The hash combines the same three fields that equals compares, so equal filters hash
        // alike.
        int hash = 5;
        hash = 41 * hash + this.yearFrom;
        hash = 41 * hash + this.yearTo;
        hash = 41 * hash + this.month;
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
        final MonthsDrawFilter other = (MonthsDrawFilter) obj;
        if (this.yearFrom != other.yearFrom) {
            return false;
        }
        if (this.yearTo != other.yearTo) {
            return false;
        }
        if (this.month != other.month) {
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
    
    public int getMonth() {
        return month;
    }
    
}
