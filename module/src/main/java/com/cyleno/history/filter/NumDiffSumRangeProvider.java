/*
 * Plugs a number difference sum range filter into the filtering framework, found through the
 * NetBeans lookup as a FilterProvider service. The constructor takes its localized texts, help
 * context and history icon, and any ticket configuration gets a new NumDiffSumRangeSettings from
 * createFilterSettings.
 */
package com.cyleno.history.filter;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.history.api.filter.HistoryFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Registers the number difference sum range history filter.
 */
@org.openide.util.lookup.ServiceProvider(service=com.cyleno.filtering.api.FilterProvider.class)
public class NumDiffSumRangeProvider extends FilterProvider {

    public NumDiffSumRangeProvider() {
        // Bundle keys follow the class name, so renaming the class means renaming both keys too.
        super(NbBundle.getMessage(NumDiffSumRangeProvider.class, "LBL_NumDiffSumRangeProvider"),
                NbBundle.getMessage(NumDiffSumRangeProvider.class, "Descr_NumDiffSumRangeProvider"),
                new HelpCtx(NumDiffSumRangeProvider.class), HistoryFilterSettings.HISTORY_FILTER_ICON);
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        // isSupported always returns true, so null is never returned here.
        if (!isSupported(config)) {
            return null;
        }
        return new NumDiffSumRangeSettings();
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // The config argument is never read, so a null configuration is accepted as well.
        return true;
    }
}
