/*
 * Registers a filter provider with the lookup service, labelled and described from bundle
 * messages. createFilterSettings checks isSupported first and then builds a fresh
 * MatchWnPositionsSettings.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.PositionalWnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

/**
 * Supplies settings for the positional winning-number match filter. Every ticket config is
 * supported.
 */
@ServiceProvider(service = FilterProvider.class)
public class MatchWnPositionsProvider extends FilterProvider {

    public MatchWnPositionsProvider() {
        // The help context ID is this class's fully qualified name, and the icon comes from
        // PositionalWnFilterSettings rather than being defined here.
        super(NbBundle.getMessage(MatchWnPositionsProvider.class, "LBL_MatchWnPositionsProvider"),
                NbBundle.getMessage(MatchWnPositionsProvider.class, "Descr_MatchWnPositionsProvider"),
                new HelpCtx("com.cyleno.filters.basic.positional.MatchWnPositionsProvider"),
                PositionalWnFilterSettings.POSITIONAL_WN_FILTER_ICON);
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        // isSupported always returns true, so null is never returned here.
        if (!isSupported(config)) {
            return null;
        }
        // A new instance is made on each call, so separate filters never share one settings
        // object.
        return new MatchWnPositionsSettings();
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // The config is never inspected, so even a null config counts as supported.
        return true;
    }

}
