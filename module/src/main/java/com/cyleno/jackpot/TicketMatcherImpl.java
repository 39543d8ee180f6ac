/*
 * Compares two tickets by counting how many unmasked main numbers of the first also occur among
 * the main numbers of the second, and returns the MatchResult configured for that count. The
 * constructor rejects an empty item list and builds one result per item, labelled with its main
 * count. It indexes these results by main count in an array sized to the package main count plus
 * one.
 */
package com.cyleno.jackpot;

import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketMatcher;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.UnsupportedLotteryException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final public class TicketMatcherImpl extends TicketMatcher {

    private final List<MatchResult> allResults;

    private final MatchResult[] results;

    private TicketMatcherImpl(List<? extends MatchConfiguration.Item> items, TicketConfig pkgConfig)
            throws UnsupportedLotteryException {
        if (items.isEmpty()) {
            throw new UnsupportedLotteryException("No ticket match definitions found.");
        }
        allResults = new ArrayList<MatchResult>(items.size());
        results = new MatchResult[pkgConfig.getMainNumberCount() + 1];
        Arrays.fill(results, null);
        int index = 0;
        int listSize = items.size();
        for (MatchConfiguration.Item item : items) {
            int mainMatchCount = item.getMainMatchCount();
            // A later item with the same main count takes over this slot, but every item stays in
            // allResults.
            MatchResult mr = createMatchResult(index++, listSize, String.valueOf(mainMatchCount));
            allResults.add(mr);
            results[mainMatchCount] = mr;
        }
    }

    public static TicketMatcher create(MatchConfiguration config, TicketConfig pkgConfig)
            throws UnsupportedLotteryException {
        return new TicketMatcherImpl(config.getItems(), pkgConfig);
    }

    @Override
    public MatchResult match(TicketNumbers tn1, TicketNumbers tn2) {
        int mainMatchCount = 0;
        int count1 = tn1.getMainNumberCount();
        int count2 = tn2.getMainNumberCount();
        for (int i = 0; i < count1; i++) {
            if (!tn1.isMaskedAt(i)) {
                int num = tn1.getNumberAt(i);
                // Masks on the second ticket are not consulted, and the break keeps a number that
                // appears twice in tn2 from counting twice.
                for (int j = 0; j < count2; j++) {
                    if (num == tn2.getNumberAt(j)) {
                        mainMatchCount++;
                        break;
                    }
                }
            }
        }
        // A count with no configured item, or one above the package main count, gives null.
        return mainMatchCount < results.length ? results[mainMatchCount] : null;
    }

    @Override
    public List<? extends MatchResult> getAllMatchResults() {
        return allResults;
    }
}
