/*
 * Offers the filter that matches tickets against winning-number draws, registered as a
 * FilterProvider service. The constructor passes a localized name and description, a help id and
 * the shared winning-numbers icon. createFilterSettings returns a new MatchWnSettings only when
 * isSupported accepts the ticket config. isSupported checks this by building a DrawMatcher from
 * the current lottery's factory.
 */
package com.cyleno.filters.basic.wn;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.api.wn.DrawMatcher;
import com.cyleno.filtering.api.FilterProvider;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.WnFilterSettings;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Provides a filter which matches tickets against the winning number draws.
 */
@org.openide.util.lookup.ServiceProvider(service=com.cyleno.filtering.api.FilterProvider.class)
public class MatchWnProvider extends FilterProvider {

    /**
     * Default constructor.
     */             
    public MatchWnProvider () {
        super (NbBundle.getMessage (MatchWnProvider.class, "Filter_MATCH_WINNING_NUMBERS"),
               NbBundle.getMessage (MatchWnProvider.class, "Desc_Match_Winning_Numbers"),
               new HelpCtx ("com.cyleno.filters.basic.wn.MatchWnProvider"),
               WnFilterSettings.WINNING_NUMBERS_FILTER_ICON);
    } // MatchWnProvider constructor
    
    public FilterSettings createFilterSettings (TicketConfig config) {
        // An unsupported config yields null instead of settings.
        if (!isSupported (config))
            return null;
        
        return new MatchWnSettings ();
    } // createFilterSettings method
    
    public boolean isSupported (TicketConfig config) {
        DrawMatcher.Factory factory = Lottery.getCurrent ().getLookup ().lookup (DrawMatcher.Factory.class);
        
        // If the current lottery registers no matcher factory, no matcher can be built, so the
        // filter is not offered.
        if (null == factory)
            return false;
        
        try {
            // Support is tested by building a real matcher for the current draw config and this
            // ticket config. Both a null matcher and an UnsupportedLotteryException count as
            // unsupported.
            return null != factory.createDrawMatcher (Lottery.getCurrent ().getLookup (), Lottery.getCurrent ().getDrawConfig (), config);
        } catch (UnsupportedLotteryException e) {
            return false;
        }
    } // isSupported method
    
} // MatchWnProvider class
