/*
 * Registers the bonus-announcer analyzer under a localized name, description and help context, and
 * builds a BonusIndexAnalyzer for a given ticket configuration.
 */
package com.cyleno.stats.basic.announcers;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class BonusIndexAnalyzerFactory extends IndexAnalyzerFactory {
    public BonusIndexAnalyzerFactory() {
        super(
                NbBundle.getMessage(BonusIndexAnalyzerFactory.class, "LBL_BonusIndexAnalyzerFactory"),
                NbBundle.getMessage(BonusIndexAnalyzerFactory.class, "Descr_BonusIndexAnalyzerFactory"),
                new HelpCtx("com.cyleno.stats.basic.announcers.BonusIndexAnalyzerFactory")
        );
    }

    @Override
    public IndexAnalyzer createAnalyzer(TicketConfig config) {
        return new BonusIndexAnalyzer(this, config);
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // Offered only for draw configurations with at least one bonus position; the analyzer's
        // summary column also borrows the range and pool of bonus position 0.
        return config.isDrawConfig() && config.getBonusNumberCount() > 0;
    }
}
