/*
 * Registers the match-numbers filter as a FilterProvider service; every configuration is
 * supported, so each call yields a new MatchNumbersSettings.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Factory for the match numbers filter.
 */
@org.openide.util.lookup.ServiceProvider(service=FilterProvider.class)
public class MatchNumbersProvider extends FilterProvider {

    /**
     * Creates a new instance of MatchNumbersProvider.
     */
    public MatchNumbersProvider() {
        // The label and description come from the bundle; the help id is this class name, which
        // MatchNumbersSettings also uses.
        super(NbBundle.getMessage(MatchNumbersProvider.class, "LBL_MatchNumbersProvider"),
        		NbBundle.getMessage(MatchNumbersProvider.class, "Descr_MatchNumbersProvider"),
        		new HelpCtx(MatchNumbersProvider.class.getName()));
    }

    public FilterSettings createFilterSettings(TicketConfig config) {
        if (!isSupported(config))
            return null;
        return new MatchNumbersSettings();
    }

    public boolean isSupported(TicketConfig config) {
        return true;
    }

    protected String getDefaultSettingsId() {
        // Returns a fixed identifier as the default settings id; the NOI18N marker keeps it out of
        // localization.
        return "com.cyleno.stats.basic.TicketNumbersFactory"; //NOI18N
    }
    
}
