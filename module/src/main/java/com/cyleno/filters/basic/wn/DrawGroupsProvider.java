/*
 * Supplies the draw-groups filter to the filtering framework. The constructor passes the base
 * class a localized name and description, a help context id and the winning-numbers icon, and
 * createFilterSettings returns a new, independent settings object per call.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.WnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Registers the draw-groups filter. isSupported accepts every ticket config, so
 * createFilterSettings returns new settings for any config.
 */
@org.openide.util.lookup.ServiceProvider(service=com.cyleno.filtering.api.FilterProvider.class)
public class DrawGroupsProvider extends FilterProvider {
 
    public DrawGroupsProvider () {
        // The name and description keys are resolved from this class's resource bundle when the
        // provider is built, so a missing key fails here.
        super(
            NbBundle.getMessage(DrawGroupsProvider.class, "LBL_DrawGroupsProvider"),
            NbBundle.getMessage(DrawGroupsProvider.class, "Descr_DrawGroupsProvider"),
            new HelpCtx("com.cyleno.filters.basic.wn.DrawGroupsProvider"),
            WnFilterSettings.WINNING_NUMBERS_FILTER_ICON
        );
    }
    
    
    
    public FilterSettings createFilterSettings(TicketConfig config) {
        // The result depends on isSupported: a rejected config yields null instead of settings.
        // That cannot happen while isSupported returns true.
        if (!isSupported(config)) return null;
        return new DrawGroupsSettings();
    }

    public boolean isSupported(TicketConfig config) {
        return true;
    }
    
}
