/*
 * Describes how a ticket's numbers moved against the latest draw before it, position by position,
 * as a string of '+', '-' and '=' characters. The DrawAccessor is taken from the lookup in
 * prepare, so prepare must run before evaluate.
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

import org.openide.util.Lookup;
import org.openide.util.NbBundle;

class NumberMovementPatternEvaluator extends Evaluator {

    private final PresentationHints hints = PresentationHints.create();
    private DrawAccessor drawAccessor;

    public NumberMovementPatternEvaluator(EvaluatorFactory factory, TicketConfig config) {
        super(factory, NbBundle.getMessage(NumberMovementPatternEvaluator.class, "LBL_NumberMovementPatternEvaluatorFactory"), config);
        // A monospaced, centred font keeps the symbol columns of different tickets lined up under
        // each other.
        hints.setHint("hint_monospaced_font", Boolean.TRUE);
        hints.setHint("hint_horizontal_alignment", javax.swing.SwingConstants.CENTER);
    }

    @Override
    public void prepare(Lookup lkp) throws IOException {
        super.prepare(lkp);
        // Until prepare has run, drawAccessor is null and evaluate can't be called.
        drawAccessor = lkp.lookup(DrawAccessor.class);
    }

    public Comparable evaluate(TicketNumbers tn) {
        List<? extends Draw> prevDraws = drawAccessor.getDrawsBefore(tn);
        // With no earlier draw there is nothing to compare against, so the value is NA rather than
        // an empty string.
        if (prevDraws.isEmpty()) {
            return ValueSupport.NA;
        }
        // The last element of the returned list is the draw that gets compared.
        Draw d = prevDraws.get(prevDraws.size()-1);
        int size = tn.getMainNumberCount();
        int size2 = d.getMainNumberCount();
        StringBuilder res = new StringBuilder(size);
        // Only positions that both the ticket and the draw have are compared, so the string is as
        // long as the shorter of the two. Example: ticket 3 5 9 against draw 4 5 7 gives "-=+".
        for (int i = 0; i < size && i < size2; i++) {
            // A masked position still produces a character, a space, so the later symbols keep
            // their positions.
            if (tn.isMaskedAt(i)) {
                res.append(' ');
            } else {
                int diff = tn.getNumberAt(i) - d.getNumberAt(i);
                if (diff < 0) {
                    res.append('-');
                } else if (diff > 0) {
                    res.append('+');
                } else {
                    res.append('=');
                }
            }
        }
        return res.toString();
    }

    public PresentationHints getPresentationHints() {
        return hints;
    }
}
