/*
 * Classifies a ticket by how many of its unmasked main numbers are odd, using that count as the
 * index and showing it as an odd:even ratio. Instances come only from the static
 * createEvaluatorFactory and createAnalyzerFactory methods, because the constructor is private.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.AnalyzerFactory;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.ui.api.PresentationHints;
import com.cyleno.ui.api.ValueSupport;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class OddEvenFactory extends EvaluatorFactory<IndexEvaluator> {

    private OddEvenFactory() {
        super(
                NbBundle.getMessage(OddEvenFactory.class, "Evaluator_ODD_EVEN"),
                NbBundle.getMessage(OddEvenFactory.class, "Evaluator_Descr_ODD_EVEN"),
                new HelpCtx("com.cyleno.stats.basic.OddEvenFactory")
                );
    }

    public static EvaluatorFactory createEvaluatorFactory() {
        return new OddEvenFactory();
    }

    public static AnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create(new OddEvenFactory());
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        return new IndexEvaluator[] {new OddEvenEvaluator(this, config)};
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // A ratio needs at least two main numbers, so single-number configs are rejected.
        return config.getMainNumberCount() > 1;
    }

    static class OddEvenEvaluator extends IndexEvaluator {
        private final PresentationHints hints = PresentationHints.create();

        public OddEvenEvaluator(EvaluatorFactory factory, TicketConfig config) {
            // The odd count runs from 0 to the main number count, so the index needs count + 1
            // slots.
            super(factory, NbBundle.getMessage(OddEvenFactory.class, "Lbl_ODD_EVEN"), config, config.getMainNumberCount() + 1);
            hints.setHint("hint_value_type", PresentationHints.VALUE_TYPE_NUMBER_PAIR);
        }
        
        @Override
        protected int toIndex(TicketNumbers tn) {
            int oddCount = 0;
            for (int i = 0; i < tn.getMainNumberCount(); i++) {
                if (!tn.isMaskedAt(i)) {
                    // For non-negative numbers, % 2 is 1 for odd values and 0 for even ones, so
                    // adding it counts the odd numbers.
                    oddCount += (tn.getNumberAt(i) % 2);
                }
            }
            return oddCount;
        }

        @Override
        protected Comparable toValue(int index) {
            // The second part is the main number count minus the odd count, so masked positions
            // fall on that side. Example: with 6 main numbers, 4 of them odd, the value is
            // ratio(4, 2).
            return ValueSupport.ratio(index, getTicketConfig().getMainNumberCount() - index);
        }
        public PresentationHints getPresentationHints() {
            return hints;
        }

    }
}
