/*
 * Counts the odd numbers in a ticket and presents the count as an odd-to-even ratio. The factory
 * is reachable only through its static methods and creates one nested evaluator for any
 * configuration with more than one main number. The evaluator's index is the odd count, and its
 * value pairs that count with the rest of the main count.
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
    
    private OddEvenFactory () {
        super(
            NbBundle.getMessage(OddEvenFactory.class, "Evaluator_ODD_EVEN"), 
            NbBundle.getMessage(OddEvenFactory.class, "Evaluator_Descr_ODD_EVEN"),
            new HelpCtx (OddEvenFactory.class)
        );
    }
    
    public static EvaluatorFactory createEvaluatorFactory() {
        return new OddEvenFactory();
    }
    
    public static AnalyzerFactory createAnalyzerFactory() {
        // The cast turns the wrapped factory into an AnalyzerFactory, which is this method's
        // return type.
        return (AnalyzerFactory) EvaluatorAnalyzerFactory.create(new OddEvenFactory());
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        return new IndexEvaluator[]{
            new OddEvenEvaluator(this, config)
        };
    }

    public boolean isSupported(TicketConfig config) {
        return config.getMainNumberCount() > 1;
    }
    
    static class OddEvenEvaluator extends IndexEvaluator {
        private final PresentationHints hints = PresentationHints.create();
        
        public OddEvenEvaluator(EvaluatorFactory factory, TicketConfig config) {
            // The index size is the main count plus one, so each odd count from 0 to N has a slot.
            super(factory, NbBundle.getMessage(OddEvenFactory.class, "Lbl_ODD_EVEN"), config, config.getMainNumberCount() + 1);
            // The number-pair value type matches the ratio that toValue produces.
            hints.setHint(
                "hint_value_type",
                PresentationHints.VALUE_TYPE_NUMBER_PAIR
            );
        }

        protected int toIndex(TicketNumbers tn) {
            int oddCount = 0;
            for(int i = 0; i < tn.getMainNumberCount();i++) {
                // The remainder of division by 2 adds 1 for an odd number and 0 for an even one,
                // and a masked position adds nothing.
                if(!tn.isMaskedAt(i)) oddCount += tn.getNumberAt(i) % 2;
            }
            return oddCount;
        }

        protected Comparable toValue(int index) {
            // The second part of the ratio is the main count minus the odd count. For example, 6
            // numbers with 4 odd give the ratio 4 to 2.
            return ValueSupport.ratio(index, getTicketConfig().getMainNumberCount() - index);
        }
        
        public PresentationHints getPresentationHints() {
            return hints;
        }
        
    }

  

}
