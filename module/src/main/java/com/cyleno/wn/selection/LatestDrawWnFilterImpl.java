/*
 * Extends the draw/day filter to pass only the first latestCount tickets that fall on a selected
 * slot, counting matches across calls to filter. The count lives in matchedCount, so init must be
 * called before each new pass over the tickets.
 */
package com.cyleno.wn.selection;

import com.cyleno.wn.WnFilter;
import ver4.com.cyleno.wn.calendar.WnDate;

import java.util.Arrays;

public class LatestDrawWnFilterImpl extends DrawWnFilterImpl
{

    private int latestCount;
    private int dayCounts[];
    private int matchedCount;

    public LatestDrawWnFilterImpl() {
        dayCounts = new int[getDDCount()];
        Arrays.fill(dayCounts, 0);
    }
    protected LatestDrawWnFilterImpl(LatestDrawWnFilterImpl src) {
        super(src);
        dayCounts = new int[getDDCount()];
        Arrays.fill(dayCounts, 0);
        latestCount = src.latestCount;
        // The copy continues from the source's match count rather than starting at zero.
        matchedCount = src.matchedCount;
    }

    public WnFilter copy() {
        return new LatestDrawWnFilterImpl(this);
    }

    public void setDrawDays(boolean drawDays[]) {
        super.setDrawDays(drawDays);
        // Replaces dayCounts with a zeroed array as long as the new flags.
        dayCounts = new int[drawDays.length];
        Arrays.fill(dayCounts, 0);
    }

    public int getLatestCount() {
        return latestCount;
    }

    public void setLatestCount(int latestCount) {
        this.latestCount = latestCount;
    }

    protected boolean doFilter(WnDate wnDate, int index) {
        boolean matched = super.doFilter(wnDate, index);
        if(!matched)
            return false;
        matchedCount++;
        // With latestCount 3, the first three matching tickets pass and every later one is
        // rejected until init resets the count.
        return matchedCount <= latestCount;
    }

    public void init() {
        matchedCount = 0;
    }
}
