/*
 * Creates one distribution evaluator for each of the repository's evaluator group sets. It reports
 * itself as supported only while that list is not empty.
 */
package com.cyleno.numbergroups.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.numbergroups.api.NumberGroupSet;
import com.cyleno.numbergroups.impl.Repository;
import com.cyleno.stats.api.Evaluator;
import com.cyleno.stats.api.EvaluatorFactory;

import java.util.List;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class EvaluatorFactoryImpl extends EvaluatorFactory<Evaluator>
{
    private EvaluatorFactoryImpl()
    {
        super(NbBundle.getMessage(EvaluatorFactoryImpl.class, "Eval_NUMBER_GROUPS"), NbBundle.getMessage(EvaluatorFactoryImpl.class,"Decr_Eval_NumberGroups") , new HelpCtx("com.cyleno.numbergroups.stats.AnalyzerFactoryImpl"));
    }

    public static EvaluatorFactory create()
    {
        return new EvaluatorFactoryImpl();
    }

    @Override
    public Evaluator[] createEvaluators(TicketConfig config)
    {
        // The list is read again on each call, and an empty list yields an empty array.
        List<? extends NumberGroupSet> groups = Repository.getDefault().getEvaluatorGroups();
        Evaluator[] res = new Evaluator[groups.size()];
        
        for (int i=0; i<groups.size(); i++) {
            NumberGroupSet set = groups.get(i);
            // With more than one set, each title includes its set's display name. A lone set gets
            // a generic distribution title.
            String title = groups.size() > 1 ? 
                NbBundle.getMessage(EvaluatorFactoryImpl.class,"Lbl_Group_DISTRIBUTION", set.getDisplayName()) : 
                NbBundle.getMessage(EvaluatorFactoryImpl.class,"Lbl_NUMBER_GROUPS_DISTRIBUTION");

            res[i] = new DistributionEvaluator(this, title, set, config);
        }
        
        return res;
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        return !Repository.getDefault().getEvaluatorGroups().isEmpty();
    }
}
