package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

/**
 * Numbers filter provider.
 */
@ServiceProvider(service = FilterProvider.class)
public class NumbersProvider extends FilterProvider
{
    /** Create default provider. */
    public NumbersProvider()
    {
        super(
            NbBundle.getMessage(NumbersProvider.class, "LBL_NumbersProvider"),
            NbBundle.getMessage(NumbersProvider.class, "Descr_NumbersProvider"),
            new HelpCtx("com.cyleno.filters.basic.consecutive.NumbersProvider"));
    }

    /**
     * Create new filter settings for given configuration.
     * 
     * @param   ticketConfig    VALID ticket configuration
     * @return  newly created filter settings or null if filter is not supported for given configuration
     */
    public FilterSettings createFilterSettings(final TicketConfig ticketConfig)
    {
        // This check never fails here, so settings are always created.
        if (!isSupported(ticketConfig))
            return null;
        
        return new NumbersSettings();
    }
    
    /**
     * Check if filter is supported for given ticket configuration.
     * 
     * @param ticketConfig ticket configuration for check
     * @return true if filter is supported for given ticket configuration, otherwise false
     */
    public boolean isSupported(TicketConfig ticketConfig)
    {
        // Works on plain number values, so every ticket configuration is accepted.
        return true;
    }
}
