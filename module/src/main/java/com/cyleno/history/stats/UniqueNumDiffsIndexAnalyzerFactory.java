/*
 * Creates a UniqueNumDiffsIndexAnalyzer for each requested config. isSupported accepts every
 * config, and the license state is reported separately through checkLicense.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.license.License;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class UniqueNumDiffsIndexAnalyzerFactory extends IndexAnalyzerFactory
{
    public UniqueNumDiffsIndexAnalyzerFactory()
    {
        super(NbBundle.getMessage(UniqueNumDiffsIndexAnalyzerFactory.class, "LBL_UniqueNumDiffsIndexAnalyzerFactory"),
             NbBundle.getMessage(UniqueNumDiffsIndexAnalyzerFactory.class, 
                "Descr_UniqueNumDiffsIndexAnalyzerFactory"),
                      new HelpCtx(UniqueNumDiffsIndexAnalyzerFactory.class));
    }

    @Override
    public IndexAnalyzer createAnalyzer( TicketConfig config )
    {
        return new UniqueNumDiffsIndexAnalyzer(this, config);
    }

    public boolean isSupported( TicketConfig config )
    {
        return true;
    }
    
    public boolean checkLicense()
    {
        // Reflects only License.isValid, so a config can be supported while this still returns
        // false.
        return License.isValid();
    }
    
}
