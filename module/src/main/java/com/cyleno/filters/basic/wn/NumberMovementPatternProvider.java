/*
 * Registers the number-movement-pattern filter as a FilterProvider service with a localized label,
 * description, help id and the winning-numbers icon. Settings are created only for ticket configs
 * that isSupported accepts. Any other config gets null.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.WnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

@org.openide.util.lookup.ServiceProvider(service=com.cyleno.filtering.api.FilterProvider.class)
public class NumberMovementPatternProvider extends FilterProvider {

    /**
     * Default constructor. 
     */
    public NumberMovementPatternProvider () {
        super (NbBundle.getMessage (NumberMovementPatternProvider.class, 
                                    "LBL_NumberMovementPatternProvider"),
               NbBundle.getMessage (NumberMovementPatternProvider.class, 
                                    "Descr_NumberMovementPatternProvider"),
               new HelpCtx ("com.cyleno.filters.basic.wn.NumberMovementPatternProvider"),
               WnFilterSettings.WINNING_NUMBERS_FILTER_ICON);
    } // NumberMovementPatternProvider constructor

    public FilterSettings createFilterSettings (TicketConfig config) {
        if (!isSupported (config))
            //Illegal config
            return null;
        return new NumberMovementPatternSettings ();
    } // createFilterSettings method
    
    /**
     * The pattern currently works with tickets with the same
     * number of numbers only.
     */
    public boolean isSupported (TicketConfig config) {
        // Patterns compare the ticket number at each position with the draw number at the same
        // position, so the counts must be equal. For example, a 6-number ticket against 6-number
        // draws is supported, but a 5-number ticket against 6-number draws is not.
        return config.getMainNumberCount () == Lottery.getCurrent ().getDrawConfig ().getMainNumberCount ();
    } // isSupported method
    
} // NumberMovementPatternProvider class
