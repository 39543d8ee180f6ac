/*
 * Supplies the Keno versions of the ticket sorter, ticket matcher, draw matcher and number-grid
 * layouts from one shared instance. Each method reads what it needs from the caller's Lookup: a
 * TicketFactory for the sorter, or an XML Document for the matchers. The matchers turn that
 * Document, together with the ticket configs, into a MatchConfiguration and then build the general
 * matcher classes from the jackpot package.
 */
package com.cyleno.keno;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.TicketMatcher;
import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.api.wn.DrawMatcher;
import com.cyleno.jackpot.DrawMatcherImpl;
import com.cyleno.jackpot.MatchConfiguration;
import com.cyleno.jackpot.TicketMatcherImpl;
import com.cyleno.jackpot.ui.DefaultNumberMatrixLayout;
import com.cyleno.jackpot.ui.LowHighNumberMatrixLayout;
import com.cyleno.jackpot.ui.OddEvenNumberMatrixLayout;
import com.cyleno.ui.api.NumberMatrixLayout;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.w3c.dom.Document;

public class KenoFactory
        implements TicketSorter.Factory, TicketMatcher.Factory, DrawMatcher.Factory, NumberMatrixLayout.Factory {

    private KenoFactory() {
    }

    /**
     * The instance is created on the first call, when the JVM initializes Holder; the language
     * makes that initialization thread-safe, so no locking is needed here.
     */
    public static KenoFactory create() {
        return Holder.instance;
    }

    private static class Holder {

        private static final KenoFactory instance = new KenoFactory();
    }

    @Override
    public com.cyleno.core.api.TicketSorter createSorter(Lookup lkp) throws UnsupportedLotteryException {
        TicketFactory factory = lkp.lookup(TicketFactory.class);
        // Only configs that keep their numbers sorted get the Keno sorter; any other config gets
        // the shared no-sort sorter, which leaves tickets as they are.
        if (factory.getTicketConfig().numbersAreSorted()) {
            return new KenoTicketSorter(factory);
        }
        return TicketSorter.getNoSortInstance();
    }

    @Override
    public TicketMatcher createTicketMatcher(Lookup lkp, TicketConfig config) throws UnsupportedLotteryException {
        // The Document from the Lookup, with the ticket config, decides how tickets are matched.
        Document doc = lkp.lookup(Document.class);
        MatchConfiguration matchConfig = MatchConfiguration.createTicketMatchConfiguration(config, doc);
        return TicketMatcherImpl.create(matchConfig, config);
    }

    @Override
    public DrawMatcher createDrawMatcher(Lookup lkp, TicketConfig wnConfig, TicketConfig pkgConfig) throws UnsupportedLotteryException {
        Document doc = lkp.lookup(Document.class);
        MatchConfiguration matchConfig = MatchConfiguration.createDrawMatchConfiguration(pkgConfig, wnConfig, doc);
        return DrawMatcherImpl.create(wnConfig, pkgConfig, matchConfig);
    }

    @Override
    public NumberMatrixLayout[] createLayouts(String lotteryType, TicketConfig config) {
        // The comparison is exact and case-sensitive, so "keno" also gets an empty array rather
        // than null.
        if (!"Keno".equals(lotteryType)) {
            return new NumberMatrixLayout[0];
        }

        // Ten is only the starting capacity; three layouts are added, and the returned array keeps
        // the order default, odd/even, low/high.
        ArrayList<NumberMatrixLayout> layouts = new ArrayList<NumberMatrixLayout>(10);
        layouts.add(new DefaultNumberMatrixLayout(config));
        layouts.add(new OddEvenNumberMatrixLayout(config));
        layouts.add(new LowHighNumberMatrixLayout(config));
        return layouts.toArray(new NumberMatrixLayout[layouts.size()]);
    }
}
