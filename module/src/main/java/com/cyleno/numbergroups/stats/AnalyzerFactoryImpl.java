/*
 * Registers the number-group index analyzer. Each analyzer it creates covers the repository's
 * analyzer group sets as they are at creation time. The factory reports itself as supported only
 * while at least one such set exists.
 */
package com.cyleno.numbergroups.stats;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.numbergroups.impl.Repository;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class AnalyzerFactoryImpl extends IndexAnalyzerFactory
{
    /**
     * The constructor is private, so instances come only from create().
     */
    private AnalyzerFactoryImpl()
    {
        super(NbBundle.getMessage(AnalyzerFactoryImpl.class, "Analyzer_NUMBER_GROUPS"), NbBundle.getMessage(AnalyzerFactoryImpl.class, "Descr_Analyzer_NumberGroups"), new HelpCtx("com.cyleno.numbergroups.stats.AnalyzerFactoryImpl"));
    }

    public static IndexAnalyzerFactory create()
    {
        return new AnalyzerFactoryImpl();
    }

    @Override
    public IndexAnalyzer createAnalyzer(TicketConfig config)
    {
        return new AnalyzerImpl(this, config, Repository.getDefault().getAnalyzerGroups());
    }

    @Override
    public boolean isSupported(TicketConfig config)
    {
        // The ticket configuration is not consulted; support depends on the repository alone.
        return !Repository.getDefault().getAnalyzerGroups().isEmpty();
    }
}
