package com.cyleno.core.api.wn;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.impl.Accessor;

import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Lookup;

/**
 * Compares a draw with a player's ticket numbers and classifies the results. createDefault first
 * looks for a Factory in the current lottery's lookup and passes it the winning-numbers ticket
 * config and the game's ticket config. If there is no factory, or it throws
 * UnsupportedLotteryException, a warning is logged and a matcher that matches nothing is returned.
 * So createDefault never returns null. Subclasses build result objects through createMatchResult.
 */
public abstract class DrawMatcher {

    /**
     * Creates a default draw matcher.
     */
    public static DrawMatcher createDefault() {
        Lottery lot = Lottery.getCurrent();
        Factory factory = lot.getLookup().lookup(Factory.class);
        DrawMatcher result = null;

        if (null == factory) {
            Logger.getLogger(DrawMatcher.class.getName()).log(Level.WARNING, "Draw Matcher Factory not available.");
        } else {
            try {
                // The first config describes drawn numbers and the second the player's game; they
                // can differ, for example in bonus counts.
                result = factory.createDrawMatcher(lot.getLookup(), lot.getWinningNumbers().getTicketConfig(), lot.getTicketConfig());
            } catch (UnsupportedLotteryException ex) {
                Logger.getLogger(DrawMatcher.class.getName()).log(Level.WARNING, "Error while creating Draw Matcher.", ex);
            }
        }
        if (null == result) {
            // Fallback matcher: match returns null, both result lists are empty, and no result
            // counts as winning.
            result = new DrawMatcher() {
                @Override
                public MatchResult match(Draw draw, TicketNumbers ticketNumbers) { return null; }
                @Override
                public List<? extends MatchResult> getAllMatchResults() { return Collections.<MatchResult> emptyList(); }
                @Override
                public List<? extends MatchResult> getWinningMatchResults() { return Collections.<MatchResult> emptyList(); }
                @Override
                public boolean isWinning(MatchResult matchResult) { return false; }
            };
        }

        return result;
    }

    public abstract MatchResult match(Draw draw, TicketNumbers ticketNumbers);

    public abstract List<? extends MatchResult> getAllMatchResults();

    public abstract List<? extends MatchResult> getWinningMatchResults();

    public abstract boolean isWinning(MatchResult matchResult);


    /**
     * Goes through the impl-package accessor because MatchResult creation is not exposed publicly;
     * orderingIndex and label are passed unchanged.
     */
    protected final MatchResult createMatchResult(int orderingIndex, String label) {
        return Accessor.DEFAULT.createMatchResult(orderingIndex, label);
    }


    public interface Factory {
        public DrawMatcher createDrawMatcher(Lookup lookup, TicketConfig configWn, TicketConfig configGame) throws UnsupportedLotteryException;
    }

}
