/*
 * Creates distribution index analyzers over the repository's evaluator group sets, not its
 * analyzer sets. It reports support for every configuration, so an empty list gives an analyzer
 * with no properties. checkLicense() defers to License.isValid().
 */
package com.cyleno.numbergroups.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.license.License;
import com.cyleno.numbergroups.api.NumberGroupSet;
import com.cyleno.numbergroups.impl.Repository;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;

import java.util.List;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class DistributionIndexAnalyzerFactory extends IndexAnalyzerFactory
{
    public DistributionIndexAnalyzerFactory()
    {
        super(NbBundle.getMessage(DistributionIndexAnalyzerFactory.class, "LBL_DistributionIndexAnalyzerFactory"), NbBundle.getMessage(DistributionIndexAnalyzerFactory.class, "Descr_DistributionIndexAnalyzerFactory"),
                new HelpCtx("com.cyleno.numbergroups.stats.DistributionIndexAnalyzerFactory"));
    }
    
    @Override
    public IndexAnalyzer createAnalyzer(TicketConfig config)
    {
        // Captured when the analyzer is created, because the analyzer then copies this list.
        List<? extends NumberGroupSet> groups = Repository.getDefault().getEvaluatorGroups();
        return new DistributionIndexAnalyzer(this, config, groups);
    }

    @Override
    public boolean isSupported(TicketConfig config)
    {
        return true;
    }
    
    public boolean checkLicense()
    {
        return License.isValid();
    }
}
