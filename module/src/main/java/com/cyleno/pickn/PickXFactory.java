/*
 * Builds the Pick3, Pick4 and PickN ticket matchers, draw matchers, sorter and number-matrix
 * layouts from one shared instance. Both matcher methods read a LotteryDescription and a DOM
 * Document of match rules from the supplied Lookup. They check the ticket configurations for that
 * lottery type, parse the match definitions with MatchConfigurationParser and hand them to that
 * type's matcher implementation. Any other lottery type ends in UnsupportedLotteryException.
 * Layouts are offered only for configs that pass PickXLotteryProvider.isPickXTicketConfig.
 */
package com.cyleno.pickn;

import com.cyleno.core.api.LotteryDescription;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketMatcher;
import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.api.wn.DrawMatcher;
import com.cyleno.pickn.ui.CombinedNumberMatrixLayout;
import com.cyleno.pickn.ui.DefaultNumberMatrixLayout;
import com.cyleno.ui.api.NumberMatrixLayout;

import java.util.List;

import org.openide.util.Lookup;
import org.w3c.dom.Document;

public class PickXFactory implements TicketSorter.Factory, TicketMatcher.Factory, 
    DrawMatcher.Factory, NumberMatrixLayout.Factory {
    
    /**
     * Private, so instances come only from create().
     */
    private PickXFactory() {
    }
    
    /**
     * Returns the single instance kept in Holder; the nested class is initialized on the first
     * call, and JVM class initialization makes that lazy creation thread-safe.
     */
    public static PickXFactory create() {
        return Holder.instance;
    }
    
    @Override
    public TicketMatcher createTicketMatcher(Lookup lkp, TicketConfig config) throws UnsupportedLotteryException {
        // The Lookup must hold both the match-configuration Document and a LotteryDescription,
        // since ld is used directly below.
        Document doc = lkp.lookup(Document.class);
        LotteryDescription ld = lkp.lookup(LotteryDescription.class);
        TicketMatcher instance;
        if ("Pick3".equals(ld.getLotteryType())) {
            // Only the main-number count of the ticket config is checked here; pool layout, bonus
            // numbers and ranges are not, unlike the assertSame checks in createDrawMatcher.
            if (config.getMainNumberCount() != 3)
                throw new UnsupportedLotteryException(
                        "Invalid count of main numbers in package tickets: " + config.getMainNumberCount());
            List<Pick3MatchDefinition> items = MatchConfigurationParser.parsePick3TicketMatch(doc);
            instance = Pick3TicketMatcherImpl.create(items, config);
        }
        else if ("Pick4".equals(ld.getLotteryType())) {
            if (config.getMainNumberCount() != 4)
                throw new UnsupportedLotteryException(
                        "Invalid count of main numbers in package tickets: " + config.getMainNumberCount());
            List<Pick4MatchDefinition> items = MatchConfigurationParser.parsePick4TicketMatch(doc);
            instance = Pick4TicketMatcherImpl.create(items, config);
        }
        else if ("PickN".equals(ld.getLotteryType())) {
            // PickN has no fixed count, so no count check is made here and the parser also
            // receives config.
            List<PickNMatchDefinition> items = MatchConfigurationParser.parsePickNTicketMatch(config, doc);
            instance = PickNTicketMatcherImpl.create(items, config);
        }
        else
            throw new UnsupportedLotteryException("Unknown lottery type: " + ld.getLotteryType());

        return instance;
    }

    @Override
    public DrawMatcher createDrawMatcher(Lookup lkp, TicketConfig wnConfig, TicketConfig pkgConfig)
            throws UnsupportedLotteryException {
        Document doc = lkp.lookup(Document.class);
        LotteryDescription ld = lkp.lookup(LotteryDescription.class);
        DrawMatcher instance;
        if ("Pick3".equals(ld.getLotteryType())) {
            // With 3, assertSame requires both configs to be Pick-X configs with 3 main numbers
            // each and with equal min and max numbers.
            assertSame(wnConfig, pkgConfig, 3);
            List<Pick3MatchDefinition> items = MatchConfigurationParser.parsePick3DrawMatch(doc);
            instance = Pick3DrawMatcherImpl.create(items, wnConfig);
        }
        else if ("Pick4".equals(ld.getLotteryType())) {
            assertSame(wnConfig, pkgConfig, 4);
            List<Pick4MatchDefinition> items = MatchConfigurationParser.parsePick4DrawMatch(doc);
            instance = Pick4DrawMatcherImpl.create(items, wnConfig);
        }
        else if ("PickN".equals(ld.getLotteryType())) {
            // Passing -1 turns off both count checks, so any main-number count is accepted; the
            // Pick-X and range checks still apply.
            assertSame(wnConfig, pkgConfig, -1);
            List<PickNMatchDefinition> items = MatchConfigurationParser.parsePickNDrawMatch(pkgConfig, wnConfig, doc);
            // Unlike the Pick3 and Pick4 factories, this one takes both configs first and the
            // definitions last.
            instance = PickNDrawMatcherImpl.create(wnConfig, pkgConfig, items);
        }
        else
            throw new UnsupportedLotteryException("Unknown lottery type: " + ld.getLotteryType());

        return instance;
    }

    private static class Holder {
        private static final PickXFactory instance = new PickXFactory();
    }

    @Override
    public TicketSorter createSorter(Lookup lkp) throws UnsupportedLotteryException {
        // The Lookup is ignored; every Pick type gets the same no-sort sorter.
        return TicketSorter.getNoSortInstance();
    }
    
    @Override
    public NumberMatrixLayout [] createLayouts(String lotteryType, TicketConfig ticketConfig) {
        // A config with a single main pool or any bonus number gets an empty array, not null;
        // lotteryType is not consulted.
        if (!PickXLotteryProvider.isPickXTicketConfig(ticketConfig))
            return new NumberMatrixLayout[0];

        return new NumberMatrixLayout [] {
            new DefaultNumberMatrixLayout(ticketConfig),
            new CombinedNumberMatrixLayout(ticketConfig)
        };
    }
    
    // A non-positive mainNumberCount skips the main number count checks.
    private void assertSame(TicketConfig wn, TicketConfig pkg, int mainNumberCount)
            throws UnsupportedLotteryException {

        if (!PickXLotteryProvider.isPickXTicketConfig(wn))
            throw new UnsupportedLotteryException("Invalid winning numbers ticket configuration: " + wn);
        
        if (!PickXLotteryProvider.isPickXTicketConfig(pkg))
            throw new UnsupportedLotteryException("Invalid pakcage ticket configuration: " + pkg);
        
        // Example: with mainNumberCount 3 and a wn of 4 main numbers this throws; with -1 the
        // second condition is false, so any count passes.
        if (wn.getMainNumberCount() != mainNumberCount && mainNumberCount > 0)
            throw new UnsupportedLotteryException(
                    "Invalid count of main numbers in wn tickets: " + wn);

        if (pkg.getMainNumberCount() != mainNumberCount && mainNumberCount > 0)
            throw new UnsupportedLotteryException(
                    "Invalid count of main numbers in package tickets: " + pkg);

        // wn and pkg counts are never compared with each other, only with mainNumberCount, so
        // under -1 they may differ.
        if (wn.getMinNumber() != pkg.getMinNumber() || wn.getMaxNumber() != pkg.getMaxNumber())
            throw new UnsupportedLotteryException("Invalid number ranges: " + wn + ", " + pkg);
    }
    
}
