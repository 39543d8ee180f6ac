/*
 * Exposes a custom analyzer as an index analyzer factory. It takes its name and description from
 * the analyzer and builds a FilterAnalyzerImpl over the analyzer's filters for any ticket
 * configuration.
 */
package com.cyleno.stats.custom;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;

import java.util.List;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class FilterAnalyzerFactory extends IndexAnalyzerFactory
{
    private final CustomAnalyzer customAnalyzer;
    
    public FilterAnalyzerFactory(CustomAnalyzer customAnalyzer)
    {
        // An empty description is replaced by a localized placeholder text.
        super(customAnalyzer.getDisplayName(), 
                customAnalyzer.getDescription().isEmpty()
                        ?NbBundle.getMessage(FilterAnalyzerFactory.class, "Msg_NoDescription")
                        :customAnalyzer.getDescription(), 
                HelpCtx.DEFAULT_HELP);
        this.customAnalyzer = customAnalyzer;
    }
    
    @Override
    public IndexAnalyzer createAnalyzer(TicketConfig config)
    {
        // Filters are read from the analyzer at each call, so each new analyzer uses the filters
        // current at that time.
        List<? extends FilterSettings> filters = customAnalyzer.getFilters();
        return new FilterAnalyzerImpl(this, config, filters);
    }
    
    @Override
    public boolean isSupported(TicketConfig config)
    {
        return true;
    }
    
}
