package com.cyleno.core.api;

import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Lookup;

/**
 * Compares tickets and provides the possible match results.
 */
public abstract class TicketMatcher {
    
    /**
     * Never returns null. If no factory is registered, creation fails, or the factory returns
     * null, a stub matcher is returned instead.
     */
    public static TicketMatcher createDefault() {
        Lottery lot = Lottery.getCurrent();
        Factory factory = lot.getLookup().lookup(Factory.class);
        TicketMatcher matcher = null;
        if (null == factory) {
           Logger.getLogger(TicketMatcher.class.getName()).
                   log(Level.WARNING, "Ticket Matcher Factory not available.");
        } else {
            try {
                matcher = factory.createTicketMatcher(lot.getLookup(), lot.getTicketConfig());
            } catch (UnsupportedLotteryException ex) {
                Logger.getLogger(TicketMatcher.class.getName()).
                        log(Level.WARNING, "Error while creating Ticket Matcher.", ex);
            }
        }
        
        // The stub returns a null result for every comparison and an empty list of possible
        // results.
        if (null == matcher) {
            matcher = new TicketMatcher() {
                @Override
                public MatchResult match(TicketNumbers t1, TicketNumbers t2) {
                    return null;
                }

                @Override
                public List<? extends MatchResult> getAllMatchResults() {
                    return Collections.emptyList();
                }
            };
        }
        return matcher;
    }

    public interface Factory {

        /**
         * Creates an instance of the subclass.
         * @param lookup The lottery lookup.
         * @param cfg The ticket configuration.
         * @throws UnsupportedLotteryException If not supported.
         * @return A matcher instance.
         */
        TicketMatcher createTicketMatcher(Lookup lookup, TicketConfig cfg)
                throws UnsupportedLotteryException;
    }

    /**
     * Compares <code>t1</code> with <code>t2</code> and returns matches.
     * @param t1 A non-null ticket.
     * @param t2 A non-null ticket.
     * @return Up to the implementation.
     */
    public abstract MatchResult match(TicketNumbers t1, TicketNumbers t2);
    
    /**
     * @return A non-null list of all possible match results.
     */
    public abstract List<? extends MatchResult> getAllMatchResults();
    
    /**
     * Subclasses build their results through MatchResult.create.
     */
    protected final MatchResult createMatchResult(int orderingIndex, String label) {
        return MatchResult.create(orderingIndex, label);
    }
}
