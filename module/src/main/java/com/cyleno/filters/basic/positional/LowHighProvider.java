/*
 * Registers with the NetBeans lookup as a FilterProvider. It takes its display name and
 * description from resource bundle keys, and sets a help context and the icon shared by positional
 * filters. Each settings request returns a new LowHighSettings.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.PositionalFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

/**
 * Supplies settings for the positional Low/High filter. Every ticket config is supported.
 */
@ServiceProvider(service = FilterProvider.class)
public class LowHighProvider extends FilterProvider {

    public LowHighProvider() {
        // This four-argument form also passes PositionalFilterSettings.POSITIONAL_FILTER_ICON.
        super(NbBundle.getMessage(LowHighProvider.class, "LBL_LowHighProvider"),
                NbBundle.getMessage(LowHighProvider.class, "Descr_LowHighProvider"),
                new HelpCtx("com.cyleno.filters.basic.positional.LowHighProvider"),
                PositionalFilterSettings.POSITIONAL_FILTER_ICON);
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        // isSupported always returns true, so null is never returned here.
        if (!isSupported(config)) {
            return null;
        }
        // Each call creates a new settings object, so separate requests do not share settings
        // state.
        return new LowHighSettings();
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        return true;
    }

}
