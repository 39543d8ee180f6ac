/*
 * Supplies the Pick 4 rules to the shared matcher base class AbstractTicketMatcherImpl. create
 * builds the matcher from the definitions and the config, and getType reads each definition's
 * Type. match decides whether two ticket number sets meet the rule for one Type by combining
 * helper tests inherited from the base.
 */
package com.cyleno.pickn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketMatcher;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.UnsupportedLotteryException;

import java.util.List;

final class Pick4TicketMatcherImpl extends AbstractTicketMatcherImpl<Pick4MatchDefinition, Pick4MatchDefinition.Type> {

    private Pick4TicketMatcherImpl(List<? extends Pick4MatchDefinition> items, TicketConfig config) throws UnsupportedLotteryException {
        super(items, config);
    }

    /**
     * Only way to build one, since the constructor is private; UnsupportedLotteryException comes
     * from the base constructor.
     */
    static TicketMatcher create(List<? extends Pick4MatchDefinition> matchItems, TicketConfig config) throws UnsupportedLotteryException {
        return new Pick4TicketMatcherImpl(matchItems, config);
    }

    @Override
    protected Pick4MatchDefinition.Type getType(Pick4MatchDefinition matchItem) {
        return matchItem.getType();
    }

    @Override
    protected boolean match(Pick4MatchDefinition.Type type, TicketNumbers tn1, TicketNumbers tn2) {
        // Straight and box variants pair a whole-ticket comparison with checks on tn1's own digit
        // pattern (sameNumbers, twoPairs), so tn1 decides which variant applies. Digit1 to Digit4
        // test positions 0 to 3. TripletAny, PairAny, DigitAny and NoMatch pass counts 3, 2, 1 and
        // 0 to matchAny. A null type throws NullPointerException at the switch.
        switch (type) {
            case Straight:
                return matchStraight(tn1, tn2);
            case Straight4Way:
                return matchStraight(tn1, tn2) && sameNumbers(tn1, 3);
            case Straight6Way:
                return matchStraight(tn1, tn2) && twoPairs(tn1);
            case Straight12Way:
                return matchStraight(tn1, tn2) && sameNumbers(tn1, 2) && !twoPairs(tn1);
            case Box24Way:
                return matchAllInAnyOrderNoRepeats(tn1, tn2);
            case Box12Way:
                return matchAllInAnyOrder(tn1, tn2) && sameNumbers(tn1, 2) && !twoPairs(tn1);
            case Box6Way:
                return matchAllInAnyOrder(tn1, tn2) && twoPairs(tn1);
            case Box4Way:
                return matchAllInAnyOrder(tn1, tn2) && sameNumbers(tn1, 3);
            case TripletAny:
                return matchAny(tn1, tn2, 3);
            case PairAny:
                return matchAny(tn1, tn2, 2);
            case Digit1:
                return matchDigit(tn1, tn2, 0);
            case Digit2:
                return matchDigit(tn1, tn2, 1);
            case Digit3:
                return matchDigit(tn1, tn2, 2);
            case Digit4:
                return matchDigit(tn1, tn2, 3);
            case DigitAny:
                return matchAny(tn1, tn2, 1);
            case NoMatch:
                return matchAny(tn1, tn2, 0);
        }
        // Reached only for a constant without a case; returns false when assertions are off.
        assert false;
        return false;
    }
}
