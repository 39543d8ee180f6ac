/*
 * Provides one evaluator that scores a ticket with a StdDev result computed over its unmasked main
 * numbers, shown as a decimal value. It is offered for every config.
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
        super( NbBundle.getMessage(StdDevEvaluatorFactory.class, "Evaluator_STDDEV"), //NOI18N
               NbBundle.getMessage(StdDevEvaluatorFactory.class, "Evaluator_Descr_STDDEV"), //NOI18N
               new HelpCtx(StdDevEvaluatorFactory.class));
    }
    
    public static EvaluatorFactory createEvaluatorFactory() {
        return new StdDevEvaluatorFactory();
    }

    public NumberEvaluator[] createEvaluators( TicketConfig config ) {
        return new NumberEvaluator[] {
            new StdDevEvaluator(this,config)
        };
    }
    
    public boolean isSupported( TicketConfig config ) {
        return true;
    }
    
    static class StdDevEvaluator extends NumberEvaluator<Double> {
        /**
         * One StdDev accumulator is held for the evaluator's lifetime and fed by toNumber.
         */
        private final StdDev stddev = new StdDev();
        
        
        public StdDevEvaluator( EvaluatorFactory factory,TicketConfig config ) {
            super( factory,NbBundle.getMessage(StdDevEvaluatorFactory.class,"Lbl_StdDev"),config ); //NOI18N
        }


        /**
         * Adds each unmasked main number to the accumulator, then returns its result; masked
         * positions contribute nothing.
         */
        protected Double toNumber( TicketNumbers tn ) {
            for( int i = 0; i < tn.getMainNumberCount(); ++i ) {
                if( !tn.isMaskedAt(i )) {
                    stddev.add( tn.getNumberAt(i));
                }
            }
            return stddev.result();
        }
        
        protected Comparable toValue( Number value ) {
            // The number is converted to double and wrapped by ValueSupport.decimal for display.
            return ValueSupport.decimal( value.doubleValue());
        }
    }
}
