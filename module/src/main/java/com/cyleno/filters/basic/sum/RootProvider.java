/*
 * Registers the sum-root filter with the platform's service lookup as a FilterProvider, supplying
 * its localized name, description and help context. isSupported accepts every config, so
 * createFilterSettings always returns a new RootSettings.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Admit a ticket only if its sum matches one of the specified roots
 */
@org.openide.util.lookup.ServiceProvider(service=FilterProvider.class)
public class RootProvider extends FilterProvider {

    public RootProvider() {
        super(NbBundle.getMessage(RootProvider.class, "Filter_SUM_ROOT"), NbBundle.getMessage(RootProvider.class, "Description_Sum_Root"), new HelpCtx("com.cyleno.filters.basic.sum.RootProvider"));
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        if (!isSupported(config)) {
            return null;
        }
        return new RootSettings();
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        return true;
    }

}
