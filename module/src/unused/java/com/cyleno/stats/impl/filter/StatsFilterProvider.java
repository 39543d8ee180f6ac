package com.cyleno.stats.impl.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import java.io.IOException;

import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * The <code>FilterProvider</code> implementation that produces statistical
 * filters.
 */
public class StatsFilterProvider extends FilterProvider {

    /**
     * Standard constructor.
     */
    public StatsFilterProvider() {
        // The icon is loaded from a classpath resource. The second argument asks ImageUtilities
        // for a localized variant.
        super(NbBundle.getMessage(StatsFilterProvider.class, "Provider_STATISTICAL"),
              NbBundle.getMessage(StatsFilterProvider.class, "Provider_Descr_Statistical"),
             new HelpCtx(StatsFilterProvider.class),
             ImageUtilities.loadImage("com/cyleno/stats/resources/stats_filter.png", true));
    }

    /**
     * Returns whether the config can be handled by filters from this
     * provider; every config is supported.
     *
     * @param config the config to check
     * @return always <code>true</code>
     */
    @Override
    public boolean isSupported(TicketConfig config) {
        // Offered for every config. The customizer reads the analyzer factories for the current
        // config itself.
        return true;
    }

    /**
     * Returns new statistical filter settings.
     *
     * @param config the ticket config
     * @return the new filter settings
     * @throws IOException if anything during settings creation fails
     */
    public FilterSettings createFilterSettings(TicketConfig config) throws IOException {
        // The config is not passed to the settings here.
        return new StatsFilterSettings();
    }
}
