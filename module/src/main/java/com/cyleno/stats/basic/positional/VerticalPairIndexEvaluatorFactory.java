/*
 * Creates three vertical-pair evaluators for each main position, one for each of three draw
 * distances read from user preferences. The result array is grouped by distance, one block of
 * positions per distance. Availability is gated on a license check against the current time.
 */
package com.cyleno.stats.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.license.License;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.api.IndexEvaluator;

import java.util.prefs.Preferences;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class VerticalPairIndexEvaluatorFactory extends EvaluatorFactory<IndexEvaluator> {

    private VerticalPairIndexEvaluatorFactory() {
        super(NbBundle.getMessage(VerticalPairIndexEvaluatorFactory.class, "LBL_VerticalPairIndexEvaluatorFactory"),//NOI18N
                NbBundle.getMessage(VerticalPairIndexEvaluatorFactory.class, "Descr_VerticalPairIndexEvaluatorFactory"),//NOI18N
                new HelpCtx(VerticalPairIndexEvaluatorFactory.class)
                );
        
    }

    @Override
    public IndexEvaluator[] createEvaluators(TicketConfig config) {
        // Three blocks of main-number-count entries each.
        IndexEvaluator[] res = new IndexEvaluator[config.getMainNumberCount()*3];
        final Preferences prefs = VerticalPairsOptionsPanel.getPreferences();
        // Defaults 1, 5 and 10 apply when a key is unset; preferences are read on each call, so a
        // changed distance affects only evaluators created afterwards.
        int value1 = prefs.getInt("drawdistance.1", 1);
        int value2 = prefs.getInt("drawdistance.2", 5);
        int value3 = prefs.getInt("drawdistance.3", 10);
        for (int i = 0; i < config.getMainNumberCount(); i++) {
            // For 6 positions, slots 0-5 use the first distance, 6-11 the second and 12-17 the
            // third.
            res[i] = new VerticalPairIndexEvaluator(this, config, i, value1);
            res[config.getMainNumberCount()+i] = new VerticalPairIndexEvaluator(this, config, i, value2);
            res[2*config.getMainNumberCount()+i] = new VerticalPairIndexEvaluator(this, config, i, value3);
        }
        return res;
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // Offered for every configuration; a draw distance larger than the available history is
        // handled per ticket in the evaluator.
        return true;
    }
    
    public static EvaluatorFactory<IndexEvaluator> createEvaluatorFactory() {
        return new VerticalPairIndexEvaluatorFactory();
    }
    
    public static IndexAnalyzerFactory createAnalyzerFactory() {
        return EvaluatorAnalyzerFactory.create(new VerticalPairIndexEvaluatorFactory());
    }
    
     /**
      * Same time-based license check as the pair-sum factory, evaluated on each call.
      */
     @Override
    public boolean checkLicense() {
        return License.isValid(System.currentTimeMillis());
    }
    
}
