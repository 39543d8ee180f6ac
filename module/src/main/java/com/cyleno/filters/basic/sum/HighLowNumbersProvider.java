/*
 * Registers the high/low numbers sum filter as a FilterProvider service and creates fresh
 * HighLowNumbersSettings for any ticket configuration.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * The lookup annotation lets the provider be found as a FilterProvider, which needs the public
 * no-argument constructor below.
 */
@org.openide.util.lookup.ServiceProvider(service=FilterProvider.class)
public class HighLowNumbersProvider extends FilterProvider {

	public HighLowNumbersProvider() {
        // The help ID matches the one HighLowNumbersSettings uses, so provider and settings open
        // the same help topic.
        super (NbBundle.getMessage(HighLowNumbersProvider.class, "LBL_HighLowNumbersProvider"),
               NbBundle.getMessage(HighLowNumbersProvider.class, "Descr_HighLowNumbersProvider"),
               new HelpCtx("com.cyleno.filters.basic.sum.HighLowNumbersProvider"));
    }

    /**
     * isSupported always returns true, so as written this always returns new settings.
     */
    public FilterSettings createFilterSettings(TicketConfig config) {
        if (!isSupported(config))
            return null;
        
        // Each call returns a separate instance, so settings are never shared between filters.
        return new HighLowNumbersSettings();
    }

    /**
     * Every ticket configuration is accepted.
     */
    public boolean isSupported(TicketConfig config) {
        return true;
    }
    
}
