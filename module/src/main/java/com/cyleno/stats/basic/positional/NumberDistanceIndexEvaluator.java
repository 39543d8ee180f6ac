/*
 * Turns gaps between ticket numbers into an index whose value is the gap itself. Position 0 yields
 * the first number itself. A positive position p yields the absolute difference between the
 * numbers at p and p-1. A negative position yields the difference between the last and the first
 * number.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.api.PresentationHints;

class NumberDistanceIndexEvaluator extends IndexEvaluator {

    private final PresentationHints hints = PresentationHints.create();
    private final int ticketPosition;
    
    public NumberDistanceIndexEvaluator(EvaluatorFactory factory, TicketConfig config, int ticketPosition, String title) {
        // The index size is the configuration's number range, which bounds the possible gaps.
        super(factory, title, config, config.getNumberRange());
        this.ticketPosition = ticketPosition;
        // Sets a column title such as "3-2" for position 2, or "6-1" for a negative position in a
        // six-number configuration. Position 0 gives "1-0".
        String colTitle=ticketPosition<0?(config.getMainNumberCount()+"-"+1):((ticketPosition+1)+"-"+ticketPosition);
        hints.setHint("hint_title", colTitle);
    }

    @Override
    protected int toIndex(TicketNumbers tn) {
        // Position 0 has no predecessor, so the index is the first number itself unless it is
        // masked.
        if (ticketPosition == 0) {
            if (tn.isMaskedAt(0)) return -1;
            return tn.getNumberAt(0);
        }
        if (ticketPosition < 0) {
            if (tn.isMaskedAt(0) || tn.isMaskedAt(tn.getMainNumberCount() - 1)) {
                return -1;
            }
            // Example: for numbers 3, 17 and 40, the last-minus-first span is 37.
            return Math.abs(tn.getNumberAt(tn.getMainNumberCount() - 1) - tn.getNumberAt(0));
        }
        // Gives -1 when the position lies beyond the ticket or when either of the two numbers
        // involved is masked.
        if (ticketPosition >= tn.getMainNumberCount() || tn.isMaskedAt(ticketPosition - 1) || tn.isMaskedAt(ticketPosition)) {
            return -1;
        }

        // With 3, 17 and 40, position 1 gives |17 - 3| = 14 and position 2 gives 23.
        return Math.abs(tn.getNumberAt(ticketPosition) - tn.getNumberAt(ticketPosition - 1));
    }

    @Override
    protected Comparable toValue(int valueIndex) {
        // The index already equals the distance, so it is returned unchanged as the value.
        return valueIndex;
    }

    @Override
    public PresentationHints getPresentationHints() {
        return hints;
    }
}
