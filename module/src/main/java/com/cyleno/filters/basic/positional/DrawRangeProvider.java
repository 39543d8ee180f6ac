/*
 * Registers the draw-range filter with the platform lookup as a FilterProvider, giving its
 * localized name, description, help context and the positional winning-number icon. The filter is
 * offered only for ticket configurations with a single main number pool; for any other
 * configuration createFilterSettings returns null, and callers must handle that.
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
public class DrawRangeProvider extends FilterProvider {

    public DrawRangeProvider() {
        super(NbBundle.getMessage(DrawRangeProvider.class, "LBL_DrawRangeProvider"),
                NbBundle.getMessage(DrawRangeProvider.class, "Descr_DrawRangeProvider"),
                new HelpCtx(DrawRangeProvider.class),
                PositionalWnFilterSettings.POSITIONAL_WN_FILTER_ICON);
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        if (!this.isSupported(config)) {
            return null;
        } else {
            return new DrawRangeSettings();
        }
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        return config.isSingleMainPool();
    }
}
