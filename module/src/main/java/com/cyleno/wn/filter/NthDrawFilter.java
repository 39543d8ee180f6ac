/*
 * Keeps every nSize-th accepted draw, counting from the end of the list, and describes itself with
 * wording that depends on the ordinal. filter stops early when the controller asks to cancel; it
 * still sorts and returns what it has kept. Draws whose date is not a DrawDateImpl, or that fail
 * accept, do not advance the count. Unlike MonthsDrawFilter, equals and hashCode also take the
 * base-class settings into account.
 */
package com.cyleno.wn.filter;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.wn.DrawDateImpl;
import com.cyleno.wn.DrawSchedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.openide.util.NbBundle;

class NthDrawFilter extends AbstractDrawFilter {

    private final int nSize;

    public NthDrawFilter(int[] days, int[] labels,
            boolean acceptAllDraws, boolean jackpotWinnersOnly, int nSize) {
        super(days, labels, acceptAllDraws, jackpotWinnersOnly);
        this.nSize = nSize;
    }

    @Override
    public String toString(DrawSchedule schedule, int selectedDrawCount) {
        String res;
        // 2 and 3 get their own message keys for the ordinal. Each key receives nSize and the
        // selected count.
        switch (nSize) {
            case 2:
                res = NbBundle.getMessage(NthDrawFilter.class, "Descriptions_2nd_draw2",
                        nSize, selectedDrawCount);
                break;
            case 3:
                res = NbBundle.getMessage(NthDrawFilter.class, "Descriptions_3rd_draw2",
                        nSize, selectedDrawCount);
                break;
            default:
                res = NbBundle.getMessage(NthDrawFilter.class, "Descriptions_nth_draw2",
                        nSize, selectedDrawCount);
                break;
        }
        String draws = formatSelectedDrawLabels(schedule);
        if (draws.length() > 0) {
            res += " - " + draws; //NOI18N
        }
        return res;
    }

    @Override
    public String toString(DrawSchedule schedule) {
        String res;
        switch (nSize) {
            case 2:
                res = NbBundle.getMessage(NthDrawFilter.class, "Descriptions_2nd_draw",
                        nSize);
                break;
            case 3:
                res = NbBundle.getMessage(NthDrawFilter.class, "Descriptions_3rd_draw",
                        nSize);
                break;
            default:
                res = NbBundle.getMessage(NthDrawFilter.class, "Descriptions_nth_draw",
                        nSize);
                break;
        }
        String draws = formatSelectedDrawLabels(schedule);
        if (draws.length() > 0) {
            res += " - " + draws; //NOI18N
        }
        return res;
    }

    @Override
    public List<Draw> filter(List<? extends Draw> draws, TaskController controller) {
        int count = 0;
        // The capacity of nSize is only an initial size; the list grows as needed.
        ArrayList<Draw> res = new ArrayList<Draw>(nSize);
        // walk from the newest draw back, keeping every nSize-th accepted draw
        for (int i = draws.size() - 1; i >= 0; i--) {
            if (controller.isCancelRequested()) {
                break;
            }
            Draw d = draws.get(i);
            DrawDate date = d.getDate();
            if (date instanceof DrawDateImpl) {
                if (accept((DrawDateImpl) date)) {
                    // The first accepted draw is always kept, and then one draw per full cycle.
                    // With nSize 3 and accepted draws a to g seen from the end: a is kept, b and c
                    // count to 3, d is kept, and so on. That keeps a, d and g.
                    if (count == 0 || count == nSize) {
                        res.add(d);
                        count = 1;
                    } else {
                        count++;
                    }
                }
            }
        }
        // Draws are collected in reverse, so they are sorted by Draw's natural ordering before
        // being returned.
        Collections.sort(res);
        return res;
    }

    int getNSize() {
        return nSize;
    }

    @Override
    public String getType() {
        return "nth_draw";  //NOI18N
    }

    /**
     * Two filters are equal only if nSize matches and the base-class fields compared by isEqual
     * match.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final NthDrawFilter other = (NthDrawFilter) obj;
        if (this.nSize != other.nSize) {
            return false;
        }
        return super.isEqual(other);
    }

    @Override
    public int hashCode() {
        // The hash starts from the base-class hash so that it stays consistent with equals, which
        // also compares base fields.
        int hash = super.superHashCode();
        hash = 59 * hash + this.nSize;
        return hash;
    }
}
