/*
 * Registers the statistical filter with the filter framework through Lookup, giving it a localized
 * name and description, a help ID and an icon.
 */
package com.cyleno.stats.impl.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import java.io.IOException;

import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

/**
 * Filter provider for the statistical filter.
 */
@ServiceProvider(service = FilterProvider.class)
public class StatsFilterProvider extends FilterProvider {
    /**
     * Creates a new instance of StatsFilterProvider.
     */
    public StatsFilterProvider() {
        super(NbBundle.getMessage(StatsFilterProvider.class, "Provider_STATISTICAL"),
              NbBundle.getMessage(StatsFilterProvider.class, "Provider_Descr_Statistical"),
              new HelpCtx("com.cyleno.stats.impl.filter.StatsFilterProvider"),
              ImageUtilities.loadImage("com/cyleno/stats/resources/stats_filter.png", true));
    }

    /**
     * Offered for every ticket configuration without checking it.
     */
    @Override
    public boolean isSupported(TicketConfig config) {
        return true;
    }

    /**
     * The configuration is ignored; each call returns new StatsFilterSettings with their default
     * values.
     */
    public FilterSettings createFilterSettings(TicketConfig config) throws IOException {
        return new StatsFilterSettings();
    }
}
