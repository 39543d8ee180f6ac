/*
 * Creates one repeats evaluator for each number group set held by the repository, and all of them
 * share the given ticket configuration. Instances come only through create, since the constructor
 * is private.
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

public class RepeatsEvaluatorFactoryImpl extends EvaluatorFactory<Evaluator> {
    
    private RepeatsEvaluatorFactoryImpl () {
        super(NbBundle.getMessage(RepeatsEvaluatorFactoryImpl.class, "Eval_NUMBER_GROUPS_REPEATS"),
                NbBundle.getMessage(RepeatsEvaluatorFactoryImpl.class, "Decr_Eval_NumberGroupsRepeats"),
                new HelpCtx("com.cyleno.numbergroups.stats.RepeatsEvaluatorFactoryImpl"));
    }
    
    public static EvaluatorFactory create () {
        return new RepeatsEvaluatorFactoryImpl();
    }

    @Override
    public Evaluator[] createEvaluators(TicketConfig config) {
        List<? extends NumberGroupSet> groups = Repository.getDefault().getEvaluatorGroups();
        // There is one slot per set, so the array order follows the repository's list.
        Evaluator[] res = new Evaluator[groups.size()];
        for (int i=0; i<groups.size(); i++) {
            NumberGroupSet set = groups.get(i);
            // The set's display name goes into the title only when there are several sets, and a
            // single set gets the generic label.
            String title = groups.size() > 1 ? 
                NbBundle.getMessage(RepeatsEvaluatorFactoryImpl.class, "Lbl_Group_Repeats", set.getDisplayName()) : 
                NbBundle.getMessage(RepeatsEvaluatorFactoryImpl.class, "Lbl_NUMBER_GROUPS_REPEATS");
            res[i] = new RepeatsEvaluator(this, title, set, config);
        }
        return res;
    }
    
    @Override
    public boolean isSupported(TicketConfig config) {
        // The configuration is not consulted. Support depends only on whether the repository has
        // any evaluator groups, which matches createEvaluators returning an empty array in that
        // case.
        return !Repository.getDefault().getEvaluatorGroups().isEmpty();
    }
}
