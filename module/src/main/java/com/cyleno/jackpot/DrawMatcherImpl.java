/*
 * Turns a parsed draw matching configuration into one MatchResult per configured item, then
 * classifies a ticket against a draw by counting its main and bonus hits. The constructor fills a
 * table indexed by main-hit count and bonus-hit count. It also builds a list of every result and a
 * separate list and set of results made from win labels. match only reads that table, so an
 * instance does not change after construction through create.
 */
package com.cyleno.jackpot;

import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawMatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final public class DrawMatcherImpl extends DrawMatcher {

    private final List<MatchResult> allResults;

    private final List<MatchResult> allWinResults;

    /**
     * Indexed as [main hits][main-pool bonus hits], and cells with no configured item stay null.
     * The table is sized from the larger main count of the two configs, while parseItem caps each
     * item's main plus main-pool bonus count at the smaller one, so every item's cell lies inside
     * the table.
     */
    private final MatchResult[][] results;

    private final Set<MatchResult> winning;

    private DrawMatcherImpl(TicketConfig wnConfig, TicketConfig pkgConfig,
            List<? extends MatchConfiguration.Item> items) {
        allResults = new ArrayList<MatchResult>(items.size());
        allWinResults = new ArrayList<MatchResult>(items.size());
        winning = new HashSet<MatchResult>(items.size());
        int mainCount = Math.max(pkgConfig.getMainNumberCount(), wnConfig.getMainNumberCount());
        results = new MatchResult[mainCount + 1][mainCount + 1];
        for (int i = 0; i < results.length; i++) {
            Arrays.fill(results[i], null);
        }
        int index = 0;
        int listSize = items.size();
        for (MatchConfiguration.Item item : items) {
            int mainMatchCount = item.getMainMatchCount();
            // Only bonus hits against the main pool count here. An item that lists only another
            // pool gets bonus index 0, and its label has no bonus part.
            int bonusMatchCount = item.getBonusMatchCount("main");
            String label = String.valueOf(mainMatchCount);
            if (bonusMatchCount > 0) {
                label = label + "+" + String.valueOf(bonusMatchCount);
            }
            MatchResult mr = createMatchResult(index, listSize, label);
            allResults.add(mr);
            // A later item with the same main and main-pool bonus counts takes over this cell,
            // though both stay in allResults.
            results[mainMatchCount][bonusMatchCount] = mr;
            String winLabel = item.getWinLabel();
            if (null != winLabel) {
                MatchResult win = createMatchResult(index, listSize, winLabel);
                allWinResults.add(win);
                winning.add(win);
            }
            index++;
        }
    }

    public static DrawMatcher create(TicketConfig wnConfig, TicketConfig pkgConfig,
            MatchConfiguration matchConfig) {
        return new DrawMatcherImpl(wnConfig, pkgConfig, matchConfig.getItems());
    }

    @Override
    public MatchResult match(Draw draw, TicketNumbers tn) {
        // The breaks make each unmasked ticket number add at most one to mainMatch and one to
        // bonusMatch. A number found in both the draw's main and bonus numbers counts in both.
        int mainMatch = 0;
        int bonusMatch = 0;
        int dCount = draw.getMainNumberCount();
        int bCount = draw.getBonusNumberCount();
        int count = tn.getMainNumberCount();
        for (int i = 0; i < count; i++) {
            if (!tn.isMaskedAt(i)) {
                int num = tn.getNumberAt(i);
                for (int j = 0; j < dCount; j++) {
                    if (num == draw.getNumberAt(j)) {
                        mainMatch++;
                        break;
                    }
                }
                for (int j = 0; j < bCount; j++) {
                    if (num == draw.getBonusAt(j)) {
                        bonusMatch++;
                        break;
                    }
                }
            }
        }
        if (mainMatch >= results.length) {
            return null;
        }
        MatchResult res = bonusMatch < results[mainMatch].length ? results[mainMatch][bonusMatch] : null;
        // Example: a ticket with 5 main hits and 1 bonus hit, where only a "5" item exists, gets
        // the "5" result. If no cell at or below that bonus count is filled, the result is null.
        if (null == res && bonusMatch > 0) {
            // fall back to the nearest defined result with fewer bonus matches
            for (int i = bonusMatch - 1; i >= 0; i--) {
                res = results[mainMatch][i];
                if (null != res) {
                    return res;
                }
            }
            return res;
        }
        else {
            return res;
        }
    }

    @Override
    public List<? extends MatchResult> getAllMatchResults() {
        return allResults;
    }

    @Override
    public List<? extends MatchResult> getWinningMatchResults() {
        return allWinResults;
    }

    @Override
    public boolean isWinning(MatchResult res) {
        return winning.contains(res);
    }
}
