/*
 * Offers the AC filter to the filtering framework: the annotation registers it as a FilterProvider
 * service, and createFilterSettings hands out new ACSettings only for configs that isSupported
 * accepts.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@org.openide.util.lookup.ServiceProvider(service=FilterProvider.class)
public class ACProvider extends FilterProvider {

    public ACProvider() {
        super( NbBundle.getMessage( ACProvider.class, "LBL_ACProvider" ),
                NbBundle.getMessage( ACProvider.class, "Descr_ACProvider" ),
                new HelpCtx( "com.cyleno.filters.basic.ACProvider" ) );
    }

    @Override
    public FilterSettings createFilterSettings( TicketConfig config ) {
        // Callers must handle a null result here, since a config with two or fewer main numbers
        // gets no settings.
        if ( !isSupported( config ) ) {
            return null;
        }
        return new ACSettings();
    }

    /**
     * Needs more than two main numbers; with two, getMaxAC gives 0 and the only possible range is
     * 0 to 0.
     */
    @Override
    public boolean isSupported( TicketConfig config ) {
        return config.getMainNumberCount() > 2;
    }
}
