/*
 * Registers the triplet analyzer under a localized label and description, with a help context
 * found by a fixed id string. It is offered only for configs that are not a single main pool, have
 * at least three main numbers, and keep the three-way property size below Integer.MAX_VALUE. It
 * creates a new analyzer for each config.
 */
package com.cyleno.pickn.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.util.Calculator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class TripletsSingleIndexAnalyzerFactory extends IndexAnalyzerFactory {


    /**
     * Creates an <code>TripletsSingleIndexAnalyzerFactory</code> instance.
     */
    public TripletsSingleIndexAnalyzerFactory()
    {
        super(
            NbBundle.getMessage(TripletsSingleIndexAnalyzerFactory.class, "LBL_TripletsSingleIndexAnalyzerFactory"),
            NbBundle.getMessage(TripletsSingleIndexAnalyzerFactory.class, "Descr_TripletsSingleIndexAnalyzerFactory"),
            new HelpCtx("com.cyleno.pickn.stats.TripletsSingleIndexAnalyzerFactory")
        );
    }


    @Override
    public IndexAnalyzer createAnalyzer(TicketConfig tc)
    {
        return new TripletsSingleIndexAnalyzer(this, tc);
    }

    @Override
    public boolean isSupported(TicketConfig tc) {
    	int range = tc.getNumberRange();
        // Uses the same Calculator.permutations call as the analyzer's getPropertySize, so the int
        // narrowing there is only reached when this check passed.
        return !tc.isSingleMainPool() && tc.getMainNumberCount() >= 3
        && Calculator.permutations(new int[]{range, range, range}).longValue()<Integer.MAX_VALUE;
    }

}
