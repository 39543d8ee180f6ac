/*
 * Registers the triplets analyzer with a localized name, description and help context, and creates
 * a TripletsSingleIndexAnalyzer for each configuration.
 */
package com.cyleno.stats.basic.announcers;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class TripletsSingleIndexAnalyzerFactory extends IndexAnalyzerFactory {
    public TripletsSingleIndexAnalyzerFactory() {
        super(
                NbBundle.getMessage(TripletsSingleIndexAnalyzerFactory.class, "LBL_TripletsSingleIndexAnalyzerFactory"),
                NbBundle.getMessage(TripletsSingleIndexAnalyzerFactory.class, "Descr_TripletsSingleIndexAnalyzerFactory"),
                new HelpCtx("com.cyleno.stats.basic.announcers.TripletsSingleIndexAnalyzerFactory")
        );
    }

    @Override
    public IndexAnalyzer createAnalyzer(TicketConfig config) {
        // Each call returns a new analyzer tied to this factory.
        return new TripletsSingleIndexAnalyzer(this, config);
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // Requires a draw configuration with at least four main numbers; with four, a ticket has 4
        // possible triplets.
        return config.isDrawConfig() && config.getMainNumberCount() > 3;
    }
}
