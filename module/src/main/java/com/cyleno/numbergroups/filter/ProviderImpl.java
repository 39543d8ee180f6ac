/*
 * Registers the number groups filter and creates its SettingsImpl. The registered instance holds
 * no fixed set, while create builds a provider that passes a given set to each SettingsImpl it
 * makes.
 */
package com.cyleno.numbergroups.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.numbergroups.api.NumberGroupSet;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = FilterProvider.class)
public class ProviderImpl extends FilterProvider {

    private final NumberGroupSet groupSet;

    public ProviderImpl() {
        // Public no-argument constructor for the service registration; it leaves the set null, so
        // settings are made without one.
        this(null);
    }

    private ProviderImpl(NumberGroupSet groupSet) {
        super(NbBundle.getMessage(ProviderImpl.class, "Filter_NUMBER_GROUPS"),
                NbBundle.getMessage(ProviderImpl.class, "Descr_Filter_NUMBER_GROUPS"),
                new HelpCtx(ProviderImpl.class.getName()));
        this.groupSet = groupSet;
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        if (!isSupported(config)) {
            return null;
        }
        // Passes the fixed set on when there is one; otherwise SettingsImpl is built with its own
        // default.
        return null == groupSet ? new SettingsImpl() : new SettingsImpl(groupSet);
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // Only configs with more than one main number are supported; with one or none,
        // createFilterSettings returns null.
        return config.getMainNumberCount() > 1;
    }

    public static FilterProvider create(NumberGroupSet groupSet) {
        return new ProviderImpl(groupSet);
    }
}
