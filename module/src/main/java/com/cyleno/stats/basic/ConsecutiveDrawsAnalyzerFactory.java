/*
 * Registers the consecutive-draws statistic with a localized label, a description and a help
 * context, and creates a new ConsecutiveDrawsAnalyzer for each configuration it supports.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.Analyzer;
import com.cyleno.stats.api.AnalyzerFactory;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class ConsecutiveDrawsAnalyzerFactory extends AnalyzerFactory<Analyzer> {

    public ConsecutiveDrawsAnalyzerFactory() {
        super(  NbBundle.getMessage(ConsecutiveDrawsAnalyzerFactory.class, "LBL_ConsecutiveDrawsAnalyzerFactory"),  //NOI18N
                NbBundle.getMessage(ConsecutiveDrawsAnalyzerFactory.class, "Descr_ConsecutiveDrawsAnalyzerFactory"),  //NOI18N
                new HelpCtx("com.cyleno.stats.basic.ConsecutiveDrawsAnalyzerFactory")); //NOI18N
    }

    public Analyzer createAnalyzer(TicketConfig cfg) {
        return new ConsecutiveDrawsAnalyzer(this, cfg);
    }

    public boolean isSupported(TicketConfig cfg) {
        // Limited to draw configurations; the analyzer counts runs across successive draws.
        return cfg.isDrawConfig();
    }
}
