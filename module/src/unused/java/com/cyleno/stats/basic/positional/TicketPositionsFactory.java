/*
 * Evaluates which number sits at each main ticket position by mapping it to an index measured from
 * the configuration's minimum number. The factory creates one nested EvaluatorImpl per position,
 * with as many indexes as the number range. In it, toIndex and toValue convert between numbers and
 * indexes, and the presentation hints mark the values as ticket numbers from that position's
 * number pool. Instances come from createEvaluatorFactory, or from createAnalyzerFactory wrapped
 * by EvaluatorAnalyzerFactory.create.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.api.PresentationHints;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class TicketPositionsFactory extends EvaluatorFactory<IndexEvaluator> {

    private TicketPositionsFactory () {
        super (
                NbBundle.getMessage (TicketPositionsFactory.class, "Eval_TICKET_POSITIONS"),
                NbBundle.getMessage (TicketPositionsFactory.class, "Eval_Descr_Ticket_Positions"),
                new HelpCtx(TicketPositionsFactory.class));
    }

    public static TicketPositionsFactory createEvaluatorFactory () {
        return new TicketPositionsFactory();
    }

    public static IndexAnalyzerFactory createAnalyzerFactory () {
        return EvaluatorAnalyzerFactory.create(new TicketPositionsFactory());
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        IndexEvaluator [] res = new IndexEvaluator[config.getMainNumberCount()];
        for (int i = 0; i < res.length; i++) {
            // Index count is the number range, so every possible number at a position has its own
            // index.
            res[i] = new EvaluatorImpl (this, config, config.getNumberRange(), i);
        }
        return res;
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        return true;
    }

    private static class EvaluatorImpl extends IndexEvaluator {

        /**
         * This zero-based position is read from each ticket and is shown one-based in the
         * Lbl_POSITION label.
         */
        private final int ticketPosition;
        /**
         * The minimum is cached from the config so that index 0 corresponds to the smallest
         * allowed number.
         */
        private final int minNumber;

        /**
         * The hints are created once per evaluator, and getPresentationHints returns this same
         * object every time.
         */
        private final PresentationHints hints = PresentationHints.create();

        @SuppressWarnings("unchecked")
        public EvaluatorImpl(EvaluatorFactory factory, TicketConfig config, int indexCount, int ticketPosition) {
            super (factory, NbBundle.getMessage (TicketPositionsFactory.class,
                    "Lbl_POSITION", ticketPosition +1), config, indexCount);
            this.ticketPosition = ticketPosition;
            minNumber = config.getMinNumber();
            hints.setHint("hint_value_type", PresentationHints.VALUE_TYPE_TICKET_NUMBER);
            hints.setHint("hint_number_pool_id", config.getMainNumberPoolId(ticketPosition));
        }

        @Override
        protected int toIndex(TicketNumbers tn) {
            // Tickets with fewer main numbers than this position, and masked numbers, both map to
            // -1 instead of an index.
            if (ticketPosition >= tn.getMainNumberCount())
                return -1;
            if (tn.isMaskedAt(ticketPosition))
                return -1;
            // With a minimum of 1, a drawn 17 maps to index 16.
            return tn.getNumberAt(ticketPosition) - minNumber;
        }

        @Override
        protected Comparable toValue(int index) {
            // This is the inverse of toIndex, so index 16 with a minimum of 1 gives back 17.
            return index + minNumber;
        }

        @Override
        public PresentationHints getPresentationHints() {
            return hints;
        }


    }

}
