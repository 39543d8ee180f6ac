/*
 * Selects up to a fixed number of draws from the start of a draw list, taking only draws whose
 * date is a DrawDateImpl that passes the inherited accept check, and builds localized descriptions
 * of that selection. The count is fixed at construction and is compared in equals and mixed into
 * hashCode together with the inherited settings, so filters that differ only in count are not
 * equal.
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

class OldestDrawFilter extends AbstractDrawFilter {
    private final int oldestCount;
    public OldestDrawFilter(int[] days, int[] labels, boolean acceptAllDraws, boolean jackpotWinnersOnly, int oldestCount) {
        super(days, labels, acceptAllDraws, jackpotWinnersOnly);
        this.oldestCount=oldestCount;
    }

    @Override
    public String toString(DrawSchedule schedule, int selectedDrawCount) {
        String res;
        // The short message is used when the selected count equals the configured count; otherwise
        // both numbers appear, e.g. 7 selected of 10 requested passes 7 and 10 to the second
        // message.
        if (selectedDrawCount == oldestCount) {
            res = NbBundle.getMessage(OldestDrawFilter.class, "Description_OldestDraws", oldestCount);
        } else {
            res = NbBundle.getMessage(OldestDrawFilter.class, "Description_OldestDraws_2", selectedDrawCount, oldestCount);
        }
        String draws = formatSelectedDrawLabels(schedule);
        // The label text is appended only when non-empty, so no bare " - " separator is left at
        // the end.
        if (draws.length() > 0) {
            res += " - " + draws;
        }
        return res;
    }

    @Override
    public String toString(DrawSchedule schedule) {
        String res = NbBundle.getMessage(OldestDrawFilter.class, "Description_OldestDraws", oldestCount);
        String draws = formatSelectedDrawLabels(schedule);
        if (draws.length() > 0) {
            res += " - " + draws;
        }
        return res;
    }

    @Override
    public List<Draw> filter(List<? extends Draw> draws, TaskController controller) {
        int count = 0;
        ArrayList<Draw> res = new ArrayList<Draw>(oldestCount);
        // The loop stops at the end of the list, on a cancel request, or once oldestCount draws
        // are collected; because the count is checked only after an add, an oldestCount of 0 still
        // yields the first accepted draw.
        for (int i=0; i < draws.size() && !controller.isCancelRequested(); i++) {
            Draw d = draws.get(i);
            DrawDate date = d.getDate();
            // Draws whose date is not a DrawDateImpl are skipped and do not count toward the
            // limit.
            if (date instanceof DrawDateImpl && accept ((DrawDateImpl) date)) {
                res.add(d);
                count++;
                if (count >= oldestCount) {
                    break;
                }
            }
        }
        return res;
    }

    int getDrawCount() {
        return oldestCount;
    }

    @Override
    public String getType() {
        return "oldest"; //NOI18N
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final OldestDrawFilter other = (OldestDrawFilter) obj;
        if (this.oldestCount != other.oldestCount) {
            return false;
        }
        return isEqual(other);
    }

    @Override
    public int hashCode() {
        int hash = superHashCode();
        // The count is mixed into the inherited hash so that filters equal under equals, which
        // compares the count and then the inherited settings, hash alike.
        hash = 61 * hash + this.oldestCount;
        return hash;
    }
}
