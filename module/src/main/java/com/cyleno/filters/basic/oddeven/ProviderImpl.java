/*
 * Registers the odd/even filter as a FilterProvider service and passes a localized name, a
 * description and a help context to the base class. Settings are offered only for ticket
 * configurations with more than one main number. For any other configuration createFilterSettings
 * returns null instead of a SettingsImpl, so callers must handle that null.
 */
package com.cyleno.filters.basic.oddeven;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@org.openide.util.lookup.ServiceProvider(service=FilterProvider.class)
public class ProviderImpl extends FilterProvider {

    public ProviderImpl() {
        super(
                NbBundle.getMessage(ProviderImpl.class, "Filter_ODD/EVEN"), // NOI18N
                NbBundle.getMessage(ProviderImpl.class, "Descr_Odd/Even"), // NOI18N
                new HelpCtx("com.cyleno.filters.basic.oddeven.ProviderImpl") // NOI18N
                );
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        if (!isSupported(config)) {
            return null;
        }
        return new SettingsImpl();
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        return config.getMainNumberCount() > 1;
    }
    
    

}
