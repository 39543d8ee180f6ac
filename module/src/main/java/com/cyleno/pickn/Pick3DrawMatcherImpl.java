/*
 * Tests a Pick 3 ticket against a drawn result for each Pick 3 match type by extending the generic
 * draw matcher. It supplies two hooks: getType pulls the type from a definition, and match
 * evaluates one type. Instances come only from create, since the constructor is private.
 * Position-based types compare ticket and draw digit by digit. Box and pair types combine helper
 * checks inherited from the base class.
 */
package com.cyleno.pickn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawMatcher;

import java.util.List;

final class Pick3DrawMatcherImpl
    extends AbstractDrawMatcherImpl<Pick3MatchDefinition,Pick3MatchDefinition.Type>
{

    private Pick3DrawMatcherImpl(List<? extends Pick3MatchDefinition> defs, TicketConfig config){
        super(defs, config);
    }

    static DrawMatcher create(List<? extends Pick3MatchDefinition> matchDefinitions,
            TicketConfig config)
    {
        return new Pick3DrawMatcherImpl(matchDefinitions, config);
    }

    @Override
    protected boolean match(Pick3MatchDefinition.Type type, Draw d, TicketNumbers tn) {
        // Every case below indexes positions 0 to 2, so any ticket without exactly three main
        // numbers is rejected before matching.
        if(tn.getMainNumberCount() != 3)
            throw new IllegalArgumentException("Invalid count of main numbers: "
                    + tn.getMainNumberCount());
        switch(type) {
        case Straight:
            return matchStraight(d, tn);
        case Straight3Way:
            // A 3-way straight is a positional match that must also pass sameNumbers(tn, 2) on the
            // ticket itself, not on the draw.
            return matchStraight(d, tn) && sameNumbers(tn, 2);
        case Box6Way:
            return matchAllInAnyOrderNoRepeats(d, tn, 3);
        case Box3Way:
            return matchAllInAnyOrder(d, tn) && sameNumbers(tn, 2);
        case PairFront:
            // The third-position inequality keeps a full match out of front pair. Ticket 1-2-3
            // against draw 1-2-5 matches; against 1-2-3 it does not.
            return matchPair(d, tn, 0, 1) && tn.getNumberAt(2) != d.getNumberAt(2);
        case PairBack:
            return matchPair(d, tn, 1, 2) && tn.getNumberAt(0) != d.getNumberAt(0);
        case PairSplit:
            return matchPair(d, tn, 0, 2) && tn.getNumberAt(1) != d.getNumberAt(1);
        case PairAny:
            return matchAny(d, tn, 2);
        case DigitAny:
            return matchAny(d, tn, 1);
        case Digit1:
            return matchDigit(d, tn, 0);
        case Digit2:
            return matchDigit(d, tn, 1);
        case Digit3:
            return matchDigit(d, tn, 2);
        case NoMatch:
            // No-match reuses matchAny with a required count of zero.
            return matchAny(d, tn, 0);
        default:
            // Unreachable while every Type constant has a case. Adding a constant without a case
            // trips this under -ea, and the type silently never matches otherwise.
            assert false;
            return false;
        }
    }

    @Override
    protected Pick3MatchDefinition.Type getType(Pick3MatchDefinition matchItem) {
        return matchItem.getType();
    }

    /**
     * Compares the same two positions in the draw and the ticket, so the pair must be in place,
     * not merely present.
     */
    private boolean matchPair(Draw d, TicketNumbers tn, int index1, int index2) {
        return tn.getNumberAt(index1) == d.getNumberAt(index1) &&
                tn.getNumberAt(index2) == d.getNumberAt(index2);
    }

}
