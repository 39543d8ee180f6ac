/*
 * Offers one InRangeDiffCountIndexEvaluator, built with the current Settings and the default lower
 * and upper range bounds from RangesSettingsPanel. It is offered both as an evaluator factory and,
 * wrapped by EvaluatorAnalyzerFactory, as an analyzer factory. With a private constructor,
 * instances come only from the two static methods, and each call makes a fresh factory.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.history.api.Settings;
import com.cyleno.history.impl.RangesSettingsPanel;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class InRangeDiffCountIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {

    private InRangeDiffCountIndexEvaluatorFactory() {
        super(
            NbBundle.getMessage(InRangeDiffCountIndexEvaluatorFactory.class, "LBL_InRangeDiffCountIndexEvaluatorFactory"),
            NbBundle.getMessage(InRangeDiffCountIndexEvaluatorFactory.class, "Descr_InRangeDiffCountIndexEvaluatorFactory"),
            new HelpCtx(InRangeDiffCountIndexEvaluatorFactory.class)
        );
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        Settings settings = Settings.getCurrent();
        // The bounds are read on every call, so evaluators created later use the defaults in
        // effect at that time.
        int minRange = RangesSettingsPanel.getDefaultRangeLower();
        int maxRange = RangesSettingsPanel.getDefaultRangeUpper();
        return new IndexEvaluator[] {
            new InRangeDiffCountIndexEvaluator(this,config, settings, minRange,maxRange)
        };
    }

    public boolean isSupported(TicketConfig config) {
        return true;
    }

    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new InRangeDiffCountIndexEvaluatorFactory();
    }

    public static IndexAnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create(new InRangeDiffCountIndexEvaluatorFactory());
    }

}
