/*
 * Accepts a ticket by comparing its unmasked main numbers with the latest draw history, level by
 * level. prepare must run before accept because it loads that history. A ticked level passes when
 * its count of distinct differences lies in [minNumCount, maxNumCount]. The ticket is accepted
 * when the number of passing levels lies in [minLevels, maxLevels].
 */
package com.cyleno.history.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.Settings;
import com.cyleno.history.api.TicketNumberHistory;
import com.cyleno.history.api.filter.HistoryTicketFilter;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.openide.util.Lookup;

class UniqueNumDiffsFilter extends HistoryTicketFilter {
    private final int minNumCount;
    private final int maxNumCount;
    private final int minLevels;
    private final int maxLevels;
    private final boolean[] levels;

    private TicketNumberHistory history;
    /**
     * A scratch set, cleared before each level is examined.
     */
    private final Set<Integer> diffs = new HashSet<Integer>();

    public UniqueNumDiffsFilter(DrawFilter drawFilter, Settings historySettings,
            int minNumCount, int maxNumCount, int minLevels, int maxLevels, boolean[] levels) {
        super(drawFilter, historySettings);
        this.minNumCount = minNumCount;
        this.maxNumCount = maxNumCount;
        this.minLevels = minLevels;
        this.maxLevels = maxLevels;
        this.levels = levels;
    }

    @Override
    protected void prepare(TicketConfig config, Lookup context, HistoryCalculator calculator) throws IOException {
        history = calculator.getLatestNumbers();
    }

    public boolean accept(TicketNumbers t) throws IOException {
        int numCount = t.getMainNumberCount();
        int levelCount = 0;
        // Levels beyond either the flag array or the history depth are skipped. Take a number
        // range of 2..3 and a level range of 1..1. Differences {4, 4, 7} at level 0 give 2
        // distinct values and pass; {1, 2, 3, 5} at level 1 give 4 and fail. One level passes, so
        // the ticket is accepted.
        for (int i = 0; i < levels.length && i < history.getDepth(); i++) {
            if (levels[i]) {
                diffs.clear();
                for (int j = 0; j < numCount; j++) {
                    if (!t.isMaskedAt(j)) {
                        int diff = history.getDifference(i, t.getNumberAt(j), t.getConfig().getMainNumberPoolId(j));
                        diffs.add(diff);
                    }
                }
                if (diffs.size() >= minNumCount && diffs.size() <= maxNumCount) {
                    levelCount += 1;
                    // Rejects as soon as the passing count exceeds maxLevels, without examining
                    // the remaining levels.
                    if (levelCount > maxLevels) {
                        return false;
                    }
                }
            }
        }
        return levelCount >= minLevels;
    }
}
