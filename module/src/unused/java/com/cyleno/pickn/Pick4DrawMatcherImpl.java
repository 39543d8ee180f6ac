/*
 * Tests a draw against a Pick-4 ticket number set for one Pick-4 match kind, as the kind-specific
 * part of a generic draw matcher built from definitions and configuration. Each kind combines an
 * inherited positional, any-order, per-digit or count-based helper with checks on the ticket's
 * repeated numbers. The ticket must carry exactly four main numbers.
 */
package com.cyleno.pickn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawMatcher;

import java.util.List;

class Pick4DrawMatcherImpl extends AbstractDrawMatcherImpl<Pick4MatchDefinition,Pick4MatchDefinition.Type> {
    private Pick4DrawMatcherImpl(List<? extends Pick4MatchDefinition> defs, TicketConfig config) {
        super(defs,config);
    }

    static DrawMatcher create(List<? extends Pick4MatchDefinition> matchDefinitions, TicketConfig config) {
        return new Pick4DrawMatcherImpl(matchDefinitions,config);
    }

    @Override
    protected Pick4MatchDefinition.Type getType(Pick4MatchDefinition matchDef) {
        return matchDef.getType();
    }

    @Override
    protected boolean match(Pick4MatchDefinition.Type type, Draw d, TicketNumbers tn) {
        // Checked before the switch, so any match kind on a ticket without four main numbers
        // throws IllegalArgumentException.
        if (tn.getMainNumberCount() != 4) {
            throw new IllegalArgumentException("Invalid count of main numbers: " + tn.getMainNumberCount());
        }
        switch (type) {
            case Straight:
                return matchStraight(d,tn);
            case Straight4Way:
                return matchStraight(d, tn) && sameNumbers(tn, 3);
            case Straight6Way:
                return matchStraight(d, tn) && twoPairs(tn);
            case Straight12Way:
                // Excluding twoPairs keeps the 12-way kinds apart from the 6-way kinds: a ticket
                // for which twoPairs holds can satisfy Straight6Way or Box6Way but never
                // Straight12Way or Box12Way.
                return matchStraight(d, tn) && sameNumbers(tn, 2) && ! twoPairs(tn);
            case Box24Way:
                return matchAllInAnyOrderNoRepeats(d, tn);
            case Box12Way:
                return matchAllInAnyOrder(d, tn) && sameNumbers(tn, 2) && ! twoPairs(tn);
            case Box6Way:
                return matchAllInAnyOrder(d, tn) && twoPairs(tn);
            case Box4Way:
                return matchAllInAnyOrder(d, tn) && sameNumbers(tn, 3);
            case TripletAny:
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
                // NoMatch reuses matchAny with a count of zero.
                return matchAny(d, tn, 0);
            default:
                assert false;
                return false;
        }
    }
    
}
