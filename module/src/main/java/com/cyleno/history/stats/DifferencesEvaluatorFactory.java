/*
 * Creates number evaluators for history differences, one DifferencesEvaluator per history level,
 * with name, description and help taken from the class's bundle; every ticket configuration is
 * supported.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.history.api.Settings;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.NumberEvaluator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public final class DifferencesEvaluatorFactory extends EvaluatorFactory<NumberEvaluator> {
        
    public DifferencesEvaluatorFactory() {
        super ( 
            NbBundle.getMessage(DifferencesEvaluatorFactory.class, "LBL_DifferencesEvaluatorFactory"),
            NbBundle.getMessage(DifferencesEvaluatorFactory.class, "Descr_DifferencesEvaluatorFactory"),
            new HelpCtx(DifferencesEvaluatorFactory.class)
        );
    }

    @Override
    public NumberEvaluator[] createEvaluators(TicketConfig config) {
        Settings settings = Settings.getCurrent();
        // The count follows the depth of the current Settings at call time: depth 11 gives
        // evaluators for levels 0 through 10, each sharing this factory, the config and the
        // settings.
        NumberEvaluator[] res = new NumberEvaluator[settings.getDepth()];

        for(int i = 0; i < res.length; i++) {
            res[i] = new DifferencesEvaluator(this,config,i,settings);
        }        
        return res;
    }

    public boolean isSupported(TicketConfig config) {
        return true;
    }
}
