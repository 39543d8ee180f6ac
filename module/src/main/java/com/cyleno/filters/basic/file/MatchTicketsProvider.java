/*
 * Plugs the match-tickets filter into the filtering framework as a FilterProvider service, with a
 * bundled display name, description and help ID, and gives each configuration that asks a new,
 * empty MatchTicketsSettings.
 */
package com.cyleno.filters.basic.file;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

/**
 * Registers the match-tickets filter. isSupported accepts every configuration, so
 * createFilterSettings never returns null.
 */
@ServiceProvider(service = FilterProvider.class)
public class MatchTicketsProvider extends FilterProvider {

    /** Creates a new instance of MatchTicketsProvider */
    public MatchTicketsProvider() {
        super(NbBundle.getMessage(MatchTicketsProvider.class, "LBL_MatchTicketsProvider"),
              NbBundle.getMessage(MatchTicketsProvider.class, "Descr_MatchTicketsProvider"),
                new HelpCtx("com.cyleno.filters.basic.file.MatchTicketsProvider"));
    }

    public FilterSettings createFilterSettings(TicketConfig config) {
        // The guard ties creation to isSupported, so if isSupported ever turned down a
        // configuration, this would return null for it.
        if (!isSupported(config)) return null;
        return new MatchTicketsSettings();
    }

    public boolean isSupported(TicketConfig config) {
        return true;
    }
}
