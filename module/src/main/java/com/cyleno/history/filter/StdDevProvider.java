/*
 * Offers the standard deviation history filter as a FilterProvider service, with a localized name,
 * description, help context and the history filter icon. It hands out a new StdDevSettings for
 * each ticket config.
 */
package com.cyleno.history.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.impl.Utils;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Registration through the lookup creates the provider with its public no-argument constructor.
 */
@org.openide.util.lookup.ServiceProvider(service=com.cyleno.filtering.api.FilterProvider.class)
public class StdDevProvider extends FilterProvider {

    public StdDevProvider() {
        super(NbBundle.getMessage(StdDevProvider.class, "LBL_StdDevProvider"), NbBundle.getMessage(StdDevProvider.class, "Descr_StdDevProvider"), 
                new HelpCtx(StdDevProvider.class),
                Utils.IMG_HISTORY_FILTER);
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        // isSupported always returns true, so every config gets a new StdDevSettings.
        if (!isSupported(config))
            return null;
        return new StdDevSettings();
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        return true;
    }
}
