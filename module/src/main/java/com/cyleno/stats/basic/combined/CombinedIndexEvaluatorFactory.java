/*
 * Publishes one combined evaluator for each stored EvaluatorCombination that supports the ticket
 * configuration and is enabled. Each one is built from the combination's freshly created
 * sub-evaluators, and its index size is the product of their sizes. isSupported only asks whether
 * any combination could work, and it ignores the enabled flag. The two static methods are the only
 * way to get an instance, either as a plain evaluator factory or wrapped as an analyzer factory.
 */
package com.cyleno.stats.basic.combined;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;
import com.cyleno.stats.impl.ApiAccessor;

import java.util.ArrayList;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class CombinedIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {

    /**
     * The label, description and help id come from the bundle and a fixed id. Instances are made
     * only through the static methods below.
     */
    private CombinedIndexEvaluatorFactory() {
        super(NbBundle.getMessage(CombinedIndexEvaluatorFactory.class, "LBL_CombinedIndexEvaluatorFactory"),
                NbBundle.getMessage(CombinedIndexEvaluatorFactory.class, "Descr_CombinedIndexEvaluatorFactory"),
                new HelpCtx("com.cyleno.stats.basic.combined.CombinedIndexEvaluatorFactory"));
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        EvaluatorCombination[] combinations = EvaluatorCombination.list();
        ArrayList<IndexEvaluator> res = new ArrayList<>(combinations.length);
        for( EvaluatorCombination fc : combinations ) {
            // Combinations that are disabled or do not support the configuration are skipped, so
            // the result can be empty.
            if( fc.isSupported(config) && fc.isEnabled() ) {
                IndexEvaluator[] evaluators = fc.createEvaluators(config);
                // EvaluatorCombination.isSupported, checked just above, passes only when this
                // product, computed there as a long, is below Integer.MAX_VALUE.
                int indexSize = 1;
                for( IndexEvaluator e : evaluators ) {
                    indexSize *= ApiAccessor.DEFAULT.getIndexSize(e);
                }
                CombinedIndexEvaluator e = new CombinedIndexEvaluator(
                        fc.getDisplayName(), this, config, indexSize, evaluators);
                res.add(e);
            }
        }
        return res.toArray(new IndexEvaluator[res.size()]);
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        EvaluatorCombination[] combinations = EvaluatorCombination.list();
        for( EvaluatorCombination fc : combinations ) {
            // The enabled flag is not checked here. The factory can count as supported while every
            // matching combination is disabled, and createEvaluators then returns an empty array.
            if( fc.isSupported(config) ) {
                return true;
            }
        }
        return false;
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new CombinedIndexEvaluatorFactory();
    }

    public static IndexAnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create(new CombinedIndexEvaluatorFactory());
    }

}
