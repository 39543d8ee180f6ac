/*
 * Offers the analyzer built by GenericIndexAnalyzer only for single-pool tickets with at least
 * seven main numbers, and builds a new one for each accepted ticket config.
 */
package com.cyleno.stats.basic.combos;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.util.Calculator;

import java.math.BigInteger;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class GenericAnalyzerFactory extends IndexAnalyzerFactory {

    public GenericAnalyzerFactory() {
        super(NbBundle.getMessage(GenericAnalyzerFactory.class, "LBL_GenericAnalyzerFactory"),
                NbBundle.getMessage(GenericAnalyzerFactory.class, "Descr_GenericAnalyzerFactory"),
                new HelpCtx(GenericAnalyzerFactory.class));
    }

    public IndexAnalyzer createAnalyzer(TicketConfig config) {
        return new GenericIndexAnalyzer(this, config);
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        if (!(config.isSingleMainPool() && config.getMainNumberCount() >= 7)) {
            return false;
        }
        int limit = GenericIndexAnalyzer.MAX_COMBO_COUNT;
        // Setting the system property stats.combo.nolimit to true raises the cap to
        // Integer.MAX_VALUE; the analyzer reads the same switch when it picks its sizes.
        if (Boolean.getBoolean("stats.combo.nolimit")) {
            limit = Integer.MAX_VALUE;
        }
        // Only size 6, the smallest size the analyzer uses, is checked here. With range 35, 35
        // choose 6 = 1,623,160 is under 6,000,000, so the config is accepted; range 49 gives
        // 13,983,816 and is refused unless the cap is lifted.
        return Calculator.combinations(6, config.getNumberRange()).compareTo(BigInteger.valueOf(limit)) <= 0;
    }

    @Override
    public boolean checkLicense() {
        // This analyzer is always available, with no license check.
        return true;
    }
}
