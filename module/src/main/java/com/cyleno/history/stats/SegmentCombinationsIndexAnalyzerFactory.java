/*
 * Creates a SegmentCombinationsIndexAnalyzer for each requested config. isSupported accepts every
 * config, while the license state is reported separately through checkLicense.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.license.License;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class SegmentCombinationsIndexAnalyzerFactory extends IndexAnalyzerFactory
{
    public SegmentCombinationsIndexAnalyzerFactory()
    {
        super(NbBundle.getMessage(SegmentCombinationsIndexAnalyzerFactory.class, "LBL_SegmentCombinationsIndexAnalyzerFactory"),
             NbBundle.getMessage(SegmentCombinationsIndexAnalyzerFactory.class, "Descr_SegmentCombinationsIndexAnalyzerFactory"),
                      new HelpCtx(SegmentCombinationsIndexAnalyzerFactory.class));
    }

    @Override
    public IndexAnalyzer createAnalyzer( TicketConfig config )
    {
        return new SegmentCombinationsIndexAnalyzer(this, config);
    }

    public boolean isSupported( TicketConfig config )
    {
        return true;
    }
    
    public boolean checkLicense()
    {
        // Reports license validity independently of the config, keeping it apart from isSupported.
        return License.isValid();
    }
    
}
