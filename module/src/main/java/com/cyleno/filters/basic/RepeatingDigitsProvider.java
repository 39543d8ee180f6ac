/*
 * Registers the repeating-digits filter as a FilterProvider service, with its label, description
 * and help context taken from the bundle. It creates settings only for ticket configs whose
 * highest number has two decimal digits, and returns null for any other config.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@org.openide.util.lookup.ServiceProvider(service=FilterProvider.class)
public class RepeatingDigitsProvider extends FilterProvider {

    public RepeatingDigitsProvider() {
        super(NbBundle.getMessage(RepeatingDigitsProvider.class, "LBL_RepeatingDigitsProvider"),
                NbBundle.getMessage(RepeatingDigitsProvider.class, "Descr_RepeatingDigitsProvider"),
                new HelpCtx(RepeatingDigitsProvider.class.getName()));
    }

    @Override
    public FilterSettings createFilterSettings( TicketConfig config ) {
        if ( !isSupported(config) ) {
            return null;
        }
        return new RepeatingDigitsSettings();
    }

    @Override
    public boolean isSupported( TicketConfig config ) {
        // Requiring a maximum of 10..99 keeps every number's tens and units digits within 0..9,
        // matching the filter's ten-slot tally; e.g. a maximum of 49 passes, while 9 or 100 do
        // not.
        return config.getMaxNumber() > 9 && config.getMaxNumber() < 100;
    }
}
