/*
 * Supplies a digits index analyzer for ticket configurations whose largest number has two decimal
 * digits. The localized label, the description and the help context are all passed to the
 * superclass constructor.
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
                new HelpCtx(DigitsIndexAnalyzerFactory.class));
    }
    
    @Override
    public IndexAnalyzer createAnalyzer(TicketConfig config) {
        return new DigitsIndexAnalyzer(this, config);
    }

    /**
     * Accepts a maximum number from 10 through 99 inclusive. For example, 49 passes, while 9 and
     * 100 fail.
     */
    public boolean isSupported(TicketConfig config) {
        return config.getMaxNumber() > 9 && config.getMaxNumber() < 100;
    }

}
