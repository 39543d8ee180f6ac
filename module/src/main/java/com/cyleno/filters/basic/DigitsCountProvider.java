/*
 * Registers the digits-count filter as a FilterProvider service and creates new
 * DigitsCountSettings only for configs whose largest number is below 100.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@org.openide.util.lookup.ServiceProvider(service=FilterProvider.class)
public class DigitsCountProvider extends FilterProvider {

    public DigitsCountProvider() {
        // The label and description come from this class's bundle, and the help context ID is the
        // fully qualified class name.
        super( NbBundle.getMessage( DigitsCountProvider.class, "LBL_DigitsCountProvider" ),
                NbBundle.getMessage( DigitsCountProvider.class, "Descr_DigitsCountProvider" ),
                new HelpCtx( "com.cyleno.filters.basic.DigitsCountProvider" ) );
    }

    @Override
    public FilterSettings createFilterSettings( TicketConfig config ) {
        // A config with a maximum of 100 or more gets null instead of settings.
        if ( !isSupported( config ) ) {
            return null;
        }
        return new DigitsCountSettings();
    }

    /**
     * Limits numbers to at most two digits so the first digit stays within 0..9.
     */
    @Override
    public boolean isSupported( TicketConfig config ) {
        return config.getMaxNumber() < 100;
    }
}
