/*
 * Registers with the NetBeans lookup as a FilterProvider. It takes its display name and
 * description from resource bundle keys and uses a help context, then returns a new
 * MatchNumbersSettings each time settings are requested.
 */
package com.cyleno.filters.basic.file;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = FilterProvider.class)
public class MatchNumbersProvider extends FilterProvider {

    public MatchNumbersProvider() {
        // The help context ID is this class's fully qualified name, and the label and description
        // keys follow the LBL_ and Descr_ pattern.
        super(NbBundle.getMessage(MatchNumbersProvider.class, "LBL_MatchNumbersProvider"),
                NbBundle.getMessage(MatchNumbersProvider.class, "Descr_MatchNumbersProvider"),
                new HelpCtx("com.cyleno.filters.basic.file.MatchNumbersProvider"));
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        // isSupported always returns true, so this always returns new settings.
        if (!isSupported(config)) {
            return null;
        }
        return new MatchNumbersSettings();
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        return true; // file is initialized from customizer
    }
}
