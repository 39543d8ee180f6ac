/*
 * Compares two Pick 3 tickets against each other for every Pick 3 match type by extending the
 * generic ticket matcher with getType and match hooks. Construction goes through create and may
 * throw UnsupportedLotteryException from the base constructor. The type logic mirrors the draw
 * matcher. The difference is that pair types also count a position as differing when it is masked
 * on both tickets.
 */
package com.cyleno.pickn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketMatcher;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.UnsupportedLotteryException;

import java.util.List;

final class Pick3TicketMatcherImpl
    extends AbstractTicketMatcherImpl<Pick3MatchDefinition,Pick3MatchDefinition.Type>
{

    /**
     * Private so that create is the only way to build one. It propagates
     * UnsupportedLotteryException from the base class, which also receives the configuration.
     */
    private Pick3TicketMatcherImpl(List<? extends Pick3MatchDefinition> defs, TicketConfig config)
            throws UnsupportedLotteryException
    {
        super(defs, config);
    }

    static TicketMatcher create(List<? extends Pick3MatchDefinition> matchDefinitions, TicketConfig config)
            throws UnsupportedLotteryException {
        return new Pick3TicketMatcherImpl(matchDefinitions, config);
    }

    @Override
    protected Pick3MatchDefinition.Type getType(Pick3MatchDefinition matchItem) {
        return matchItem.getType();
    }

    /**
     * Unlike the draw version, this does not check the main-number count, and it takes two tickets
     * rather than a draw. Both are read through positions 0 to 2.
     */
    @Override
    protected boolean match(Pick3MatchDefinition.Type type, TicketNumbers tn1, TicketNumbers tn2) {
        switch(type) {
        case Straight:
            return matchStraight(tn1, tn2);
        case Straight3Way:
            // sameNumbers is applied to tn1 only, so the repeated-digit condition is judged on the
            // first ticket.
            return matchStraight(tn1, tn2) && sameNumbers(tn1, 2);
        case Box6Way:
            // The ticket-to-ticket box check takes no count argument, unlike the draw matcher's
            // matchAllInAnyOrderNoRepeats(d, tn, 3).
            return matchAllInAnyOrderNoRepeats(tn1, tn2);
        case Box3Way:
            return matchAllInAnyOrder(tn1, tn2) && sameNumbers(tn1, 2);
        case PairFront:
            // The third position may be equal only if both tickets mask it. Tickets 1-2-7 and
            // 1-2-9 match, as do 1-2-masked and 1-2-masked, but 1-2-7 and 1-2-7 do not.
            return matchPair(tn1, tn2, 0, 1) && (tn1.getNumberAt(2) != tn2.getNumberAt(2) ||
                    tn1.isMaskedAt(2) && tn2.isMaskedAt(2));
        case PairBack:
            return matchPair(tn1, tn2, 1, 2) && (tn1.getNumberAt(0) != tn2.getNumberAt(0) ||
                    tn1.isMaskedAt(0) && tn2.isMaskedAt(0));
        case PairSplit:
            return matchPair(tn1, tn2, 0, 2) && (tn1.getNumberAt(1) != tn2.getNumberAt(1) ||
                    tn1.isMaskedAt(1) && tn2.isMaskedAt(1));
        case PairAny:
            return matchAny(tn1, tn2, 2);
        case Digit1:
            return matchDigit(tn1, tn2, 0);
        case Digit2:
            return matchDigit(tn1, tn2, 1);
        case Digit3:
            return matchDigit(tn1, tn2, 2);
        case DigitAny:
            return matchAny(tn1, tn2, 1);
        case NoMatch:
            return matchAny(tn1, tn2, 0);
        default:
            assert false;
            return false;
        }
    }

    /**
     * Equal numbers at both positions. Masking is not consulted here, only getNumberAt.
     */
    private boolean matchPair(TicketNumbers tn1, TicketNumbers tn2, int index1, int index2) {
        return tn1.getNumberAt(index1) == tn2.getNumberAt(index1) &&
                tn1.getNumberAt(index2) == tn2.getNumberAt(index2);
    }

}
