/*
 * A single shared factory that builds the Jackpot ticket matcher, draw matcher, sorter and
 * number-matrix layouts from ticket configs and objects found in a Lookup. Both matcher methods
 * take a DOM Document from the Lookup and parse it into a MatchConfiguration, for bet-ticket or
 * winning-ticket matching. They pass that configuration to the matching implementation's create
 * method. The instance lives in a nested holder class, so it is built on the first create call,
 * and JVM class initialization makes that happen once.
 */
package com.cyleno.jackpot;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.TicketMatcher;
import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.api.wn.DrawMatcher;
import com.cyleno.jackpot.ui.BonusNumberMatrixLayout;
import com.cyleno.jackpot.ui.DefaultNumberMatrixLayout;
import com.cyleno.jackpot.ui.LowHighNumberMatrixLayout;
import com.cyleno.jackpot.ui.OddEvenNumberMatrixLayout;
import com.cyleno.ui.api.NumberMatrixLayout;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.w3c.dom.Document;

public class JackpotFactory implements TicketSorter.Factory, TicketMatcher.Factory,
        DrawMatcher.Factory, NumberMatrixLayout.Factory {

    private static class Holder {

        private static final JackpotFactory instance = new JackpotFactory();

    }

    private JackpotFactory () {
    }

    public static JackpotFactory create() {
        return Holder.instance;
    }

    @Override
    public TicketMatcher createTicketMatcher(Lookup lkp, TicketConfig config)
            throws UnsupportedLotteryException {
        Document doc = lkp.lookup(Document.class);
        MatchConfiguration matchConfig =
                MatchConfiguration.createTicketMatchConfiguration(config, doc);
        return TicketMatcherImpl.create(matchConfig, config);
    }

    @Override
    public DrawMatcher createDrawMatcher(Lookup lkp, TicketConfig wnConfig, TicketConfig pkgConfig)
            throws UnsupportedLotteryException {
        Document doc = lkp.lookup(Document.class);
        MatchConfiguration matchConfig =
                MatchConfiguration.createDrawMatchConfiguration(pkgConfig, wnConfig, doc);
        return DrawMatcherImpl.create(wnConfig, pkgConfig, matchConfig);
    }

    @Override
    public TicketSorter createSorter(Lookup lkp) throws UnsupportedLotteryException {
        TicketFactory factory = lkp.lookup(TicketFactory.class);
        // Only configs whose numbers are kept sorted get a real sorter; all others get the shared
        // no-sort instance.
        if (factory.getTicketConfig().numbersAreSorted()) {
            return new TicketSorterImpl(factory);
        }
        else {
            return TicketSorter.getNoSortInstance();
        }
    }

    @Override
    public NumberMatrixLayout[] createLayouts(String lotteryType, TicketConfig config) {
        // Other lottery types get an empty array rather than null.
        if (!"Jackpot".equals(lotteryType)) {
            return new NumberMatrixLayout[0];
        }
        ArrayList<NumberMatrixLayout> layouts = new ArrayList<NumberMatrixLayout>(10);
        layouts.add(new DefaultNumberMatrixLayout(config));
        layouts.add(new OddEvenNumberMatrixLayout(config));
        layouts.add(new LowHighNumberMatrixLayout(config));
        // The bonus layout is added only when the config has bonus numbers, so the array holds
        // three or four layouts.
        if (config.getBonusNumberCount() > 0) {
            layouts.add(new BonusNumberMatrixLayout(config));
        }
        return layouts.toArray(new NumberMatrixLayout[layouts.size()]);
    }
}
