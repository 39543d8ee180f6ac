/*
 * Creates DigitsIndexAnalyzer instances, passing itself as their factory, with a localized name,
 * description and help context.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class DigitsIndexAnalyzerFactory extends IndexAnalyzerFactory {

    public DigitsIndexAnalyzerFactory() {
        super(
            NbBundle.getMessage(DigitsIndexAnalyzerFactory.class, "LBL_DigitsIndexAnalyzerFactory"),
            NbBundle.getMessage(DigitsIndexAnalyzerFactory.class, "Descr_DigitsIndexAnalyzerFactory"),
            new HelpCtx("com.cyleno.stats.basic.DigitsIndexAnalyzerFactory")
        );
    }

    public IndexAnalyzer createAnalyzer( TicketConfig config ) {
        return new DigitsIndexAnalyzer(this, config);
    }

    public boolean isSupported( TicketConfig config ) {
        // Only configs whose largest number lies between 10 and 99 qualify, so every number has at
        // most two digits and ten-slot digit arrays are enough.
        return config.getMaxNumber() > 9 && config.getMaxNumber() < 100;
    }
}
