/*
 * Registers the bonus-number frequency analysis under a localized label, a description and a help
 * context, and creates a BonusNumbersIndexAnalyzer per configuration.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Bonus numbers analysis
 * 
 */
public class BonusNumbersIndexAnalyzerFactory extends IndexAnalyzerFactory {
    
    public BonusNumbersIndexAnalyzerFactory() {
        super(  NbBundle.getMessage(BonusNumbersIndexAnalyzerFactory.class, "LBL_BonusNumbersIndexAnalyzerFactory"),  //NOI18N
                NbBundle.getMessage(BonusNumbersIndexAnalyzerFactory.class, "Descr_BonusNumbersIndexAnalyzerFactory"),  //NOI18N
                new HelpCtx("com.cyleno.stats.basic.BonusNumbersIndexAnalyzerFactory")); //NOI18N
    }

    @Override
    public IndexAnalyzer createAnalyzer(TicketConfig cfg) {
        return new BonusNumbersIndexAnalyzer(this, cfg);
    }

    public boolean isSupported(TicketConfig cfg) {
        // With zero bonus numbers, index would have nothing to record, so such configurations are
        // excluded.
        return cfg.getBonusNumberCount() > 0;
    }
}
