/*
 * Counts how many of a ticket's unmasked main numbers also appear among the main numbers of the
 * draws before it. Five evaluators look back 1, 3, 5, 10 and 15 draws. Each evaluator gets its
 * DrawAccessor in prepare, so prepare must run before toIndex. toIndex reuses a flag array and a
 * set held by the evaluator as scratch state, resetting both on each call. The resulting index
 * runs from 0 to the main number count, or is -1 when the history is too short.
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

public class RepeatingNumbersFactory extends EvaluatorFactory<IndexEvaluator> {

    private RepeatingNumbersFactory() {
        super( NbBundle.getMessage(RepeatingNumbersFactory.class, "Evaluator_REPEATING_NUMBERS"), //NOI18N
               NbBundle.getMessage(RepeatingNumbersFactory.class, "Evaluator_Descr_REPEATING_NUMBERS"), //NOI18N
               new HelpCtx(RepeatingNumbersFactory.class));
    }
    
    public static EvaluatorFactory createEvaluatorFactory() {
        return new RepeatingNumbersFactory();
    }
    
    public static AnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create(new RepeatingNumbersFactory());
    }

    public IndexEvaluator[] createEvaluators( TicketConfig config ) {
        return new IndexEvaluator[] {
            new EvaluatorImpl( this,config,1 ),
            new EvaluatorImpl( this,config,3 ),
            new EvaluatorImpl( this,config,5 ),
            new EvaluatorImpl( this,config,10 ),
            new EvaluatorImpl( this,config,15 )
        };
    }
    
    /**
     * Only configs with more than one main number get this statistic.
     */
    public boolean isSupported( TicketConfig config ) {
        return config.getMainNumberCount() > 1;
    }
    
    static class EvaluatorImpl extends IndexEvaluator {
        private final int prevDrawsCount;
        private DrawAccessor drawAccessor;
        /**
         * Flags indexed directly by number value, sized maxNumber + 1, marking which numbers the
         * current ticket holds.
         */
        private boolean[] numbers;
        /**
         * A set, so a number that repeats in several of the looked-at draws counts once.
         */
        private Set<Integer> repeats;
        
        public EvaluatorImpl( EvaluatorFactory factory,TicketConfig config,int prevDrawsCount ) {
            // Index size is main count + 1, so every count from 0 to the main count has a slot.
            super(
                factory,
                NbBundle.getMessage(RepeatingNumbersFactory.class,"Lbl_REPEATING_NUMBERS",prevDrawsCount), //NOI18N
                config,
                config.getMainNumberCount() + 1
            );
            this.prevDrawsCount = prevDrawsCount;
            numbers = new boolean[config.getMaxNumber() + 1];
            repeats = new HashSet<Integer>(config.getMainNumberCount());
        }
        
        public void prepare( Lookup lkp ) throws IOException {
            super.prepare( lkp );
            drawAccessor = lkp.lookup( DrawAccessor.class );
        }

        protected int toIndex( TicketNumbers tn ) {
            final List<? extends Draw> prevDraws = drawAccessor.getDrawsBefore( tn );
            // not enough draw history for this ticket
            if( prevDraws.size() < prevDrawsCount ) {
                return -1;
            }
            // Clears the previous ticket's flags and repeats before this ticket is scanned.
            Arrays.fill( numbers,false );
            repeats.clear();
            for( int i = 0; i < tn.getMainNumberCount(); ++i ) {
                if( !tn.isMaskedAt(i)) {
                    numbers[tn.getNumberAt(i)] = true;
                }
            }
            int drawCount = 0;
            Draw d;
            int j, num;
            // walk back from the most recent previous draw
            for( int i = prevDraws.size() - 1; i >= 0; --i ) {
                d = (Draw) prevDraws.get(i);
                for( j = 0; j < d.getMainNumberCount(); ++j ) {
                    num = d.getNumberAt(j);
                    // Draw numbers are used as array indices, so they must lie within
                    // 0..maxNumber.
                    if( numbers[num] ) {
                        repeats.add(num);
                    }
                }
                
                ++drawCount;
                // Stops after prevDrawsCount draws, or earlier once every main number has
                // repeated, because more draws cannot raise the count. With 6 main numbers all
                // seen in the last 2 draws, the 10-draw evaluator stops after 2.
                if(( drawCount == prevDrawsCount )||
                   ( repeats.size() >= getTicketConfig().getMainNumberCount() )) {
                    break;
                }
            }
            
            // Caps the count at the main number count so the index stays within the evaluator's
            // size.
            return Math.min(repeats.size(),getTicketConfig().getMainNumberCount());
        }

        protected Comparable toValue( int index ) {
            return index;
        }
    }
}
