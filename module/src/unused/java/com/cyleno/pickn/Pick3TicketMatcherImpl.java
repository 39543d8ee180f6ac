/*
 * Decides whether two Pick-3 ticket number sets satisfy a given Pick-3 match kind, supplying the
 * type lookup and the per-kind test to a generic ticket matcher built from definitions and
 * configuration. Most kinds delegate to inherited helpers, while the pair kinds compare two
 * positions directly and require the third position to differ. Instances come only from create,
 * since the constructor is private.
 */
package com.cyleno.pickn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketMatcher;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.UnsupportedLotteryException;

import java.util.List;

final class Pick3TicketMatcherImpl extends AbstractTicketMatcherImpl<Pick3MatchDefinition,Pick3MatchDefinition.Type> {
    private Pick3TicketMatcherImpl(List<? extends Pick3MatchDefinition> defs, TicketConfig config) throws UnsupportedLotteryException {
        super(defs,config);
    }
    
    static TicketMatcher create(List<? extends Pick3MatchDefinition> matchDefinitions, TicketConfig config) throws UnsupportedLotteryException {
        return new Pick3TicketMatcherImpl(matchDefinitions,config);
    }

    @Override
    protected Pick3MatchDefinition.Type getType(Pick3MatchDefinition matchItem) {
        return matchItem.getType();
    }

    @Override
    protected boolean match(Pick3MatchDefinition.Type type, TicketNumbers tn1, TicketNumbers tn2) {
        switch (type) {
            case NoMatch: return matchAny(tn1,tn2,0);
            case Straight: return matchStraight(tn1,tn2);
            case Straight3Way: return matchStraight(tn1, tn2) && sameNumbers(tn1,2);
            case Box6Way: return matchAllInAnyOrderNoRepeats(tn1, tn2);
            case Box3Way: return matchAllInAnyOrder(tn1, tn2) && sameNumbers(tn1,2);
            // Front pair needs positions 0 and 1 equal and position 2 different, so 1-2-3 against
            // 1-2-4 matches but an exact 1-2-3 does not. Position 2 also passes when it is masked
            // on both sides. Back and split pairs follow the same pattern with the other
            // positions.
            case PairFront: return matchPair(tn1, tn2, 0, 1) && (tn1.getNumberAt(2) != tn2.getNumberAt(2) || (tn1.isMaskedAt(2) && tn2.isMaskedAt(2)));
            case PairBack: return matchPair(tn1, tn2, 1, 2) && (tn1.getNumberAt(0) != tn2.getNumberAt(0) || (tn1.isMaskedAt(0) && tn2.isMaskedAt(0)));
            case PairSplit: return matchPair(tn1, tn2, 0, 2) && (tn1.getNumberAt(1) != tn2.getNumberAt(1) || (tn1.isMaskedAt(1) && tn2.isMaskedAt(1)));
            case PairAny: return matchAny(tn1, tn2, 2);
            case Digit1: return matchDigit(tn1, tn2, 0);
            case Digit2: return matchDigit(tn1, tn2, 1);
            case Digit3: return matchDigit(tn1, tn2, 2);
            case DigitAny: return matchAny(tn1, tn2, 1);
            default: 
                assert false;
                return false;
        }
        
    }

    /**
     * Compares the raw values at both positions and ignores masks.
     */
    private boolean matchPair(TicketNumbers tn1, TicketNumbers tn2, int index1, int index2) {
        return tn1.getNumberAt(index1) == tn2.getNumberAt(index1) && tn1.getNumberAt(index2) == tn2.getNumberAt(index2);
    }
}
