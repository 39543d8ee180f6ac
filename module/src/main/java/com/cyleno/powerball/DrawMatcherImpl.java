/*
 * Classifies a ticket against a drawn result by counting matched numbers into an integer key and
 * looking that key up among match outcomes built from a MatchConfiguration. The constructor fixes
 * the key layout once, from the winning-number config. Slot 0 counts main matches. An optional
 * slot counts ticket main numbers that hit a bonus drawn from the main pool, and each separate
 * bonus pool gets its own slot after it. match fills a key in that same layout through
 * bonusPool2keyIndex. Items carrying a win label also produce a second result with the same index.
 */
package com.cyleno.powerball;

import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawMatcher;
import com.cyleno.jackpot.MatchConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class DrawMatcherImpl extends DrawMatcher {
    
    /**
     * Ticket (package) config: match reads the ticket's bonus pool ids from it, while the draw's
     * pool ids come from the Draw itself.
     */
    private final TicketConfig config;
    private final TicketConfig wnConfig;
    private final List<MatchResult> allResults;
    private final List<MatchResult> allWinResults;
    /**
     * Maps each configured count combination to its result; a later item with the same counts
     * replaces the earlier entry.
     */
    private final Map<MatchKey, MatchResult> results;
    /**
     * Holds the same objects as allWinResults, for the membership test in isWinning.
     */
    private final Set<MatchResult> winning;
    private final boolean isMainBonus;
    private final int matchKeySize;
    private final Map<String, Integer> bonusPool2keyIndex;

    private DrawMatcherImpl(TicketConfig wnConfig, TicketConfig pkgConfig, List<? extends MatchConfiguration.Item> items) {
        this.config = pkgConfig;
        this.wnConfig = wnConfig;
        this.allResults = new ArrayList<MatchResult>(items.size());
        this.allWinResults = new ArrayList<MatchResult>(items.size());
        this.winning = new HashSet<MatchResult>(items.size());
        // True when any bonus of the winning numbers is drawn from the main pool, which adds one
        // key slot.
        boolean wnHasMainBonus = false;
        for (int i=0; i < wnConfig.getBonusNumberCount(); i++) {
            String poolId = wnConfig.getBonusNumberPoolId(i);
            if ("main".equals(poolId)) {
                wnHasMainBonus = true;
                break;
            }
        }
        this.isMainBonus = wnHasMainBonus;
        // Example: two separate pools plus a main-pool bonus give a key of 1 + 2 + 1 = 4 slots.
        int keySize = 1 + wnConfig.getSeparateBonusPoolIds().size();
        if (isMainBonus) {
            keySize += 1;
        }
        this.matchKeySize = keySize;
        this.results = new HashMap<MatchKey, MatchResult>(items.size());
        this.bonusPool2keyIndex = new HashMap<String, Integer>(matchKeySize);
        // Slot 1 goes to the main-pool bonus when present, so separate pools start at 1 or 2, in
        // list order.
        int index = 1;
        List<String> poolIds = wnConfig.getSeparateBonusPoolIds();
        if (isMainBonus) {
            bonusPool2keyIndex.put("main", index++);
        }
        for (String pool : poolIds) {
            bonusPool2keyIndex.put(pool, index++);
        }
        index = 0;
        for (MatchConfiguration.Item item : items) {
            int[] key = new int[matchKeySize];
            key[0] = item.getMainMatchCount();
            if (isMainBonus) {
                int keyIndex = bonusPool2keyIndex.get("main");
                key[keyIndex] = item.getBonusMatchCount("main");
            }
            for (String pool : poolIds) {
                int keyIndex = bonusPool2keyIndex.get(pool);
                key[keyIndex] = item.getBonusMatchCount(pool);
            }
            boolean nonZeroBonusMatch = false;
            for (int i=1; i < key.length; i++) {
                if (key[i] > 0) {
                    nonZeroBonusMatch = true;
                    break;
                }
            }
            // The label is the main count followed by '+count' for each bonus slot, only when some
            // bonus count is nonzero, and a zero in the last slot is dropped: {5,1,0} gives "5+1",
            // {5,0,1} gives "5+0+1" and {4,0,0} gives "4".
            StringBuilder label = new StringBuilder(30);
            label.append(key[0]);
            if (nonZeroBonusMatch) {
                for (int i=1; i < key.length; i++) {
                    if (i != key.length-1 || key[i] != 0) {
                        label.append('+');
                        label.append(key[i]);
                    }
                }
            }
            // The index is the item's position in the configuration, starting at 0.
            MatchResult mr = createMatchResult(index, label.toString());
            allResults.add(mr);
            results.put(MatchKey.create(key), mr);
            String winLabel = item.getWinLabel();
            if (null != winLabel) {
                MatchResult win = createMatchResult(index, winLabel);
                allWinResults.add(win);
                winning.add(win);
            }
            index += 1;
        }
    }
    
    static DrawMatcherImpl create(TicketConfig wnConfig, TicketConfig pkgConfig, MatchConfiguration matchConfig) {
        return new DrawMatcherImpl(wnConfig, pkgConfig, matchConfig.getItems());
    }

    /**
     * An unmasked main number counts once toward slot 0 if it equals any drawn main number.
     * Independently, it counts once toward the main-bonus slot if it equals a bonus drawn from the
     * main pool, so one number can add to both.
     */
    public @Override MatchResult match(Draw draw, TicketNumbers tn) {
        TicketConfig drawConfig = draw.getConfig();
        int[] key = new int[matchKeySize];
        int mainMatch=0,bonusMatch=0;
        int dCount = draw.getMainNumberCount();
        int bCount = draw.getBonusNumberCount();
        int count = tn.getMainNumberCount();
        for (int i=0; i < count; i++) {
            if (tn.isMaskedAt(i)) {
                continue;
            }
            int num = tn.getNumberAt(i);
            for (int j=0; j < dCount; j++) {
                if (num == draw.getNumberAt(j)) {
                    mainMatch += 1;
                    break;
                }
            }
            if (isMainBonus) {
                for (int j=0; j < bCount; j++) {
                    if ("main".equals(drawConfig.getBonusNumberPoolId(j))) {
                        if (num == draw.getBonusAt(j)) {
                            bonusMatch += 1;
                            break;
                        }
                    }
                }
            }
        }
        key[0] = mainMatch;
        if (isMainBonus) {
            int keyIndex = bonusPool2keyIndex.get("main");
            key[keyIndex] = bonusMatch;
        }
        // Each ticket bonus counts at most once, toward its own pool's slot, and only against
        // drawn bonuses carrying the same pool id.
        count = tn.getBonusNumberCount();
        for (int i=0; i < count; i++) {
            String poolId = config.getBonusNumberPoolId(i);
            int num = tn.getBonusAt(i);
            for (int j=0; j < bCount; j++) {
                if (poolId.equals(drawConfig.getBonusNumberPoolId(j))) {
                    if (num == draw.getBonusAt(j)) {
                        int keyIndex = bonusPool2keyIndex.get(poolId);
                        key[keyIndex] += 1;
                        break;
                    }
                }
            }
        }
        // if the exact key is not defined, retry with fewer matches in the last bonus pool
        MatchResult res = results.get(MatchKey.create(key));
        // Example: {3,0,2} with no entry tries {3,0,1}, then {3,0,0}, stopping at the first
        // defined key.
        if (null == res && key[key.length-1] > 1) {
            do {
                if (key[key.length-1] <= 0) {
                    break;
                }
                key[key.length-1] -= 1;
                res = results.get(MatchKey.create(key));
            } while (null == res);
        }
        // Covers a last slot of exactly 1, which the loop above skips. match returns null if even
        // the zeroed key is undefined.
        if (null == res && key[key.length-1] > 0) {
            key[key.length-1] = 0;
            res = results.get(MatchKey.create(key));
        }
        return res;
    }
    
    public @Override List<? extends MatchResult> getAllMatchResults() {
        return allResults;
    }
    
    public @Override List<? extends MatchResult> getWinningMatchResults() {
        return allWinResults;
    }
    
    public @Override boolean isWinning(MatchResult res) {
        return winning.contains(res);
    }
    
}
