/*
 * Tests a Pick 4 ticket against a drawn result for each Pick 4 match type, through the getType and
 * match hooks of the generic draw matcher. The class is package-visible and not final, but its
 * private constructor leaves create as the only way to obtain an instance. Straight and box
 * variants are told apart by adding ticket-shape checks to a positional or any-order match. The
 * twoPairs check separates the 6-way kinds from the 12-way kinds.
 */
package com.cyleno.pickn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawMatcher;

import java.util.List;

class Pick4DrawMatcherImpl
    extends AbstractDrawMatcherImpl<Pick4MatchDefinition,Pick4MatchDefinition.Type>
{

    private Pick4DrawMatcherImpl(List<? extends Pick4MatchDefinition> defs, TicketConfig config){
        super(defs, config);
    }

    static DrawMatcher create(List<? extends Pick4MatchDefinition> matchDefinitions, TicketConfig config) {
        return new Pick4DrawMatcherImpl(matchDefinitions, config);
    }

    @Override
    protected Pick4MatchDefinition.Type getType(Pick4MatchDefinition matchDef) {
        return matchDef.getType();
    }
    
    @Override
    protected boolean match(Pick4MatchDefinition.Type type, Draw d, TicketNumbers tn) {
        // All cases index positions 0 to 3, so only four-number tickets are accepted.
        if(tn.getMainNumberCount() != 4)
            throw new IllegalArgumentException("Invalid count of main numbers: "
                    + tn.getMainNumberCount());
        switch(type) {
        case Straight:
            return matchStraight(d, tn);
        case Straight4Way:
            // Four-way straight requires an exact positional match plus sameNumbers(tn, 3) on the
            // ticket's own digits.
            return matchStraight(d, tn) && sameNumbers(tn, 3);
        case Straight6Way:
            return matchStraight(d, tn) && twoPairs(tn);
        case Straight12Way:
            // The negated twoPairs check makes this case and Straight6Way mutually exclusive. Any
            // ticket accepted by twoPairs is never counted as a 12-way straight.
            return matchStraight(d, tn) && sameNumbers(tn, 2) && !twoPairs(tn);
        case Box24Way:
            return matchAllInAnyOrderNoRepeats(d, tn, 4);
        case Box12Way:
            // Same split as the straight cases: 12-way box excludes tickets that pass twoPairs,
            // which fall to Box6Way instead.
            return matchAllInAnyOrder(d, tn) && sameNumbers(tn, 2) && !twoPairs(tn);
        case Box6Way:
            return matchAllInAnyOrder(d, tn) && twoPairs(tn);
        case Box4Way:
            return matchAllInAnyOrder(d, tn) && sameNumbers(tn, 3);
        case TripletAny:
            // Triplet, pair, digit-any and no-match all reuse matchAny, differing only in the
            // required count (3, 2, 1 and 0).
            return matchAny(d, tn, 3);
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
        case Digit4:
            return matchDigit(d, tn, 3);
        case NoMatch:
            return matchAny(d, tn, 0);
        default:
            assert false;
            return false;
        }
    }

}
