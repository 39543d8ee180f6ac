/*
 * Registers the average-distance filter as a FilterProvider service with a localized label,
 * description and help ID, and creates a fresh AverageDistanceSettings on each call to
 * createFilterSettings.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@org.openide.util.lookup.ServiceProvider(service=FilterProvider.class)
public class AverageDistanceProvider extends FilterProvider {

    public AverageDistanceProvider() {
        super( NbBundle.getMessage( AverageDistanceProvider.class, "LBL_AverageDistanceProvider" ),
                NbBundle.getMessage( AverageDistanceProvider.class, "Descr_AverageDistanceProvider" ),
                new HelpCtx( "com.cyleno.filters.basic.AverageDistanceProvider" ) );
    }

    @Override
    public FilterSettings createFilterSettings( TicketConfig config ) {
        // The guard ties creation to isSupported, so narrowing that method alone is enough to stop
        // settings being created for some configs.
        if ( !isSupported( config ) ) {
            return null;
        }
        return new AverageDistanceSettings();
    }

    /**
     * Supported for every config, so createFilterSettings always returns new settings.
     */
    @Override
    public boolean isSupported( TicketConfig config ) {
        return true;
    }
}
