/*
 * Supplies the Powerball draw matcher, ticket matcher, ticket sorter and number matrix layouts
 * through the factory interfaces it implements, as one shared instance. Each matcher method reads
 * an XML Document from the given Lookup. It builds a MatchConfiguration from that Document and the
 * ticket configs, and passes it to the matcher implementation.
 */
package com.cyleno.powerball;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.TicketMatcher;
import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.api.wn.DrawMatcher;
import com.cyleno.jackpot.MatchConfiguration;
import com.cyleno.jackpot.ui.DefaultNumberMatrixLayout;
import com.cyleno.jackpot.ui.LowHighNumberMatrixLayout;
import com.cyleno.jackpot.ui.OddEvenNumberMatrixLayout;
import com.cyleno.powerball.ui.PowerballAndMainNumbersMatrixLayout;
import com.cyleno.powerball.ui.PowerballNumberMatrixLayout;
import com.cyleno.ui.api.NumberMatrixLayout;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.w3c.dom.Document;

public class PowerballFactory implements TicketSorter.Factory, DrawMatcher.Factory, TicketMatcher.Factory, NumberMatrixLayout.Factory {
    
    private PowerballFactory() {
    }
    
    /**
     * Holder is initialized on the first call, so the single instance is created lazily and
     * without explicit locking.
     */
    public static PowerballFactory create() {
        return Holder.instance;
    }
    
    public @Override DrawMatcher createDrawMatcher(Lookup lkp, TicketConfig wnConfig, TicketConfig pkgcConfig)
            throws UnsupportedLotteryException {
        // The Lookup is expected to hold the Document with the match definitions; it goes to
        // MatchConfiguration as returned.
        Document doc = lkp.lookup(Document.class);
        MatchConfiguration matchConfig = MatchConfiguration.createDrawMatchConfiguration(pkgcConfig, wnConfig, doc);
        return DrawMatcherImpl.create(wnConfig, pkgcConfig, matchConfig);
    }
    
    public @Override TicketMatcher createTicketMatcher(Lookup lkp, TicketConfig config)
            throws UnsupportedLotteryException {
        Document doc = lkp.lookup(Document.class);
        MatchConfiguration matchConfig = MatchConfiguration.createTicketMatchConfiguration(config, doc);
        return TicketMatcherImpl.create(matchConfig, config);
    }
    
    private static class Holder {
        private static final PowerballFactory instance = new PowerballFactory();
    }

    public @Override TicketSorter createSorter(Lookup lkp) throws UnsupportedLotteryException {
        TicketFactory factory = lkp.lookup(TicketFactory.class);
        // Only configs whose numbers are kept sorted get the Powerball sorter; others get the
        // shared no-sort sorter.
        if (factory.getTicketConfig().numbersAreSorted()) {
            return new PowerballTicketSorter(factory);
        }
        return TicketSorter.getNoSortInstance();
    }

    public @Override NumberMatrixLayout[] createLayouts(String lotteryType, TicketConfig config) {
        // Any other lottery type gets an empty array rather than null.
        if (!"Powerball".equals(lotteryType)) {
            return new NumberMatrixLayout[0];
        }
        // Capacity is only a sizing hint. The list holds four fixed layouts plus one per separate
        // bonus pool, for example six for two pools.
        ArrayList<NumberMatrixLayout> res = new ArrayList<NumberMatrixLayout>(10+config.getSeparateBonusPoolIds().size());
        // Default layout that also shows bonuses drawn from the main pool.
        res.add(new DefaultNumberMatrixLayout(config, false) {
            protected @Override boolean isShowMainPoolBonus() {
                return true;
            }
        });
        res.add(new PowerballAndMainNumbersMatrixLayout(config));
        res.add(new OddEvenNumberMatrixLayout(config, false));
        res.add(new LowHighNumberMatrixLayout(config, false));
        for (String poolId : config.getSeparateBonusPoolIds()) {
            res.add(new PowerballNumberMatrixLayout(config, poolId));
        }
        return res.toArray(new NumberMatrixLayout[res.size()]);
    }
    
}
