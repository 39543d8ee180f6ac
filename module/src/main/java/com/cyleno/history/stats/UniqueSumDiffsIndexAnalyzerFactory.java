/*
 * Creates a UniqueSumDiffsIndexAnalyzer for each requested config. Every config is reported as
 * supported, and the license state is exposed on its own through checkLicense.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.license.License;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class UniqueSumDiffsIndexAnalyzerFactory extends IndexAnalyzerFactory
{
    public UniqueSumDiffsIndexAnalyzerFactory()
    {
        super(NbBundle.getMessage(UniqueSumDiffsIndexAnalyzerFactory.class, "LBL_UniqueSumDiffsIndexAnalyzerFactory"),
             NbBundle.getMessage(UniqueSumDiffsIndexAnalyzerFactory.class, 
                "Descr_UniqueSumDiffsIndexAnalyzerFactory"),
                      new HelpCtx(UniqueSumDiffsIndexAnalyzerFactory.class));
    }

    @Override
    public IndexAnalyzer createAnalyzer( TicketConfig config )
    {
        return new UniqueSumDiffsIndexAnalyzer(this, config);
    }

    public boolean isSupported( TicketConfig config )
    {
        return true;
    }
    
    public boolean checkLicense()
    {
        // Reflects only License.isValid, so this can be false while isSupported is true.
        return License.isValid();
    }
    
}
