/*
 * Registers the bonus-at-positions filter as a FilterProvider service, with its label,
 * description, help and the positional icon. It offers settings only for ticket configurations
 * that have a separate bonus pool with at least two numbers.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.PositionalFilterSettings;

import java.util.List;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = FilterProvider.class)
public class BonusesAtPositionsProvider extends FilterProvider {

    public BonusesAtPositionsProvider() {
        super(NbBundle.getMessage(BonusesAtPositionsProvider.class, "LBL_BonusesAtPositionsProvider"),
              NbBundle.getMessage(BonusesAtPositionsProvider.class, "Descr_BonusesAtPositionsProvider"),
              new HelpCtx(BonusesAtPositionsProvider.class.getName()),
              PositionalFilterSettings.POSITIONAL_FILTER_ICON);
    }
    
    public FilterSettings createFilterSettings(TicketConfig config) {
        // Unsupported configurations get null rather than settings.
        if(!isSupported(config))
            return null;
        return new BonusesAtPositionsSettings();
    }

    /**
     * Stops at the first separate pool with more than one number; for example, pools with counts 1
     * and 3 give true, and pools with counts 1 and 1 give false.
     */
    public boolean isSupported(TicketConfig config) {
        java.util.List<String> pools = config.getSeparateBonusPoolIds();
        int count;
        for(String id : pools) {
            count = config.getBonusNumberCount(id);
            if(count > 1)
                return true;
        }
        return false;
    }
    
}
