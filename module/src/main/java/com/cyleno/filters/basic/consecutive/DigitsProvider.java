package com.cyleno.filters.basic.consecutive;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

/**
 * Digits filter provider.
 */
@ServiceProvider(service = FilterProvider.class)
public class DigitsProvider extends FilterProvider
{
    /** Create default provider. */
    public DigitsProvider()
    {
        super(
            NbBundle.getMessage(DigitsProvider.class, "LBL_DigitsProvider"),
            NbBundle.getMessage(DigitsProvider.class, "Descr_DigitsProvider"),
            new HelpCtx("com.cyleno.filters.basic.consecutive.DigitsProvider"));
    }

    /**
     * Create new filter settings for given configuration.
     * 
     * @param   ticketConfig    VALID ticket configuration
     * @return  newly created filter settings or null if filter is not supported for given configuration
     */
    public FilterSettings createFilterSettings(final TicketConfig ticketConfig)
    {
        // Unsupported configurations get null instead of settings.
        if (!isSupported(ticketConfig))
            return null;
        
        return new DigitsSettings();
    }
    
    /**
     * Check if filter is supported for given ticket configuration.
     * 
     * @param ticketConfig ticket configuration for check
     * @return true if filter is supported for given ticket configuration, otherwise false
     */
    public boolean isSupported(TicketConfig ticketConfig)
    {
        // Supported only when the highest number is 10..99. Every number then has at most two
        // digits, so num / 10 in the filter is a single tens digit.
        return (ticketConfig.getMaxNumber() > 9 && ticketConfig.getMaxNumber() < 100);
    }
}
