/*
 * Registers a filter provider through the NetBeans lookup and hands out PositionsSettings only for
 * configs that isSupported accepts. Support needs a successful index-calculator build, a single
 * main pool and sorted numbers, so createFilterSettings depends on isSupported.
 */
package com.cyleno.filters.basic.ticketindex;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.ui.support.TicketIndexCalculator;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = FilterProvider.class)
public class PositionsProvider extends FilterProvider {

    public PositionsProvider() {
        super(
                NbBundle.getMessage(PositionsProvider.class, "LBL_PositionsProvider"),
                NbBundle.getMessage(PositionsProvider.class, "Descr_PositionsProvider"),
                new HelpCtx(PositionsProvider.class)
                );
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        // Callers get null rather than settings for an unsupported config.
        if(!isSupported(config)) return null;
        return new PositionsSettings();
    }


    @Override
    public boolean isSupported(TicketConfig config) {
        // The filter is offered only if an index calculator can be built for this config. Any
        // failure means the config is unsupported.
        try{
            TicketIndexCalculator.create(config);
        }catch(ThreadDeath td){
            // ThreadDeath is rethrown so that stopping the thread is not swallowed by the
            // catch-all below.
            throw td;
        }catch(Throwable err){
            return false;
        }
        return config.isSingleMainPool() && config.numbersAreSorted();
    }
}
