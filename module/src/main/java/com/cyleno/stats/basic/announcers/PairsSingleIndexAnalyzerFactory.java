/*
 * Registers the pairs analyzer with a localized name, description and help context, and creates a
 * PairsSingleIndexAnalyzer for each configuration.
 */
package com.cyleno.stats.basic.announcers;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class PairsSingleIndexAnalyzerFactory extends IndexAnalyzerFactory {
    public PairsSingleIndexAnalyzerFactory() {
        super(
                NbBundle.getMessage(PairsSingleIndexAnalyzerFactory.class, "LBL_PairsSingleIndexAnalyzerFactory"),
                NbBundle.getMessage(PairsSingleIndexAnalyzerFactory.class, "Descr_PairsSingleIndexAnalyzerFactory"),
                new HelpCtx("com.cyleno.stats.basic.announcers.PairsSingleIndexAnalyzerFactory")
        );
    }

    @Override
    public IndexAnalyzer createAnalyzer(TicketConfig config) {
        // Each call returns a new analyzer tied to this factory.
        return new PairsSingleIndexAnalyzer(this, config);
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // Requires a draw configuration with at least three main numbers; with three, a ticket has
        // 3 possible pairs.
        return config.isDrawConfig() && config.getMainNumberCount() > 2;
    }
}
