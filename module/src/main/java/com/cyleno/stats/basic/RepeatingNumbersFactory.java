/*
 * Builds six index evaluators that count how many of a ticket's numbers appeared in the previous
 * 1, 2, 3, 5, 10 or 15 draws. Each EvaluatorImpl gets its DrawAccessor in prepare, which must run
 * before toIndex, and it reuses a boolean lookup table and a set from one call to the next, so an
 * instance evaluates one ticket at a time. The index runs from 0 to the main number count, and a
 * ticket with too few earlier draws gets -1 instead. Instances come only from the static factory
 * methods, because the constructor is private.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.stats.api.AnalyzerFactory;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Counts how many numbers from previous 1, 2, 3, 5, 10 and 15 draws is repeated.
 * 
 */
public class RepeatingNumbersFactory extends EvaluatorFactory<IndexEvaluator> {

    private RepeatingNumbersFactory() {
        super(
                NbBundle.getMessage(RepeatingNumbersFactory.class, "Evaluator_REPEATING_NUMBERS"),
                NbBundle.getMessage(RepeatingNumbersFactory.class, "Evaluator_Descr_REPEATING_NUMBERS"),
                new HelpCtx("com.cyleno.stats.basic.RepeatingNumbersFactory")
                );
    }

    public static EvaluatorFactory createEvaluatorFactory() {
        return new RepeatingNumbersFactory();
    }

    public static AnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create(new RepeatingNumbersFactory());
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        return new IndexEvaluator[] {
            new EvaluatorImpl(this, config, 1),
            new EvaluatorImpl(this, config, 2),
            new EvaluatorImpl(this, config, 3),
            new EvaluatorImpl(this, config, 5),
            new EvaluatorImpl(this, config, 10),
            new EvaluatorImpl(this, config, 15)
        };
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // Configs with only one main number are rejected.
        return config.getMainNumberCount() > 1;
    }

    static class EvaluatorImpl extends IndexEvaluator {
        /**
         * Size of the look-back window: how many of the most recent earlier draws are searched.
         */
        private final int prevDrawsCount;
        private DrawAccessor drawAccessor;
        /**
         * Lookup table indexed directly by number value, marking which numbers are on the ticket
         * being evaluated.
         */
        private boolean[] numbers;
        /**
         * Distinct ticket numbers found in the searched draws; being a set, a number seen in
         * several draws is counted only once.
         */
        private Set<Integer> repeats;

        public EvaluatorImpl(EvaluatorFactory factory, TicketConfig config, int prevDrawsCount) {
            super(factory, 
                    NbBundle.getMessage(RepeatingNumbersFactory.class, "Lbl_REPEATING_NUMBERS", prevDrawsCount), 
                    config, 
                    config.getMainNumberCount() + 1);
            this.prevDrawsCount = prevDrawsCount;
            // Size maxNumber + 1 lets any number from the config, up to maxNumber, be used as an
            // index with no offset.
            this.numbers = new boolean [config.getMaxNumber()+1];
            this.repeats  = new HashSet<Integer>(config.getMainNumberCount());
        }

        @Override
        public void prepare(Lookup lkp) throws IOException {
            super.prepare(lkp);
            drawAccessor = lkp.lookup(DrawAccessor.class);
        }

        @Override
        protected int toIndex(TicketNumbers tn) {
            List<? extends Draw> prevDraws = drawAccessor.getDrawsBefore(tn);
            // When fewer earlier draws exist than the window needs, -1 is returned instead of a
            // partial count.
            if (prevDraws.size() < prevDrawsCount) {
                return -1;
            }

            // The table and the set are kept between calls, so both are cleared before marking the
            // new ticket's numbers.
            Arrays.fill(numbers, false);
            repeats.clear();

            // Masked positions are left unmarked, so they can never count as repeats.
            for (int i =0; i < tn.getMainNumberCount(); i++) {
                if (tn.isMaskedAt(i))
                    continue;
                
                numbers[tn.getNumberAt(i)] = true;
            }
            int drawCount = 0;
            // Draws are walked from the last element of the list backwards, and each draw visited
            // counts toward the window.
            for (int i = prevDraws.size() -1; i >= 0; i--) {
                Draw d = prevDraws.get(i);
                for (int j =0; j < d.getMainNumberCount(); j++) {
                    int num = d.getNumberAt(j);
                    if (numbers[num]) {
                        repeats.add(num);
                    }
                }
                drawCount++;
                // The loop stops once the window is used up, or as soon as every main number has
                // been found, since the count can't rise any further. Example: with a window of 10
                // and 6 main numbers all found by the 3rd draw, only 3 draws are read.
                if (drawCount == prevDrawsCount || repeats.size() >= getTicketConfig().getMainNumberCount()) {
                    break;
                }
            }
            // The result is kept within the index range 0..mainNumberCount declared in the
            // constructor.
            return Math.min(repeats.size(), getTicketConfig().getMainNumberCount());
            
        }

        @Override
        protected Comparable toValue(int index) {
            // The index is already the repeat count, so it is shown as it is.
            return index;
        }
        
    }
}
