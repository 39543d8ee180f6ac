/*
 * Keeps the draws accepted by the base accept, except for the last latestCount of them in list
 * order. The trimming runs after filtering, so the excluded draws are counted among accepted draws
 * only. Equality and hashing add latestCount to the shared base state.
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

class AllDrawsExceptFilter extends AbstractDrawFilter {
        
    /**
     * Number of accepted draws removed from the end of the result.
     */
    private final int latestCount;
    
    public AllDrawsExceptFilter(int[] days, int[] labels, boolean acceptAllDraws, boolean jackpotWinnersOnly, int latestCount) {
        super(days, labels, acceptAllDraws, jackpotWinnersOnly);
        this.latestCount = latestCount;
    }
    
    @Override
    public String toString(DrawSchedule schedule, int selectedDrawCount) {
        String res = NbBundle.getMessage(AllDrawsExceptFilter.class, 
                "Descriptions_all_except2", latestCount, selectedDrawCount);
        
        String draws = formatSelectedDrawLabels(schedule);
        
        if (draws.length() > 0) {
            res = res + " - " + draws;
        }
        
        return res;
    }
    
    @Override
    public String toString(DrawSchedule schedule) {
        String res = NbBundle.getMessage(AllDrawsExceptFilter.class, 
                "Descriptions_all_except", latestCount);
        
        String draws = formatSelectedDrawLabels(schedule);
        
        if (draws.length() > 0) {
            res = res + " - " + draws;
        }
        
        return res;
    }
    
    @Override
    public List<Draw> filter(List<? extends Draw> draws, TaskController controller) {
        List<Draw> res = new ArrayList<Draw>(draws.size());
        
        // Cancellation ends the loop early, and the trimming below is then applied to the partial
        // list.
        for (int i = 0; i < draws.size() && !controller.isCancelRequested(); i++) {
            Draw d = (Draw)draws.get(i);
            DrawDate date = d.getDate();
            
            // Unlike AllDrawFilter, draws whose date is not a DrawDateImpl are dropped.
            if (date instanceof DrawDateImpl) {
                if (accept((DrawDateImpl)date)) {
                    res.add(d);
                }
            }
        }
        
        // remove latestCount items from the end of res list
        if (res.size() > latestCount) {
            res = res.subList(0, res.size() - latestCount);
        } else {
            res.clear();
        }
        
        return res;
    }
    
    int getDrawCount() {
        return latestCount;
    }

    @Override
    public String getType() {
        return FT_ALL_EXCEPT;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        
        final AllDrawsExceptFilter other = (AllDrawsExceptFilter)obj;
        // latestCount is compared along with the base state, so two filters with the same pairs
        // but different counts are unequal.
        return latestCount == other.latestCount && isEqual(other);
    }
    
    @Override    
    public int hashCode() {
        int hash = superHashCode();
        // Mixes latestCount into the base hash, matching the fields that equals compares.
        hash = 59 * hash + this.latestCount;
        return hash;
    }
    
}
