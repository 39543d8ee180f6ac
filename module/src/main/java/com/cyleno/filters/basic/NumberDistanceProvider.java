/*
 * Registers, through the lookup service annotation, a filter provider that hands out fresh
 * number-distance settings; its label and description are read from the message bundle.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@org.openide.util.lookup.ServiceProvider(service=FilterProvider.class)
public class NumberDistanceProvider extends FilterProvider {

    public NumberDistanceProvider() {
        super(NbBundle.getMessage(NumberDistanceProvider.class, "LBL_NumberDistanceProvider"), NbBundle.getMessage(NumberDistanceProvider.class, "Descr_NumberDistanceProvider"), new HelpCtx("com.cyleno.filters.basic.NumberDistanceProvider"));
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        // Returns null for an unsupported config; as isSupported is written here, every config
        // gets new settings.
        if (!isSupported(config))
            return null;
        return new NumberDistanceSettings();
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // No config property is checked.
        return true;
    }

}
