/*
 * Computes the standard deviation of each ticket's unmasked main numbers and shows it as a decimal
 * value, using a single NumberEvaluator for each config. Instances come only from the static
 * createEvaluatorFactory method, because the constructor is private.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.NumberEvaluator;
import com.cyleno.ui.api.ValueSupport;
import com.cyleno.util.StdDev;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class StdDevEvaluatorFactory extends EvaluatorFactory<NumberEvaluator> {

    private StdDevEvaluatorFactory() {
        super(
                NbBundle.getMessage(StdDevEvaluatorFactory.class, "Evaluator_STDDEV"),
                NbBundle.getMessage(StdDevEvaluatorFactory.class, "Evaluator_Descr_STDDEV"),
                new HelpCtx("com.cyleno.stats.basic.StdDevEvaluatorFactory"));
    }

    public static EvaluatorFactory createEvaluatorFactory() {
        return new StdDevEvaluatorFactory();
    }

    @Override
    public NumberEvaluator [] createEvaluators(TicketConfig config) {
        return new NumberEvaluator[] {new StdDevEvaluator(this, config)};
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // Every config is accepted; the value depends only on the ticket's own numbers.
        return true;
    }

    static class StdDevEvaluator extends NumberEvaluator<Double> {
        /**
         * Each evaluator instance holds one StdDev accumulator, which toNumber feeds and then
         * reads through result().
         */
        private final StdDev stddev = new StdDev();

        public StdDevEvaluator(EvaluatorFactory factory, TicketConfig config) {
            super(factory, NbBundle.getMessage(StdDevEvaluatorFactory.class, "Lbl_StdDev"), config);
        }

        @Override
        protected Double toNumber(TicketNumbers tn) {
            for (int i = 0; i < tn.getMainNumberCount(); i++) {
                // Masked positions are left out, so only the ticket's actual numbers go into the
                // deviation.
                if (!tn.isMaskedAt(i)) {
                    stddev.add(tn.getNumberAt(i));
                }
            }
            return stddev.result();
        }

        @Override
        protected Comparable toValue(Number value) {
            // The Double from toNumber is wrapped by ValueSupport.decimal for display.
            return ValueSupport.decimal(value.doubleValue());
        }
    }
}
