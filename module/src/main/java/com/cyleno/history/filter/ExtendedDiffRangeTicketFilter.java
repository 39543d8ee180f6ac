/*
 * Adds a second test to the diff range filter: after the per-level ranges pass, one shared range
 * minDiffRange..maxDiffRange is applied to every selected level's difference. The number of levels
 * inside that shared range must lie within minLevelsRange..maxLevelsRange.
 */
package com.cyleno.history.filter;

import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.history.api.Settings;

import java.io.IOException;

/**
 * Diff range filter that also requires the count of selected levels whose sum difference lies in
 * minDiffRange..maxDiffRange to be within minLevelsRange..maxLevelsRange.
 */
class ExtendedDiffRangeTicketFilter extends DiffRangeTicketFilter {

    private final int minLevelsRange;
    private final int maxLevelsRange;
    private final int minDiffRange;
    private final int maxDiffRange;

    ExtendedDiffRangeTicketFilter(DrawFilter drawFilter, Settings historySettings, int[] levels, int[] minDiff, int[] maxDiff,
            int minLevelsToPass, int maxLevelsToPass, int minLevelsRange, int maxLevelsRange, int minDiffRange, int maxDiffRange) {
        super(drawFilter, historySettings, levels, minDiff, maxDiff, minLevelsToPass, maxLevelsToPass);
        this.minLevelsRange = minLevelsRange;
        this.maxLevelsRange = maxLevelsRange;
        this.minDiffRange = minDiffRange;
        this.maxDiffRange = maxDiffRange;
    }

    @Override
    public boolean accept(TicketNumbers t) throws IOException {
        // Tickets rejected by the per-level test skip the second count.
        if (!super.accept(t)) {
            return false;
        }
        int count = 0;
        // diffs(t) is called again here, setting the ticket on the sum history once more. Example:
        // diffs {3, 6} with range 0..5 gives count 1.
        for (int diff : diffs(t)) {
            if (diff >= minDiffRange && diff <= maxDiffRange) {
                count++;
            }
        }
        return count >= minLevelsRange && count <= maxLevelsRange;
    }
}
