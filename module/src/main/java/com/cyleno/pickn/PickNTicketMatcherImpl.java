/*
 * Compares two pick-N tickets and returns the single MatchResult that best describes how far they
 * agree. The constructor files one result per definition into four arrays by order kind, indexed
 * by the number of matching positions. match computes the straight, any-order, leading and
 * trailing counts, looks up each one, and keeps the candidate earliest in the definition list.
 * Masked positions are left out of the counts, and the two tally arrays are scratch space shared
 * by every any-order comparison.
 */
package com.cyleno.pickn;

import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketMatcher;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.UnsupportedLotteryException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class PickNTicketMatcherImpl extends TicketMatcher {

    /**
     * Definition order is priority: a lower index here wins in match.
     */
    private final List<MatchResult> allResults;
    /**
     * Slot k holds the result for exactly k matching numbers, or null; the length is main count +
     * 1, so k runs from 0 to the main count.
     */
    private final MatchResult[] straightResults;
    private final MatchResult[] anyOrderResults;
    private final MatchResult[] matchLastResults;
    private final MatchResult[] matchFirstResults;
    private final boolean straightMatchRequired;
    private final boolean anyOrderMatchRequired;
    private final boolean matchLastMatchRequired;
    private final boolean matchFirstMatchRequired;
    /**
     * Per-number tallies for the two tickets, indexed from 0 to maxNumber, reused across calls
     * under one lock.
     */
    private final int[] usedNumbers1;
    private final int[] usedNumbers2;

    private PickNTicketMatcherImpl(List<? extends PickNMatchDefinition> defs, TicketConfig config) throws UnsupportedLotteryException {
        // With no definitions every lookup would be null and match could only return null, so an
        // empty list is refused up front.
        if (defs.isEmpty()) {
            throw new UnsupportedLotteryException("No ticket match definitions found.");
        }
        this.allResults = new ArrayList<>(defs.size());
        this.straightResults = new MatchResult[config.getMainNumberCount() + 1];
        Arrays.fill(straightResults, null);
        this.anyOrderResults = new MatchResult[config.getMainNumberCount() + 1];
        Arrays.fill(anyOrderResults, null);
        this.matchFirstResults = new MatchResult[config.getMainNumberCount() + 1];
        Arrays.fill(matchFirstResults, null);
        this.matchLastResults = new MatchResult[config.getMainNumberCount() + 1];
        Arrays.fill(matchLastResults, null);
        boolean hasStraight = false;
        boolean hasAnyOrder = false;
        boolean hasMatchFirst = false;
        boolean hasMatchLast = false;
        int index = 0;
        for (PickNMatchDefinition item : defs) {
            // A count above config.getMainNumberCount() throws ArrayIndexOutOfBoundsException when
            // it is stored below.
            final int matchCount = item.getCount();
            // The label is the definition's own toString, and index++ numbers the results 0, 1, 2
            // and so on in list order.
            final MatchResult mr = createMatchResult(index++, item.toString());
            allResults.add(mr);
            switch (item.getOrder()) {
                case First:
                    matchFirstResults[matchCount] = mr;
                    hasMatchFirst = true;
                    break;
                case Last:
                    matchLastResults[matchCount] = mr;
                    hasMatchLast = true;
                    break;
                case AnyOrder:
                    anyOrderResults[matchCount] = mr;
                    hasAnyOrder = true;
                    break;
                // Straight takes the default branch. A repeated order and count overwrites the
                // array slot, while allResults keeps both results.
                default:
                    straightResults[matchCount] = mr;
                    hasStraight = true;
            }
        }
        this.straightMatchRequired = hasStraight;
        this.anyOrderMatchRequired = hasAnyOrder;
        this.matchFirstMatchRequired = hasMatchFirst;
        this.matchLastMatchRequired = hasMatchLast;
        this.usedNumbers1 = new int[config.getMaxNumber() + 1];
        this.usedNumbers2 = new int[config.getMaxNumber() + 1];
    }

    static TicketMatcher create(List<? extends PickNMatchDefinition> matchItems, TicketConfig config) throws UnsupportedLotteryException {
        return new PickNTicketMatcherImpl(matchItems, config);
    }

    @Override
    public MatchResult match(TicketNumbers tn1, TicketNumbers tn2) {
        // Positions are compared pairwise, so both tickets must have the same main count.
        if (tn1.getMainNumberCount() != tn2.getMainNumberCount()) {
            throw new IllegalArgumentException("Invalid count of main numbers: "
                    + tn1.getMainNumberCount() + " and " + tn2.getMainNumberCount());
        }
        MatchResult result = null;
        if (straightMatchRequired) {
            result = matchStraight(tn1, tn2);
        }
        // A later kind replaces the current result only when it is earlier in allResults; an equal
        // position keeps the current one. E.g. definitions [3 AnyOrder, 1 Straight], tickets 1 2 3
        // and 3 2 1: straight gives index 1 and any order gives index 0, so any order wins.
        if (anyOrderMatchRequired) {
            if (null == result) {
                result = matchAnyOrder(tn1, tn2);
            } else {
                final MatchResult anyOrderResult = matchAnyOrder(tn1, tn2);
                if (null != anyOrderResult) {
                    final int straightPriority = allResults.indexOf(result);
                    final int anyOrderPriority = allResults.indexOf(anyOrderResult);
                    if (anyOrderPriority < straightPriority) {
                        result = anyOrderResult;
                    }
                }
            }
        }
        if (matchFirstMatchRequired) {
            if (null == result) {
                result = matchFirst(tn1, tn2);
            } else {
                final MatchResult otherResult = matchFirst(tn1, tn2);
                if (null != otherResult) {
                    final int currentPriority = allResults.indexOf(result);
                    final int otherPriority = allResults.indexOf(otherResult);
                    if (otherPriority < currentPriority) {
                        result = otherResult;
                    }
                }
            }
        }
        if (matchLastMatchRequired) {
            if (null == result) {
                result = matchLast(tn1, tn2);
            } else {
                final MatchResult otherResult = matchLast(tn1, tn2);
                if (null != otherResult) {
                    final int currentPriority = allResults.indexOf(result);
                    final int otherPriority = allResults.indexOf(otherResult);
                    if (otherPriority < currentPriority) {
                        result = otherResult;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public List<? extends MatchResult> getAllMatchResults() {
        return allResults;
    }

    /**
     * Multiset intersection of the unmasked numbers on both sides. E.g. 5 5 7 and 5 7 7 tally
     * {5:2, 7:1} and {5:1, 7:2}, giving 1 + 1 = 2.
     */
    private MatchResult matchAnyOrder(TicketNumbers tn1, TicketNumbers tn2) {
        int mainMatchCount = 0;
        // One lock guards both shared tally arrays, so concurrent calls cannot mix their tallies.
        synchronized (usedNumbers1) {
            Arrays.fill(usedNumbers1, 0);
            int count = tn1.getMainNumberCount();
            for (int i = 0; i < count; i++) {
                if (!tn1.isMaskedAt(i)) {
                    usedNumbers1[tn1.getNumberAt(i)]++;
                }
            }
            Arrays.fill(usedNumbers2, 0);
            for (int i = 0; i < count; i++) {
                if (!tn2.isMaskedAt(i)) {
                    usedNumbers2[tn2.getNumberAt(i)]++;
                }
            }
            for (int i = 0; i < usedNumbers1.length; i++) {
                mainMatchCount += Math.min(usedNumbers1[i], usedNumbers2[i]);
            }
        }
        // A count beyond the array maps to null.
        return mainMatchCount < anyOrderResults.length ? anyOrderResults[mainMatchCount] : null;
    }

    private MatchResult matchStraight(TicketNumbers tn1, TicketNumbers tn2) {
        int mainMatchCount = 0;
        final int count = tn1.getMainNumberCount();
        for (int i = 0; i < count; i++) {
            // Only tn1's mask is consulted; a position masked there never counts, even if the
            // numbers agree.
            if (!tn1.isMaskedAt(i) && tn1.getNumberAt(i) == tn2.getNumberAt(i)) {
                mainMatchCount++;
            }
        }
        return mainMatchCount < straightResults.length ? straightResults[mainMatchCount] : null;
    }

    private MatchResult matchFirst(TicketNumbers tn1, TicketNumbers tn2) {
        int matchCount = 0;
        // The run stops at the first position where the numbers differ or tn1 is masked; e.g. 1 2
        // 3 4 against 1 2 9 4 gives 2.
        for (int i = 0; i < tn1.getMainNumberCount()
                && tn1.getNumberAt(i) == tn2.getNumberAt(i) && !tn1.isMaskedAt(i); i++) {
            matchCount++;
        }
        return matchCount < matchFirstResults.length ? matchFirstResults[matchCount] : null;
    }

    private MatchResult matchLast(TicketNumbers tn1, TicketNumbers tn2) {
        int matchCount = 0;
        // Counted from the end, stopping where the numbers differ or tn2 is masked; 1 2 3 4
        // against 1 2 9 4 gives 1.
        for (int i = tn1.getMainNumberCount() - 1; i >= 0
                && tn1.getNumberAt(i) == tn2.getNumberAt(i) && !tn2.isMaskedAt(i); i--) {
            matchCount++;
        }
        return matchCount < matchLastResults.length ? matchLastResults[matchCount] : null;
    }
}
