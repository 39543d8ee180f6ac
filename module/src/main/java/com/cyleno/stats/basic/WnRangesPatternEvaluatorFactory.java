/*
 * Supplies one range pattern evaluator per configuration and reports support only for
 * configurations with a single main pool. Unlike the range count factory, it is created through
 * its public constructor and has no analyzer factory method.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class WnRangesPatternEvaluatorFactory extends EvaluatorFactory<Evaluator> {

    public WnRangesPatternEvaluatorFactory() {
        super(
        	NbBundle.getMessage(WnRangesPatternEvaluatorFactory.class, "LBL_WnRangesPatternEvaluatorFactory"), //NO18N
        	NbBundle.getMessage(WnRangesPatternEvaluatorFactory.class, "Descr_WnRangesPatternEvaluatorFactory"),  //NO18N
        	new HelpCtx("com.cyleno.stats.basic.WnRangesPatternEvaluatorFactory") //NO18N
        );
    }

    @Override
    public Evaluator[] createEvaluators(TicketConfig config) {
    	// A new evaluator is built on each call.
    	return new Evaluator[] { 
   			new WnRangesPatternEvaluator(this, config) 
   		}; 
    }
    
    @Override
    public boolean isSupported(TicketConfig config) {
    	return config.isSingleMainPool(); 
    }

}
