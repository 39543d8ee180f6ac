/*
 * Creates one pair-sum evaluator for every unordered pair of main positions, all sharing one index
 * size derived from the number range. It is offered only for configurations with more than two
 * main numbers. checkLicense ties availability to License.isValid at the current time.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.license.License;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;

import java.util.ArrayList;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@SuppressWarnings("unchecked")
public class PairSumIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {

    private PairSumIndexEvaluatorFactory() {
        super(NbBundle.getMessage(PairSumIndexEvaluatorFactory.class, "LBL_PairSumIndexAnalyzerFactory"),//NOI18N
                NbBundle.getMessage(PairSumIndexEvaluatorFactory.class, "Descr_PairSumIndexAnalyzerFactory"),//NOI18N
                new HelpCtx("com.cyleno.stats.basic.positional.PairSumIndexEvaluatorFactory")
                );
        
    }
    
    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        // Twice the range, one less when the main numbers do not come from a single pool, e.g.
        // range 49 gives 98, or 97.
        int indexSize = config.getNumberRange()*2;
        if (!config.isSingleMainPool()) {
            indexSize--;
        }
        // The capacity is only a starting size; n positions produce n(n-1)/2 pairs, e.g. 6
        // positions give 15 evaluators and the list grows past 12.
        ArrayList<IndexEvaluator> res = new ArrayList<IndexEvaluator>(2*config.getMainNumberCount());
        // Starting j at i+1 visits each pair once, in the order (0,1), (0,2), and so on up to the
        // last pair.
        for (int i = 0; i < config.getMainNumberCount()-1; i++) {
            for (int j=i+1; j < config.getMainNumberCount(); j++) {
                res.add(new PairSumIndexEvaluator(this, config, indexSize, i, j));
            }
        }
        return res.toArray(new IndexEvaluator[res.size()]);
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // Two or fewer main numbers leave at most one pair.
        return config.getMainNumberCount() > 2;
    }

    @Override
    public boolean checkLicense() {
        // Checked against the current clock on each call.
        return License.isValid(System.currentTimeMillis());
    }
    
    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new PairSumIndexEvaluatorFactory();
    }
    
    public static IndexAnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create(new PairSumIndexEvaluatorFactory());
    }
}
