/*
 * Builds a string for each ticket with one symbol per position, comparing the chosen digit (tens
 * or units) with the same position in the draw just before the ticket. prepare must run before
 * evaluate, because it takes the DrawAccessor from the lookup. The monospaced, centred hints keep
 * the symbols of different rows lined up.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;

import java.io.IOException;
import java.util.List;

import javax.swing.SwingConstants;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Analyzes patterns of change over the first and the last digits.
 */
class DigitsMovementPatternEvaluator extends Evaluator {

    private final boolean firstDigits; // if false, explore the last digits
    private final PresentationHints hints = PresentationHints.create();
    private DrawAccessor drawAccessor;

    public DigitsMovementPatternEvaluator(EvaluatorFactory factory, TicketConfig config, boolean firstDigits) {
        super(factory, NbBundle.getMessage(DigitsMovementPatternEvaluator.class,
                firstDigits ? "LBL_FirstDigitsMovementPatternEvaluator" : "LBL_LastDigitsMovementPatternEvaluator"), config);
        this.firstDigits = firstDigits;
        hints.setHint( "hint_monospaced_font", Boolean.TRUE );
        hints.setHint( "hint_horizontal_alignment", SwingConstants.CENTER );
    }

    @Override
    public void prepare(Lookup lkp) throws IOException {
        super.prepare(lkp);
        drawAccessor = lkp.lookup(DrawAccessor.class);
    }

    public Comparable evaluate(TicketNumbers tn) {
        List<? extends Draw> prevDraws = drawAccessor.getDrawsBefore(tn);
        // With no earlier draw there is nothing to compare against, so the result is NA.
        if ( prevDraws.isEmpty() ) {
            return ValueSupport.NA;
        }

        // The last element of the list is taken as the draw immediately preceding the ticket.
        Draw d = prevDraws.get( prevDraws.size()-1 );
        int size = tn.getMainNumberCount();
        int size2 = d.getMainNumberCount();
        StringBuilder res = new StringBuilder(size);
        // Only positions present in both the ticket and the draw are compared, so the string
        // length is the smaller of the two counts.
        for( int i = 0; i < size && i < size2; i++ ) {
            if ( tn.isMaskedAt(i) ) {
                // A masked position still yields one character, so the symbols after it keep their
                // positions.
                res.append(' ');
                continue;
            }
            int num1 = tn.getNumberAt(i);
            int num2 = d.getNumberAt(i);
            // Example: ticket 42 against draw 37 with firstDigits set gives 4 - 3 = 1, so '+'; for
            // last digits it gives 2 - 7 = -5, so '-'.
            int diff = firstDigits ? num1 / 10 - num2 / 10 : num1 % 10 - num2 % 10;
            if ( diff < 0 ) {
                res.append('-');
            } else if ( diff > 0 ) {
                res.append('+');
            } else {
                res.append('=');
            }
        }

        return res.toString();
    }

    public PresentationHints getPresentationHints() {
        return hints;
    }

}
