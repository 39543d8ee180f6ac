/*
 * Compares two tickets of the same configuration and classifies their overlap by a count key,
 * looked up among outcomes built from a MatchConfiguration. The constructor turns each configured
 * item into a key and a label, with slot 0 for main matches and one slot per separate bonus pool.
 * match fills a key in that same layout. Unlike the draw matcher, it has no main-pool bonus slot
 * and no winning results.
 */
package com.cyleno.powerball;

import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketMatcher;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.jackpot.MatchConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class TicketMatcherImpl extends TicketMatcher {
    
    private final TicketConfig config;
    private final List<MatchResult> allResults;
    /**
     * Maps each count combination to its result; duplicate combinations keep the last item.
     */
    private final Map<MatchKey, MatchResult> results;
    private final int matchKeySize;
    private final Map<String, Integer> bonusPool2keyIndex;
    
    private TicketMatcherImpl(List<? extends MatchConfiguration.Item> items, TicketConfig pkgConfig)
            throws UnsupportedLotteryException {
        // An empty configuration is rejected, so at least one result always exists.
        if (items.isEmpty()) {
            throw new UnsupportedLotteryException("No ticket match definitions found.");
        }
        this.config = pkgConfig;
        this.allResults = new ArrayList<MatchResult>(items.size());
        // Example: one separate pool gives a two-slot key {main, pool}.
        int keySize = 1 + config.getSeparateBonusPoolIds().size();
        this.matchKeySize = keySize;
        this.results = new HashMap<MatchKey, MatchResult>(items.size());
        this.bonusPool2keyIndex = new HashMap<String, Integer>(matchKeySize);
        int index = 1;
        List<String> poolIds = config.getSeparateBonusPoolIds();
        for (String pool : poolIds) {
            bonusPool2keyIndex.put(pool, index++);
        }
        index = 0;
        for (MatchConfiguration.Item item : items) {
            int[] key = new int[matchKeySize];
            key[0] = item.getMainMatchCount();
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
            // Same label rule as the draw matcher: {5,1} gives "5+1", and {5,0} gives "5" because
            // a zero in the last slot is dropped. With pools A and B, {4,0,1} gives "4+0+1".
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
            MatchResult mr = createMatchResult(index, label.toString());
            allResults.add(mr);
            results.put(MatchKey.create(key), mr);
            index += 1;
        }
    }
    
    static TicketMatcher create(MatchConfiguration matchConfig, TicketConfig pkgConfig)
            throws UnsupportedLotteryException {
        return new TicketMatcherImpl(matchConfig.getItems(), pkgConfig);
    }

    /**
     * Only tn1's mask is checked. Each unmasked tn1 main number counts once if it appears anywhere
     * among tn2's main numbers, whatever its position.
     */
    public @Override MatchResult match(TicketNumbers tn1, TicketNumbers tn2) {
        int[] key = new int[matchKeySize];
        int mainMatch=0;
        int count1 = tn1.getMainNumberCount();
        int count2 = tn2.getMainNumberCount();
        for (int i=0; i < count1; i++) {
            if (tn1.isMaskedAt(i)) {
                continue;
            }
            int num = tn1.getNumberAt(i);
            for (int j=0; j < count2; j++) {
                if (num == tn2.getNumberAt(j)) {
                    mainMatch += 1;
                    break;
                }
            }
        }
        key[0] = mainMatch;
        count1 = tn1.getBonusNumberCount();
        count2 = tn2.getBonusNumberCount();
        for (int i=0; i < count1; i++) {
            // Pool ids for both tickets come from the one config, so bonus j of tn2 is compared
            // only when it shares bonus i's pool; each tn1 bonus adds at most one.
            String poolId = config.getBonusNumberPoolId(i);
            int num = tn1.getBonusAt(i);
            for (int j=0; j < count2; j++) {
                if (poolId.equals(config.getBonusNumberPoolId(j))) {
                    if (num == tn2.getBonusAt(j)) {
                        int keyIndex = bonusPool2keyIndex.get(poolId);
                        key[keyIndex] += 1;
                        break;
                    }
                }
            }
        }
        MatchResult res = results.get(MatchKey.create(key));
        // An undefined key gets one retry with the last slot cleared, for example {4,2} falls back
        // to {4,0}. null comes back if that key is undefined too.
        if (null == res && key[key.length-1] > 0) {
            key[key.length-1] = 0;
            res = results.get(MatchKey.create(key));
        }
        return res;
    }
    
    public @Override List<? extends MatchResult> getAllMatchResults() {
        return allResults;
    }
    
}
