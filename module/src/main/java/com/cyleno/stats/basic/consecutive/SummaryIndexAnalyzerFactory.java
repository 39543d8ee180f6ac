/*
 * Creates the run-count summary analyzer for configurations with a single main pool and more than
 * two main numbers.
 */
package com.cyleno.stats.basic.consecutive;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class SummaryIndexAnalyzerFactory extends IndexAnalyzerFactory {
    
    public SummaryIndexAnalyzerFactory() {
        super(   NbBundle.getMessage(SummaryIndexAnalyzerFactory.class, "LBL_SummaryIndexAnalyzerFactory"),
                 NbBundle.getMessage(SummaryIndexAnalyzerFactory.class, "Descr_SummaryIndexAnalyzerFactory"),
                 new HelpCtx(SummaryIndexAnalyzerFactory.class.getName()));        
    }
    
    @Override
    public IndexAnalyzer createAnalyzer(TicketConfig config) {
        return new SummaryIndexAnalyzer(this, config);
    }

    public boolean isSupported(TicketConfig config) {
        // Three main numbers is the smallest size that gives SummaryIndexAnalyzer at least one
        // property: min(5,2)-1 = 1.
        return  config.isSingleMainPool() && 
                config.getMainNumberCount() > 2;
    }
}
