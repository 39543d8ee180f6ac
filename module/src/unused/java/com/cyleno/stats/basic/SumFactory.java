/*
 * Defines seven index evaluators that turn a ticket's unmasked main numbers into sum-based slots.
 * They cover the total sum, its sum root, the sums of odd, even, low and high numbers, and the
 * last digit of the sum. Every one skips masked positions. Most take getMaxPossibleSum + 1 slots,
 * so any sum from 0 to the maximum is a valid index. The sum root evaluator has 9 slots and the
 * last digit evaluator has 10.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.Utilities;
import com.cyleno.stats.api.AnalyzerFactory;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class SumFactory extends EvaluatorFactory<IndexEvaluator> {
    
    private SumFactory() {
        super( NbBundle.getMessage(SumFactory.class,"Evaluator_SUM"), 
               NbBundle.getMessage(SumFactory.class,"Evaluator_Descr_SUM"),new HelpCtx(SumFactory.class));
    }
    
    public static EvaluatorFactory createEvaluatorFactory() {
        return new SumFactory();
    }
    
    public static AnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create(new SumFactory());
    }

    public IndexEvaluator[] createEvaluators( TicketConfig config ) {
        return new IndexEvaluator[] {
            new SumEvaluator(this,config),
            new SumRootEvaluator(this,config),
            new SumOddNumbersEvaluator(this,config),
            new SumEvenNumbersEvaluator(this,config),
            new SumLowNumbersEvaluator(this,config),
            new SumHighNumbersEvaluator(this,config),
            new SumLastDigitEvaluator(this,config)
        };
    }
    
    public boolean isSupported( TicketConfig config ) {
        return true;
    }
    
    /**
     * The index is the plain sum: unmasked numbers 3, 7 and 12 give index 22.
     */
    static class SumEvaluator extends IndexEvaluator {

        public SumEvaluator( EvaluatorFactory factory,TicketConfig config ) {
            // The + 1 makes the maximum possible sum itself a valid index.
            super(factory,NbBundle.getMessage(SumFactory.class,"Lbl_TICKET_SUM"),config,Utilities.getMaxPossibleSum(config) + 1); //NOI18N
        }

        protected int toIndex( TicketNumbers tn ) {
            int sum = 0;
            for( int i = 0; i < tn.getMainNumberCount(); ++i ) {
                if( !tn.isMaskedAt(i)) {
                    sum += tn.getNumberAt( i );
                }
            }
            return sum;
        }

        protected Comparable toValue( int index ) {
            return index;
        }
    }
    
    static class SumRootEvaluator extends IndexEvaluator {

        public SumRootEvaluator( EvaluatorFactory factory,TicketConfig config ) {
            // Nine slots, matching sumRoot results 1 to 9 once shifted down by one.
            super(factory,NbBundle.getMessage(SumFactory.class,"Evaluator_SUM_ROOT"),config,9);
        }

        protected int toIndex( TicketNumbers tn ) {
            int sum = 0;
            for( int i = 0; i < tn.getMainNumberCount(); ++i ) {
                if( !tn.isMaskedAt(i) ){
                    sum += tn.getNumberAt( i );
                }
            }
            // Shifting down by one maps root 1 to slot 0 and root 9 to slot 8; toValue adds the
            // one back for display.
            return Utilities.sumRoot(sum) - 1;
        }

        protected Comparable toValue( int index ) {
            return index + 1;
        }
        
    }
    
    /**
     * Only odd numbers are summed: 3, 7 and 12 give index 10.
     */
    static class SumOddNumbersEvaluator extends IndexEvaluator {

        public SumOddNumbersEvaluator( EvaluatorFactory factory,TicketConfig config ) {
            super(factory,NbBundle.getMessage(SumFactory.class,"Evaluator_SUM_Odd"), //NOI18N
                  config,Utilities.getMaxPossibleSum(config) + 1);
        }

        protected int toIndex( TicketNumbers tn ) {
            int num, sum = 0;
            for( int i = 0; i < tn.getMainNumberCount(); ++i ) {
                if( !tn.isMaskedAt(i)) {
                    num = tn.getNumberAt( i );
                    if( num % 2 != 0 ) {
                        sum += tn.getNumberAt(i);
                    }
                }
            }
            return sum;
        }

        protected Comparable toValue( int index ) {
            return index;
        }
    }

    /**
     * Only even numbers are summed: 3, 7 and 12 give index 12.
     */
    static class SumEvenNumbersEvaluator extends IndexEvaluator {

        public SumEvenNumbersEvaluator( EvaluatorFactory factory,TicketConfig config ) {
            super(factory,NbBundle.getMessage(SumFactory.class,"Evaluator_SUM_Even"), //NOI18N
                  config,Utilities.getMaxPossibleSum(config) + 1);
        }

        protected int toIndex( TicketNumbers tn ) {
            int num, sum = 0;
            for( int i = 0; i < tn.getMainNumberCount(); ++i ) {
                if( !tn.isMaskedAt(i)) {
                    num = tn.getNumberAt( i );
                    if( num % 2 == 0 ) {
                        sum += tn.getNumberAt(i);
                    }
                }
            }
            return sum;
        }

        protected Comparable toValue( int index ) {
            return index;
        }
    }
    
    static class SumLowNumbersEvaluator extends IndexEvaluator {
        private final int maxLow;
        public SumLowNumbersEvaluator( EvaluatorFactory factory,TicketConfig config ) {
            super(factory,NbBundle.getMessage(SumFactory.class,"Evaluator_SUM_Low"), //NOI18N
                  config ,Utilities.getMaxPossibleSum(config) + 1);
            // Integer division sets the low/high split: with maxNumber 49, numbers 1 to 24 are
            // low.
            this.maxLow = config.getMaxNumber() / 2;
        }

        protected int toIndex( TicketNumbers tn ) {
            int num, sum = 0;
            for( int i = 0; i < tn.getMainNumberCount(); ++i ) {
                if( !tn.isMaskedAt(i)) {
                    num = tn.getNumberAt(i);
                    // A number equal to maxLow still counts as low.
                    if( num <= maxLow ) {
                        sum += tn.getNumberAt(i);
                    }
                }
            }
            return sum;
        }

        protected Comparable toValue( int index ) {
            return index;
        }
    }
    
    static class SumHighNumbersEvaluator extends IndexEvaluator {
        private final int maxLow;
        
        public SumHighNumbersEvaluator( EvaluatorFactory factory,TicketConfig config ) {
            super(factory,NbBundle.getMessage(SumFactory.class,"Evaluator_SUM_High"), //NOI18N
                  config,Utilities.getMaxPossibleSum(config) + 1 );
            // Uses the same threshold as the low evaluator, so the low and high sums of a ticket
            // add up to its total sum.
            this.maxLow = config.getMaxNumber() / 2;
        }

        protected int toIndex( TicketNumbers tn ) {
            int num, sum = 0;
            for( int i = 0; i < tn.getMainNumberCount(); ++i ) {
                if( !tn.isMaskedAt(i)) {
                    num = tn.getNumberAt(i);
                    if( num > maxLow ) {
                        sum += tn.getNumberAt(i);
                    }
                }
            }
            return sum;
        }

        protected Comparable toValue( int index ) {
            return index;
        }
    }

    /**
     * Reduces the total sum to its last decimal digit, so 10 slots suffice.
     */
    static class SumLastDigitEvaluator extends IndexEvaluator {
        
        public SumLastDigitEvaluator( EvaluatorFactory factory,TicketConfig config ) {
            super(factory,NbBundle.getMessage(SumFactory.class,"Lbl_SumsLastDigit"), //NOI18N
                  config,10);
        }

        protected int toIndex( TicketNumbers tn ) {
            int sum = 0;
            for( int i = 0; i < tn.getMainNumberCount(); ++i ) {
                if( !tn.isMaskedAt(i)) {
                    sum += tn.getNumberAt( i );
                }
            }
            // A sum of 22 gives index 2; a sum of 0 gives index 0.
            return sum % 10;
        }

        protected Comparable toValue( int index ) {
            return index;
        }
    }
}
