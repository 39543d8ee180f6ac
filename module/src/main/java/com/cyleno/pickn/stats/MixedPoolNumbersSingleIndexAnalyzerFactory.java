/*
 * Registers the per-number analyzer under a localized label and description, with a help context
 * keyed by this class. It builds a new analyzer for each config and offers it only when the config
 * is not a single main pool.
 */
package com.cyleno.pickn.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class  MixedPoolNumbersSingleIndexAnalyzerFactory extends IndexAnalyzerFactory {


    /**
     * Creates an <code>MixedPoolNumbersSingleIndexAnalyzerFactory</code> instance.
     */
    public MixedPoolNumbersSingleIndexAnalyzerFactory()
    {
        super(
        NbBundle.getMessage(MixedPoolNumbersSingleIndexAnalyzerFactory.class, "LBL_MixedPoolNumbersSingleIndexAnalyzerFactory"),
        NbBundle.getMessage(MixedPoolNumbersSingleIndexAnalyzerFactory.class, "Descr_MixedPoolNumbersSingleIndexAnalyzerFactory"),
        new HelpCtx(MixedPoolNumbersSingleIndexAnalyzerFactory.class));
    }


    @Override
    public IndexAnalyzer createAnalyzer(TicketConfig tc) {
        // A new analyzer is created per call, each bound to the given config.
        return new MixedPoolNumbersSingleIndexAnalyzer(this, tc);
    }

    @Override
    public boolean isSupported(TicketConfig tc) {
        // Only the pool layout is checked; the number range and main-number count are not limited.
        return !tc.isSingleMainPool();
    }
}
