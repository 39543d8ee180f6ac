/*
 * Registers the vertical-pair-sum filter as a FilterProvider service through the NetBeans
 * ServiceProvider annotation. It supplies the filter's localized label and description, its help
 * context and the shared positional icon. createFilterSettings returns a fresh
 * VerticalPairSumSettings for each call.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.PositionalWnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = FilterProvider.class)
public class VerticalPairSumProvider extends FilterProvider {

    public VerticalPairSumProvider() {
        super(
                NbBundle.getMessage(VerticalPairSumProvider.class, "LBL_VerticalPairSumProvider"),
                NbBundle.getMessage(VerticalPairSumProvider.class, "Descr_VerticalPairSumProvider"),
                new HelpCtx(VerticalPairSumProvider.class),
                PositionalWnFilterSettings.POSITIONAL_WN_FILTER_ICON);
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        if(!isSupported(config)){
            return null;
        }
        return new VerticalPairSumSettings();
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        // Every ticket configuration is accepted, so createFilterSettings never returns null.
        return true;
    }
}
