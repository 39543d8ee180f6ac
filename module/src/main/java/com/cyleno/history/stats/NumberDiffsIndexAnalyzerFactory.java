/*
 * Creates a NumberDiffsIndexAnalyzer for each requested config. Unlike the segment and
 * unique-difference factories, this one makes the license state its only support condition.
 */
package com.cyleno.history.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.license.License;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class NumberDiffsIndexAnalyzerFactory extends IndexAnalyzerFactory
{
    public NumberDiffsIndexAnalyzerFactory()
    {
        super(NbBundle.getMessage(NumberDiffsIndexAnalyzerFactory.class, "LBL_NumberDiffsIndexAnalyzerFactory"),
                      NbBundle.getMessage(NumberDiffsIndexAnalyzerFactory.class, "Descr_NumberDiffsIndexAnalyzerFactory"),
                      new HelpCtx(NumberDiffsIndexAnalyzerFactory.class));
    }

    @Override
    public IndexAnalyzer createAnalyzer( TicketConfig config )
    {
        return new NumberDiffsIndexAnalyzer(this, config);
    }

    public boolean isSupported( TicketConfig config )
    {
        // Support depends solely on License.isValid; the config is not examined.
        return License.isValid();
    }
}
