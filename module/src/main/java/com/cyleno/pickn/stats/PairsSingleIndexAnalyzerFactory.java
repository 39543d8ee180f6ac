/*
 * Registers the pair analyzer under a localized label and description, with a help context found
 * by a fixed id string. It is offered only for configs that are not a single main pool, have at
 * least two main numbers, and keep the analyzer's property size below Integer.MAX_VALUE. It
 * creates one analyzer per config.
 */
package com.cyleno.pickn.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.util.Calculator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class PairsSingleIndexAnalyzerFactory extends IndexAnalyzerFactory {


    /**
     * Creates an <code>PairsSingleIndexAnalyzerFactory</code> instance.
     */
    public PairsSingleIndexAnalyzerFactory()
    {
        super(
            NbBundle.getMessage(PairsSingleIndexAnalyzerFactory.class, "LBL_PairsSingleIndexAnalyzerFactory"),
            NbBundle.getMessage(PairsSingleIndexAnalyzerFactory.class, "Descr_PairsSingleIndexAnalyzerFactory"),
            new HelpCtx("com.cyleno.pickn.stats.PairsSingleIndexAnalyzerFactory")
        );
    }


    @Override
    public IndexAnalyzer createAnalyzer(TicketConfig tc)
    {
        return new PairsSingleIndexAnalyzer(this, tc);
    }

    @Override
    public boolean isSupported(TicketConfig tc) {
    	int range = tc.getNumberRange();
        // The longValue comparison guards the intValue narrowing in the analyzer's
        // getPropertySize, which uses the same Calculator.permutations call.
        return !tc.isSingleMainPool() && tc.getMainNumberCount() >= 2
        && Calculator.permutations(new int[]{range, range}).longValue()<Integer.MAX_VALUE;
    }

}
