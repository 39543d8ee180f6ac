/*
 * Registers a filter provider through the lookup, with a bundled label and description, a
 * class-named help id and no icon argument. It creates RangeSettings only when the ticket
 * configuration passes isSupported.
 */
package com.cyleno.filters.basic.ticketindex;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = FilterProvider.class)
public class RangeProvider extends FilterProvider {

    public RangeProvider() {
        super(
                NbBundle.getMessage(RangeProvider.class, "LBL_RangeProvider"), 
                NbBundle.getMessage(RangeProvider.class, "Descr_RangeProvider"), 
                new HelpCtx("com.cyleno.filters.basic.ticketindex.RangeProvider")
                );
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        // Null tells the caller that no settings exist for this config. Every other config gets a
        // fresh RangeSettings on each call.
        if(!isSupported(config)) return null;
        return new RangeSettings();
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // Unsupported only for a single main pool whose numbers are not sorted.
        return !config.isSingleMainPool() || config.numbersAreSorted();
    }
}
