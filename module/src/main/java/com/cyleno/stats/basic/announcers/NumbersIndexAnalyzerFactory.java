/*
 * Registers the main-number announcer analyzer with a localized name, description and help
 * context, and creates a NumbersIndexAnalyzer for each ticket configuration it is given.
 */
package com.cyleno.stats.basic.announcers;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class NumbersIndexAnalyzerFactory extends IndexAnalyzerFactory {
    public NumbersIndexAnalyzerFactory() {
        super(
                NbBundle.getMessage(NumbersIndexAnalyzerFactory.class, "LBL_NumbersIndexAnalyzerFactory"),
                NbBundle.getMessage(NumbersIndexAnalyzerFactory.class, "Descr_NumbersIndexAnalyzerFactory"),
                new HelpCtx("com.cyleno.stats.basic.announcers.NumbersIndexAnalyzerFactory")
        );
    }

    @Override
    public IndexAnalyzer createAnalyzer(TicketConfig config) {
        // Each call builds a new analyzer bound to this factory.
        return new NumbersIndexAnalyzer(this, config);
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // Any draw configuration is accepted, with no minimum count of main numbers.
        return config.isDrawConfig();
    }
}
