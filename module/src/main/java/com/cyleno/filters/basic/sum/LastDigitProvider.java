/*
 * Registers the filter on the last digit of the sum with the lookup as a FilterProvider. It
 * supplies the filter's name, description and help context, and creates a fresh LastDigitSettings
 * for each configuration it supports.
 */
package com.cyleno.filters.basic.sum;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@org.openide.util.lookup.ServiceProvider(service=FilterProvider.class)
public class LastDigitProvider extends FilterProvider {

	public LastDigitProvider() {
        super (NbBundle.getMessage(LastDigitProvider.class, "Filter_SUMsLastDigit"),
               NbBundle.getMessage(LastDigitProvider.class, "Description_SumsLastDigit"),
               new HelpCtx("com.cyleno.filters.basic.sum.LastDigitProvider"));
    }

    /**
     * Since isSupported as written here accepts every configuration, the null branch is not
     * reached.
     */
    public FilterSettings createFilterSettings(TicketConfig config) {
        if (!isSupported(config))
            return null;
        
        return new LastDigitSettings();
    }

    public boolean isSupported(TicketConfig config) {
        return true;
    }
}
