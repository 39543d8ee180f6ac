package com.cyleno.core.api;

import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Lookup;

/**
 * Class used for performing checks against what match results tickets produce.
 * Used for comparing different tickets against each other or for comparing 
 * tickets with winning numbers.<br>
 * <br>
 * Use {@link #createDefault} to create the proper implementation for the used
 * {@code Lottery}.
 *
 */
public abstract class TicketMatcher
{

    /**
     * Factory interface for creating {@code TicketMatcher} implementations.
     * Implementations are looked up in the current lottery's lookup.
     */
    public static interface Factory
    {
        /**
         * Implementations may throw UnsupportedLotteryException; createDefault logs it and falls
         * back to the empty matcher.
         */
        public TicketMatcher createTicketMatcher( Lookup lookup, TicketConfig config ) throws UnsupportedLotteryException;
    }

    /**
     * Main factory method used to create the {@code TicketMatcher}.
     *
     * @return The {@code TicketMatcher}. If one cannot be created an "empty" implementation is returned which
     * returns {@code null} for all {@link #match} method calls and empty list for {@link #getAllMatchResults()} method.
     */
    public static TicketMatcher createDefault()
    {
        // Looked up on every call, so the matcher follows whichever lottery is current at that
        // moment.
        Lottery lot = Lottery.getCurrent();
        Factory f = lot.getLookup().lookup( Factory.class );
        TicketMatcher m = null;
        if ( null == f )
        {
            Logger.getLogger( TicketMatcher.class.getName() ).log( Level.WARNING, "Ticket Matcher Factory not available." ); //NO I18N
        }
        else
        {
            try
            {
                // The exception is logged and not rethrown; m stays null and the fallback below is
                // used.
                m = f.createTicketMatcher( lot.getLookup(), lot.getTicketConfig() );

            }
            catch ( UnsupportedLotteryException ufe )
            {
                Logger.getLogger( TicketMatcher.class.getName() ).log( Level.WARNING, "Error while creating Ticket Matcher.", ufe ); //NO I18N
            }
        }
        // Also covers a factory that returns null, so this method never returns null.
        if ( null == m )
        {
            m = new TicketMatcher()
            {

                @Override
                public MatchResult match( TicketNumbers p1, TicketNumbers p2 )
                {
                    // Callers of match must handle null, which this fallback returns for every
                    // pair.
                    return null;
                }

                @Override
                public List<? extends MatchResult> getAllMatchResults()
                {
                    return Collections.emptyList();
                }
            };
        }
        return m;
    }

    /**
     * Determines how well two tickets meet numbers. 
     *
     * @return The match result of the two tickets, or {@code null} if no 
     * match result applies.
     */
    public abstract MatchResult match( TicketNumbers first, TicketNumbers second );

    /**
     * @return The list of all possible ticket match results that {@link #match}
     * method may return.
     */
    public abstract List<? extends MatchResult> getAllMatchResults();

    /**
     * Creates match result for implementations of this class.
     *
     * @param orderingIndex Position of the object that can be used for ordering values.
     * @param label The label describing the match.
     *
     * @return MatchResult with the given ordering index and label.
     */
    protected final MatchResult createMatchResult( int orderingIndex, String label )
    {
        // No list size is given, so the index is stored unchanged; see MatchResult.
        return MatchResult.create( orderingIndex, label );
    }

    /**
     * Creates match result.
     *
     * @param orderingIndex Position of the object that can be used for ordering values.
     * @param matchListSize Size of the full match result list.
     * @param label The label describing the match.
     *
     * @return MatchResult with the given ordering index, list size and label.
     */
    protected final MatchResult createMatchResult( int orderingIndex, int matchListSize, String label )
    {
        // A positive matchListSize makes MatchResult store the index relative to the list end,
        // e.g. index 2 of 5 is kept as -1003.
        return MatchResult.create( orderingIndex, matchListSize, label );
    }

}
