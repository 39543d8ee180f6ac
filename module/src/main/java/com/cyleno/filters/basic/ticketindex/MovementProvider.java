/*
 * Registered through ServiceProvider as a FilterProvider that carries a localized name,
 * description, help context and icon. isSupported rejects a ticket config, or the current
 * lottery's draw config, that has a single main pool with unsorted numbers. It also requires both
 * configs to have the same main number count. createFilterSettings returns null for unsupported
 * configs and fresh MovementSettings otherwise.
 */
package com.cyleno.filters.basic.ticketindex;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.impl.Utils;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = FilterProvider.class)
public class MovementProvider extends FilterProvider {
    public MovementProvider() {
        super(
            NbBundle.getMessage(MovementProvider.class, "LBL_MovementProvider"),
            NbBundle.getMessage(MovementProvider.class, "Descr_MovementProvider"),
            new HelpCtx("com.cyleno.filters.basic.ticketindex.MovementProvider"),
            Utils.IMG_WN_FILTER);
    }

    @Override
    public FilterSettings createFilterSettings(TicketConfig config) {
        if (! isSupported(config))
            return null;

        return new MovementSettings();
    }

    @Override
    public boolean isSupported(TicketConfig config) {
        if (config.isSingleMainPool() && ! config.numbersAreSorted())
            return false;

        // Read from Lottery.getCurrent() on each call, so the answer follows whichever lottery is
        // current.
        final TicketConfig wnConfig = Lottery.getCurrent().getDrawConfig();
        if (wnConfig.isSingleMainPool() && ! wnConfig.numbersAreSorted())
            return false;

        // Equal counts matter because MovementFilter indexes both tickets and the latest draw with
        // one calculator built from the ticket config.
        return (config.getMainNumberCount() == wnConfig.getMainNumberCount());
    }
}
