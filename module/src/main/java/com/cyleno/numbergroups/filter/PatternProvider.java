/*
 * Registers the pattern filter as a filter service shown with the winning-numbers filter icon, and
 * creates a new PatternSettings for each request. isSupported accepts every config, so
 * createFilterSettings never returns null here.
 */
package com.cyleno.numbergroups.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.WnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = FilterProvider.class)
public class PatternProvider extends FilterProvider {

    public PatternProvider() {
        // The label and description come from the bundle keys LBL_PatternProvider and
        // Descr_PatternProvider, and the help ID is this class's name.
        super(NbBundle.getMessage(PatternProvider.class, "LBL_PatternProvider"),
                NbBundle.getMessage(PatternProvider.class, "Descr_PatternProvider"),
                new HelpCtx(PatternProvider.class.getName()),
                WnFilterSettings.WINNING_NUMBERS_FILTER_ICON);
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        if (!isSupported(config)) {
            return null;
        }
        return new PatternSettings();
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        return true;
    }
}
