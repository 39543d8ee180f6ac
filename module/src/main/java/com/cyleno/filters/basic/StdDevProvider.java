/*
 * Registers the standard-deviation filter as a FilterProvider service, with its label, description
 * and help context taken from the bundle. isSupported accepts every ticket config, so
 * createFilterSettings returns a new StdDevSettings for any config it receives.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@org.openide.util.lookup.ServiceProvider(service=FilterProvider.class)
public class StdDevProvider extends FilterProvider {

    public StdDevProvider() {
        super(NbBundle.getMessage(StdDevProvider.class, "LBL_StdDevProvider"),
                NbBundle.getMessage(StdDevProvider.class, "Descr_StdDevProvider"),
                new HelpCtx(StdDevProvider.class.getName()));
    }

    @Override
    public FilterSettings createFilterSettings( TicketConfig config ) {
        if ( !isSupported(config) ) {
            return null;
        }
        return new StdDevSettings();
    }

    @Override
    public boolean isSupported( TicketConfig config ) {
        return true;
    }
}
