/*
 * Offers the previous-draw range count as a single evaluator for configurations with one main
 * number pool. The class is built only through its two static methods: one returns the factory,
 * and the other wraps a new instance for analysis.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class WnRangesCountIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {

	private WnRangesCountIndexEvaluatorFactory() {

        super(
        	NbBundle.getMessage(WnRangesCountIndexEvaluatorFactory.class, "LBL_WnRangesCountIndexEvaluatorFactory"), //NO18N
        	NbBundle.getMessage(WnRangesCountIndexEvaluatorFactory.class, "Descr_WnRangesCountIndexEvaluatorFactory"), //NO18N
        	new HelpCtx("com.cyleno.stats.basic.WnRangesCountIndexEvaluatorFactory") //NO18N
        );
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
    	int indexSize = getIndexSize(config);
    	return new IndexEvaluator[] {
    		new WnRangesCountIndexEvaluator(this, config, indexSize)
    	};
    }
    
    @Override
    public boolean isSupported(TicketConfig config) {
    	return config.isSingleMainPool(); 
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
       return new WnRangesCountIndexEvaluatorFactory();
    }

    public static IndexAnalyzerFactory createAnalyzerFactory() {
    	return EvaluatorAnalyzerFactory.create(new WnRangesCountIndexEvaluatorFactory());
    }
    
    private int getIndexSize(TicketConfig config) {
    	// The count runs from 0 to the main number count, so the index needs one more slot than
    	// there are numbers; 6 main numbers give an index size of 7.
    	return 1 + config.getMainNumberCount();
    }
}
