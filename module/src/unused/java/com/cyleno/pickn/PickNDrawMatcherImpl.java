/*
 * Classifies a ticket against a draw by how many main numbers agree, position by position or in
 * any order, and maps that count to a configured match result. The constructor files one result
 * per definition in a straight or any-order table indexed by count, and adds a separate winning
 * result when a win label exists. When both tables yield a result, match keeps the one whose
 * definition came first. Two count arrays indexed by number value serve as shared scratch space
 * guarded by a lock.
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
    private final List<MatchResult> allResults;
    private final List<MatchResult> allWinResults;
    private final Set<MatchResult> winning;
    private final MatchResult[] straightResults;
    private final MatchResult[] anyOrderResults;
    private final boolean straightMatchRequired;
    private final boolean anyOrderMatchRequired;
    
    
    private final int[] usedNumbers1;
    private final int[] usedNumbers2;
    
    private PickNDrawMatcherImpl(TicketConfig wnConfig, TicketConfig pkgConfig, List<? extends PickNMatchDefinition> items) {
        allResults = new ArrayList<MatchResult>(items.size());
        allWinResults = new ArrayList<MatchResult>(items.size());
        winning = new HashSet<MatchResult>(items.size());
        
        
        // Tables span counts 0 to the smaller main count of the two configurations. With 3 main
        // numbers each table has 4 slots, and a definition count outside that range throws
        // ArrayIndexOutOfBoundsException at the store below.
        int mainCount = Math.min(pkgConfig.getMainNumberCount(), wnConfig.getMainNumberCount());
        
        straightResults = new MatchResult[mainCount + 1];
        Arrays.fill(straightResults,null);
        anyOrderResults = new MatchResult[mainCount + 1];
        Arrays.fill(anyOrderResults,null);
        boolean hasStraight = false;
        boolean hasAnyOrder = false;
        
        
        int index = 0;
        for (PickNMatchDefinition item: items) {
            int matchCount = item.getCount();
            String label = String.valueOf(matchCount);
            // Each result gets the definition's list position as its index and the count as its
            // label, and allResults keeps that same order, which match uses as priority.
            MatchResult mr = createMatchResult(index, label);
            allResults.add(mr);
            if (item.isStraight()) {
                // A later definition with the same count and order overwrites this slot, though
                // both results stay in allResults.
                straightResults[matchCount] = mr;
                hasStraight = true;
            } else {
                anyOrderResults[matchCount] = mr;
                hasAnyOrder = true;
            }
            String winLabel = item.getWinLabel();
            if (null != winLabel) {
                MatchResult win = createMatchResult(index, winLabel);
                allWinResults.add(win);
                winning.add(win);
            }
            index ++;
        }
        
        straightMatchRequired = hasStraight;
        anyOrderMatchRequired = hasAnyOrder;
        
        
        
        // Indexed by number value, so every ticket and draw number must lie between 0 and the
        // package configuration's max number.
        usedNumbers1 = new int[pkgConfig.getMaxNumber() + 1];
        usedNumbers2 = new int[pkgConfig.getMaxNumber() + 1];
    }
    
    static DrawMatcher create(TicketConfig wnConfig, TicketConfig pkgConfig, List<? extends PickNMatchDefinition> matchItems) {
        return new PickNDrawMatcherImpl(wnConfig, pkgConfig, matchItems);
    }
    
    @Override
    public MatchResult match(Draw draw, TicketNumbers tn) {
        if (draw.getMainNumberCount() != tn.getMainNumberCount()) {
            throw new IllegalArgumentException("Invalid count of main numbers: " + tn.getMainNumberCount());
        }
        MatchResult result = null;
        if (straightMatchRequired) {
            result = matchStraight(draw,tn);
        }
        if (anyOrderMatchRequired) {
            if (null == result) {
                result = matchAnyOrder(draw,tn);
            } else {
                MatchResult anyOrderResult = matchAnyOrder(draw, tn);
                if (null != anyOrderResult) {
                    // A lower position means a higher priority. With definitions [any-order 3,
                    // straight 1], ticket 1-2-3 against draw 3-2-1 scores straight 1 and any-order
                    // 3, and the any-order result wins.
                    int straightPriority = allResults.indexOf(result);
                    int anyOrderPriority = allResults.indexOf(anyOrderResult);
                    if (anyOrderPriority < straightPriority) {
                        result = anyOrderResult;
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

    @Override
    public List<? extends MatchResult> getWinningMatchResults() {
        return allWinResults;
    }

    @Override
    public boolean isWinning(MatchResult res) {
        return winning.contains(res);
    }
    
    private MatchResult matchAnyOrder(Draw d, TicketNumbers tn) {
        int mainMatchCount = 0;
        // Both scratch arrays are changed only under this one lock, so concurrent match calls
        // cannot mix each other's counts.
        synchronized (usedNumbers1) {
            Arrays.fill(usedNumbers1, 0);
            int count = tn.getMainNumberCount();
            for (int i=0; i<count; i++) {
                if (! tn.isMaskedAt(i)) {
                    // Masked ticket positions are not counted, while every draw number is.
                    usedNumbers1[tn.getNumberAt(i)]++;
                }
            }
            Arrays.fill(usedNumbers2, 0);
            for (int i=0; i<d.getMainNumberCount(); i++) {
                usedNumbers2[d.getNumberAt(i)]++;
            }
            for (int i=0; i<usedNumbers1.length; i++) {
                // Summing the smaller frequency for each number counts repeats correctly: ticket
                // 1-1-2 against draw 1-2-2 gives 1 plus 1, so 2.
                mainMatchCount += Math.min(usedNumbers1[i], usedNumbers2[i]);
            }
        }
        // A count with no definition leaves a null slot, so no result is returned for it.
        return (mainMatchCount < anyOrderResults.length) ? anyOrderResults[mainMatchCount] : null;
    }
    
    private MatchResult matchStraight(Draw d, TicketNumbers tn) {
        int mainMatchCount = 0;
        int count = tn.getMainNumberCount();
        for (int i=0; i<count; i++) {
            // The positional comparison ignores masks and uses no shared state, so it needs no
            // lock.
            if (tn.getNumberAt(i) == d.getNumberAt(i)) {
                mainMatchCount ++;
            }
        }
        return (mainMatchCount < straightResults.length) ? straightResults[mainMatchCount] : null;
    }
}
