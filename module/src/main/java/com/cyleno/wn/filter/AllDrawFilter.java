/*
 * Keeps every draw that the base accept admits, in input order. A draw whose date is not a
 * DrawDateImpl is kept without a check. Descriptions combine a bundle message, with or without the
 * selected count, with the formatted labels.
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

class AllDrawFilter extends AbstractDrawFilter {

    /**
     * Accepts every draw with no pairs and no jackpot restriction.
     */
    private AllDrawFilter() {
        super(new int[0], new int [0], true, false);
    }

    public AllDrawFilter(int[] days, int[] labels, boolean acceptAllDraws, boolean jackpotWinnersOnly) {
        super(days, labels, acceptAllDraws, jackpotWinnersOnly);
    }



    public String toString(DrawSchedule schedule, int selectedDrawCount) {
        String res = NbBundle.getMessage(AllDrawFilter.class, "Descr_All_draws", selectedDrawCount);
        String draws = formatSelectedDrawLabels(schedule);

        // The separator and labels are added only when formatting produced text, so an all-draws
        // filter with nothing to list shows just the message.
        if (draws.length() > 0) {
            res = res + " - " + draws;
        }

        return res;
    }

    @Override
    public String toString(DrawSchedule schedule) {
        String res = NbBundle.getMessage(AllDrawFilter.class, "Descr_All_draws_no_count");

        String draws = formatSelectedDrawLabels(schedule);

        if (draws.length() > 0) {
            res = res + " - " + draws;
        }

        return res;
    }

    @Override
    public String getType() {
        return FT_ALL;
    }

    public List<Draw> filter(List<? extends Draw> draws, TaskController controller) {
        ArrayList<Draw> res = new ArrayList<Draw>(draws.size());

        for (Draw d : draws) {
            // On cancellation, the draws checked so far are returned as the result.
            if (controller.isCancelRequested()) {
                break;
            }

            DrawDate date = d.getDate();

            if (date instanceof DrawDateImpl) {
                if (accept((DrawDateImpl)date)) {
                    res.add(d);
                }
            } else {
                // Dates of other DrawDate types carry no day index or draw id for accept, so such
                // draws pass unchanged.
                res.add(d);
            }

        }

        return res;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // An exact class match is required, so an instance of any other class never equals this
        // one.
        if (this.getClass() != obj.getClass()) {
            return false;
        }

        final AllDrawFilter other = (AllDrawFilter)obj;
        return isEqual(other);
    }

    @Override
    public int hashCode() {
        return superHashCode();
    }

}
