/*
 * Decides whether two Pick-4 ticket number sets satisfy a given Pick-4 match kind, supplying the
 * type lookup and the per-kind test to a generic ticket matcher built from definitions and
 * configuration. Every kind delegates to inherited helpers, and instances come only from create
 * because the constructor is private.
 */
package com.cyleno.pickn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketMatcher;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.UnsupportedLotteryException;

import java.util.List;

final class Pick4TicketMatcherImpl extends AbstractTicketMatcherImpl<Pick4MatchDefinition,Pick4MatchDefinition.Type> {
    private Pick4TicketMatcherImpl(List<? extends Pick4MatchDefinition> items, TicketConfig config) throws UnsupportedLotteryException {
        super(items,config);
    }
    
    static TicketMatcher create(List<? extends Pick4MatchDefinition> matchItems, TicketConfig config) throws UnsupportedLotteryException {
        return new Pick4TicketMatcherImpl(matchItems,config);
    }

    @Override
    protected Pick4MatchDefinition.Type getType(Pick4MatchDefinition matchItem) {
        return matchItem.getType();
    }

    @Override
    protected boolean match(Pick4MatchDefinition.Type type, TicketNumbers tn1, TicketNumbers tn2) {
        switch (type) {
            case NoMatch: return matchAny(tn1,tn2,0);
            case Straight: return matchStraight(tn1,tn2);
            // Repetition checks such as sameNumbers and twoPairs read tn1 only, so the argument
            // order matters for the straight and box kinds.
            case Straight4Way: return matchStraight(tn1,tn2) && sameNumbers(tn1,3);
            case Straight6Way: return matchStraight(tn1,tn2) && twoPairs(tn1);
            // Excluding twoPairs means a ticket for which twoPairs holds is counted under the
            // 6-way kinds, never the 12-way ones.
            case Straight12Way: return matchStraight(tn1,tn2) && sameNumbers(tn1,2) && ! twoPairs(tn1);
            case Box24Way: return matchAllInAnyOrderNoRepeats(tn1, tn2);
            case Box12Way: return matchAllInAnyOrder(tn1, tn2) && sameNumbers(tn1,2) && ! twoPairs(tn1);
            case Box6Way: return matchAllInAnyOrder(tn1, tn2) && twoPairs(tn1);
            case Box4Way: return matchAllInAnyOrder(tn1, tn2) && sameNumbers(tn1,3);
            // The any-count kinds differ only in the count passed to matchAny: 3, 2, 1, and 0 for
            // NoMatch.
            case TripletAny: return matchAny(tn1, tn2, 3);
            case PairAny: return matchAny(tn1, tn2, 2);
            case Digit1: return matchDigit(tn1, tn2, 0);
            case Digit2: return matchDigit(tn1, tn2, 1);
            case Digit3: return matchDigit(tn1, tn2, 2);
            case Digit4: return matchDigit(tn1, tn2, 3);
            case DigitAny: return matchAny(tn1, tn2, 1);
            
            default:
                assert false;
                return false;
        }
    }
    
}
