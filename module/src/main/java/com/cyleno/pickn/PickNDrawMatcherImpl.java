/*
 * Matches a drawn result against a ticket for pick-N games and picks one MatchResult among the
 * configured definitions. The constructor turns each definition into a result and files it in one
 * of four arrays by order kind, indexed by how many numbers must match. match then computes the
 * straight, any-order, leading and trailing match counts, looks up each one, and keeps the
 * candidate that comes earliest in the definition list. Definitions with a win label also get a
 * second result, which getWinningMatchResults and isWinning report. The two tally arrays are
 * scratch space shared by every call to matchAnyOrder.
 */
package com.cyleno.pickn;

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

final class PickNDrawMatcherImpl extends DrawMatcher {

    /**
     * Results in definition order; a result's index here is its priority in match, and the lower
     * index wins.
     */
    private final List<MatchResult> allResults;
    private final List<MatchResult> allWinResults;
    /**
     * Same results as allWinResults, held as a set for isWinning lookups.
     */
    private final Set<MatchResult> winning;
    /**
     * Slot k holds the result for exactly k matching numbers, or null if no definition of that
     * kind names k; the length is mainCount + 1, so k runs from 0 to mainCount.
     */
    private final MatchResult[] straightResults;
    private final MatchResult[] anyOrderResults;
    private final MatchResult[] matchLastResults;
    private final MatchResult[] matchFirstResults;
    /**
     * Set only when at least one definition has that order, so match skips the kinds no definition
     * asks for.
     */
    private final boolean straightMatchRequired;
    private final boolean anyOrderMatchRequired;
    private final boolean matchLastMatchRequired;
    private final boolean matchFirstMatchRequired;
    /**
     * Per-number occurrence tallies for ticket and draw, indexed by number from 0 to the package
     * config's maxNumber.
     */
    private final int[] usedNumbers1;
    private final int[] usedNumbers2;

    private PickNDrawMatcherImpl(TicketConfig wnConfig, TicketConfig pkgConfig, List<? extends PickNMatchDefinition> items) {
        this.allResults = new ArrayList<>(items.size());
        this.allWinResults = new ArrayList<>(items.size());
        this.winning = new HashSet<>(items.size());
        // The smaller of the two main counts bounds the arrays. A definition whose count exceeds
        // it throws ArrayIndexOutOfBoundsException below, and a computed match count above it
        // later yields null.
        final int mainCount = Math.min(pkgConfig.getMainNumberCount(), wnConfig.getMainNumberCount());
        this.straightResults = new MatchResult[mainCount + 1];
        Arrays.fill(straightResults, null);
        this.matchFirstResults = new MatchResult[mainCount + 1];
        Arrays.fill(matchFirstResults, null);
        this.matchLastResults = new MatchResult[mainCount + 1];
        Arrays.fill(matchLastResults, null);
        this.anyOrderResults = new MatchResult[mainCount + 1];
        Arrays.fill(anyOrderResults, null);
        boolean hasStragiht = false;
        boolean hasAnyOrder = false;
        boolean hasMatchFirst = false;
        boolean hasMatchLast = false;
        int index = 0;
        for (PickNMatchDefinition item : items) {
            final int matchCount = item.getCount();
            // Joins the count with the order's display text; for example, count 3 with AnyOrder
            // gives "3 " followed by the localized any-order name.
            final String label = String.valueOf(matchCount) + " " + item.getOrder();
            final MatchResult mr = createMatchResult(index, label);
            allResults.add(mr);
            // Straight, and any order other than First, Last and AnyOrder, lands in
            // straightResults. A later definition with the same order and count replaces the
            // earlier one in its array slot, though both stay in allResults.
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
                default:
                    straightResults[matchCount] = mr;
                    hasStragiht = true;
            }
            // The win result shares its definition's index but carries the win label; a definition
            // without one adds nothing to the winning list.
            final String winLabel = item.getWinLabel();
            if (null != winLabel) {
                final MatchResult win = createMatchResult(index, winLabel);
                allWinResults.add(win);
                winning.add(win);
            }
            index++;
        }
        this.straightMatchRequired = hasStragiht;
        this.anyOrderMatchRequired = hasAnyOrder;
        this.matchFirstMatchRequired = hasMatchFirst;
        this.matchLastMatchRequired = hasMatchLast;
        this.usedNumbers1 = new int[pkgConfig.getMaxNumber() + 1];
        this.usedNumbers2 = new int[pkgConfig.getMaxNumber() + 1];
    }

    static DrawMatcher create(TicketConfig wnConfig, TicketConfig pkgConfig, List<? extends PickNMatchDefinition> matchItems) {
        return new PickNDrawMatcherImpl(wnConfig, pkgConfig, matchItems);
    }

    @Override
    public MatchResult match(Draw draw, TicketNumbers tn) {
        // Positions are compared one to one, so differing main counts are rejected before any
        // comparison.
        if (draw.getMainNumberCount() != tn.getMainNumberCount()) {
            throw new IllegalArgumentException("Invalid count of main numbers: " + tn.getMainNumberCount());
        }
        MatchResult result = null;
        if (straightMatchRequired) {
            result = matchStraight(draw, tn);
        }
        // Each later kind replaces the current result only if it sits earlier in allResults; ties
        // keep the kind tested first. E.g. definitions [3 AnyOrder, 1 Straight], draw 3 2 1,
        // ticket 1 2 3: straight finds 1 match (index 1) and any order finds 3 (index 0), so the
        // any-order result is kept.
        if (anyOrderMatchRequired) {
            if (null == result) {
                result = matchAnyOrder(draw, tn);
            } else {
                final MatchResult anyOrderResult = matchAnyOrder(draw, tn);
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
                result = matchFirst(draw, tn);
            } else {
                final MatchResult otherResult = matchFirst(draw, tn);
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
                result = matchLast(draw, tn);
            } else {
                final MatchResult otherResult = matchLast(draw, tn);
                if (null != otherResult) {
                    final int currentPriority = allResults.indexOf(result);
                    final int otherPriority = allResults.indexOf(otherResult);
                    if (otherPriority < currentPriority) {
                        result = otherResult;
                    }
                }
            }
        }
        // Null when no definition names any of the computed counts.
        return result;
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
        // True only for results held in the set of win-labelled results built by the constructor.
        return winning.contains(res);
    }

    /**
     * Counts common numbers as a multiset intersection: tally each side per number, then add up
     * the smaller tally for each number. E.g. ticket 1 1 2 and draw 1 2 2 give tallies {1:2, 2:1}
     * and {1:1, 2:2}, so 1 + 1 = 2. Masked ticket positions are left out; every draw position is
     * counted.
     */
    private MatchResult matchAnyOrder(Draw d, TicketNumbers tn) {
        int mainMatchCount = 0;
        // One lock guards both scratch arrays; without it, concurrent calls would mix their
        // tallies.
        synchronized (usedNumbers1) {
            Arrays.fill(usedNumbers1, 0);
            int count = tn.getMainNumberCount();
            for (int i = 0; i < count; i++) {
                if (!tn.isMaskedAt(i)) {
                    usedNumbers1[tn.getNumberAt(i)]++;
                }
            }
            Arrays.fill(usedNumbers2, 0);
            for (int i = 0; i < d.getMainNumberCount(); i++) {
                usedNumbers2[d.getNumberAt(i)]++;
            }
            for (int i = 0; i < usedNumbers1.length; i++) {
                mainMatchCount += Math.min(usedNumbers1[i], usedNumbers2[i]);
            }
        }
        // A count beyond the array, possible when the draw has more main numbers than mainCount,
        // maps to null.
        return mainMatchCount < anyOrderResults.length ? anyOrderResults[mainMatchCount] : null;
    }

    /**
     * Counts equal numbers position by position, with no mask check; e.g. ticket 1 2 3 4 against
     * draw 1 2 9 4 gives 3.
     */
    private MatchResult matchStraight(Draw d, TicketNumbers tn) {
        int mainMatchCount = 0;
        final int count = tn.getMainNumberCount();
        for (int i = 0; i < count; i++) {
            if (tn.getNumberAt(i) == d.getNumberAt(i)) {
                mainMatchCount++;
            }
        }
        return mainMatchCount < straightResults.length ? straightResults[mainMatchCount] : null;
    }

    /**
     * Length of the run of equal numbers from the start; 1 2 3 4 against 1 2 9 4 gives 2.
     */
    private MatchResult matchFirst(Draw d, TicketNumbers tn) {
        int matchCount = 0;
        for (int i = 0; i < tn.getMainNumberCount() && tn.getNumberAt(i) == d.getNumberAt(i); i++) {
            matchCount++;
        }
        return matchCount < matchFirstResults.length ? matchFirstResults[matchCount] : null;
    }

    /**
     * The same run counted from the end; 1 2 3 4 against 1 2 9 4 gives 1.
     */
    private MatchResult matchLast(Draw d, TicketNumbers tn) {
        int matchCount = 0;
        for (int i = tn.getMainNumberCount() - 1; i >= 0 && tn.getNumberAt(i) == d.getNumberAt(i); i--) {
            matchCount++;
        }
        return matchCount < matchLastResults.length ? matchLastResults[matchCount] : null;
    }
}
