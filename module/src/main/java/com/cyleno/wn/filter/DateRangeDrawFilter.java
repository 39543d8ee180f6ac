/*
 * Keeps draws whose date lies between dateFrom and dateTo, both ends included. Dates of type
 * DrawDateImpl must also pass the inherited day/label check accept. The two toString variants
 * build descriptions from resource-bundle messages. Equality and hashing combine both dates with
 * the base class state.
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
 * Selects all draw that have dates between given date range.
 */
class DateRangeDrawFilter extends AbstractDrawFilter {

    private final DrawDateImpl dateFrom;
    private final DrawDateImpl dateTo;

    /**
     * Create set of draw labels -> fixed draw days.
     */
    public DateRangeDrawFilter(int[] days, int[] labels, boolean acceptAllDraws, boolean jackpotWinnersOnly, DrawDateImpl dateFrom, DrawDateImpl dateTo) {
        super(days, labels, acceptAllDraws, jackpotWinnersOnly);

        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
    }

    @Override
    public String toString(DrawSchedule schedule, int selectedDrawCount) {
        // The message gets the count and both dates; the selected draw labels are appended after "
        // - " only when that text is not empty.
        String res = NbBundle.getMessage(DateRangeDrawFilter.class, "Descr_DateRangeFilter", selectedDrawCount, dateFrom, dateTo);
        String draws = formatSelectedDrawLabels(schedule);
        if (draws.length() > 0) {
            res += " - " + draws;
        }
        return res;
    }

    @Override
    public String toString(DrawSchedule schedule) {
        String res = NbBundle.getMessage(DateRangeDrawFilter.class, "Descr_DateRangeFilter_no_count", dateFrom, dateTo);
        String draws = formatSelectedDrawLabels(schedule);
        if (draws.length() > 0) {
            res += " - " + draws;
        }
        return res;
    }

    public List<Draw> filter(List<? extends Draw> draws, TaskController controller) {
        // Presized to the input size, since at most every draw can match.
        ArrayList<Draw> res = new ArrayList<Draw>(draws.size());
        for (Draw d : draws) {
            // When cancelled, the loop stops and the draws matched so far are returned.
            if (controller.isCancelRequested()) {
                break;
            }
            DrawDate date = d.getDate();
            // A compareTo result of 0 at either end keeps the draw, so both ends are inclusive.
            if (date.compareTo(dateFrom) < 0 || date.compareTo(dateTo) > 0) {
                continue;
            }
            if (date instanceof DrawDateImpl) {
                if (accept((DrawDateImpl) date)) {
                    res.add(d);
                }
            } else {
                // Dates of another DrawDate type skip the day/label check and are kept once inside
                // the range.
                res.add(d);
            }
        }
        return res;
    }

    DrawDateImpl getDateFrom() {
        return dateFrom;
    }

    DrawDateImpl getDateTo() {
        return dateTo;
    }

    public String getType() {
        return "date_range";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DateRangeDrawFilter other = (DateRangeDrawFilter) obj;
        // Null-safe: the dates match when they are the same reference or when they are non-null
        // and equal.
        if (this.dateFrom != other.dateFrom && (this.dateFrom == null || !this.dateFrom.equals(other.dateFrom))) {
            return false;
        }
        if (this.dateTo != other.dateTo && (this.dateTo == null || !this.dateTo.equals(other.dateTo))) {
            return false;
        }

        return isEqual(other);
    }

    @Override
    public int hashCode() {
        // Starts from the base class hash and folds in each date with multiplier 79, using 0 for
        // null, so equal filters get equal hashes.
        int hash = superHashCode();
        hash = 79 * hash + (this.dateFrom != null ? this.dateFrom.hashCode() : 0);
        hash = 79 * hash + (this.dateTo != null ? this.dateTo.hashCode() : 0);
        return hash;
    }
}
