/*
 * Registers the low-high filter as a FilterProvider service and hands out a fresh LowHighSettings
 * for each ticket configuration, since isSupported accepts every configuration.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Factory for the low-high balance filter.
 */
@org.openide.util.lookup.ServiceProvider(service=FilterProvider.class)
public class LowHighProvider extends FilterProvider {
    /**
     * Creates a new instance of LowHighProvider.
     */
    public LowHighProvider() {
        // The label and description come from the bundle, and the help context is keyed by this
        // class name, the same id LowHighSettings uses.
        super(NbBundle.getMessage(LowHighProvider.class, "LBL_LowHighProvider"),
        		NbBundle.getMessage(LowHighProvider.class, "Descr_LowHighProvider"),
        		new HelpCtx(LowHighProvider.class.getName()));
    }

    public FilterSettings createFilterSettings(TicketConfig config) {
        if(!isSupported(config))
            return null;
        return new LowHighSettings();
    }

    public boolean isSupported(TicketConfig config) {
        return true;
    }

}
