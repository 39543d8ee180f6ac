/*
 * Creates, per main-number position, an evaluator whose bucket is the number at that position,
 * shifted so the configured minimum number maps to index 0. Each evaluator gets the configured
 * number range as its bucket count. Its hints mark values as ticket numbers from that position's
 * pool. It is offered for every configuration, and instances come only from the static methods.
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

@SuppressWarnings("unchecked")
public class TicketPositionsFactory extends EvaluatorFactory<IndexEvaluator> {

    private TicketPositionsFactory() {
        super(NbBundle.getMessage(TicketPositionsFactory.class, "Eval_TICKET_POSITIONS"), //NOI18N
                NbBundle.getMessage(TicketPositionsFactory.class, "Eval_Descr_Ticket_Positions"),//NOI18N
                new HelpCtx("com.cyleno.stats.basic.positional.TicketPositionsFactory")//NOI18N
                );
    }
    
    /**
     * Returns the concrete factory type rather than EvaluatorFactory<IndexEvaluator>.
     */
    public static TicketPositionsFactory createEvaluatorFactory() {
        return new TicketPositionsFactory();
    }
    
    public static IndexAnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create(new TicketPositionsFactory());
    }
    
    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        IndexEvaluator[] res = new IndexEvaluator[config.getMainNumberCount()];
        for (int i = 0; i < res.length; i++) {
            // Bucket count is the number range, one bucket per possible number.
            res[i] = new EvaluatorImpl(this, config, config.getNumberRange(), i);
        }
        return res;
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        return true;
    }
    
    
    
    /**
     * Evaluator for one zero-based position, indexed by the number there minus the configured
     * minimum.
     */
    private static class EvaluatorImpl extends IndexEvaluator {

        private final int ticketPosition;
        /**
         * Cached at construction so toIndex and toValue shift by the same amount.
         */
        private final int minNumber;
        
        private final PresentationHints hints = PresentationHints.create();

        public EvaluatorImpl(EvaluatorFactory factory, TicketConfig config, int indexCount, int ticketPosition) {
            super(factory, NbBundle.getMessage(TicketPositionsFactory.class, "Lbl_POSITION", ticketPosition+1), config, indexCount);//NOI18N
            this.ticketPosition = ticketPosition;
            minNumber = config.getMinNumber();
            hints.setHint("hint_value_type", PresentationHints.VALUE_TYPE_TICKET_NUMBER);
            // The pool id is looked up per position, so different positions can report different
            // pools.
            hints.setHint("hint_number_pool_id", config.getMainNumberPoolId(ticketPosition));
        }

        @Override
        protected int toIndex(TicketNumbers tn) {
            //check if tickets do not contain position for which is evaluator is created for
            if (ticketPosition >= tn.getMainNumberCount()) return -1;
            if (tn.isMaskedAt(ticketPosition)) return -1;
            // E.g. minimum 1 and number 17 give index 16; missing or masked positions yield -1
            // instead.
            return tn.getNumberAt(ticketPosition)-minNumber;
        }

        @Override
        protected Comparable toValue(int index) {
            // Inverse of toIndex, e.g. index 16 with minimum 1 shows as 17.
            return index + minNumber;
        }

        @Override
        public PresentationHints getPresentationHints() {
            return hints;
        }
    }
}
