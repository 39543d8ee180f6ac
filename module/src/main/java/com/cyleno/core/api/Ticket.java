package com.cyleno.core.api;

import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.impl.Accessor;

/**
 * Base abstract class for ticket functionality. Here public methods that are exposed
 * to end users are implemented. Also, abstract methods that are supposed
 * to be implemented in plugin modules are declared.
 *
 * @see TicketFactory
 */
public abstract class Ticket implements TicketNumbers
{
    static
    {
        // Runs once when Ticket is first initialized, so Accessor.DEFAULT is set before any ticket
        // instance exists.
        Accessor.DEFAULT = new AccessorImpl();
    }

    public static final int FLAG_TAGGED = 1;

    private final DrawDate drawDate;

    /**
     * Constructor to be called from subclass constructor
     *
     * @param drawDate null if and only if this ticket is not a winning number set ticket
     */
    protected Ticket( DrawDate drawDate )
    {
        this.drawDate = drawDate;
    }

    /**
     * Allows derived classes to provide the exact implementation.
     * In this class certain assumptions are made about the incoming
     * and outgoing parameters. As long as these assumptions and
     * contracts are met derived classes may provide whatever implementation
     * is suitable for particular situation (caching, etc).
     * All subsequent calls to getNumbers method must return the valid
     * state of the object.
     *
     * The returned object is almost always a new copy.
     *
     * @return Ticket instance with changed state
     */
    public abstract Ticket setNumberAt( int pos, int nr );

    /**
     * The same description as setNumberAt is valid for this method.
     *
     * @param pos Position of the bonus number in the sequence.
     *
     * @return
     *      The updated ticket.
     */
    public abstract Ticket setBonusAt( int pos, int newValue );

    /**
     * Returns masked version of this ticket (the number at the given position
     * is replaced with the masked number value).
     *
     * @param position The position that is to be masked.
     *
     * @return New Ticket instance of the same type.
     */
    public abstract Ticket maskAt( int position );

    public final boolean isTagged()
    {
        // Tests one bit; the comparison with zero holds because FLAG_TAGGED is a single positive
        // bit.
        return ( getFlags() & FLAG_TAGGED ) > 0;
    }

    /**
     * Only the FLAG_TAGGED bit changes; the other flag bits go into setFlags unchanged, and the
     * ticket setFlags returns is the result.
     */
    public final Ticket setTagged( boolean on )
    {
        if( on )
        {
            return setFlags( getFlags() | FLAG_TAGGED );
        }
        else
        {
            return setFlags( getFlags() & ~FLAG_TAGGED );
        }
    }

    public abstract Ticket setFlags( int flags );

    @Override
    public String toString()
    {
        // Capacity is only a size hint of about three characters per number plus room for the
        // bonus brackets, e.g. 6 main and 1 bonus numbers give 26. The builder grows if the text
        // is longer.
        StringBuilder res = new StringBuilder( ( getMainNumberCount() + getBonusNumberCount() ) * 3 + 5 );
        final int mainCount = getMainNumberCount();
        // Output example: main 1, 5, 12 with bonus 7 print as "1,5,12 [7]"; the bracket part is
        // left out when there are no bonuses.
        for ( int i = 0; i < mainCount; i++ )
        {
            res.append( getNumberAt( i ) );
            if ( i < mainCount - 1 )
            {
                res.append( ',' );
            }
        }
        final int bonusCount = getBonusNumberCount();
        if ( bonusCount > 0 )
        {
            res.append( " [" );
            for ( int i = 0; i < bonusCount; i++ )
            {
                res.append( getBonusAt( i ) );
                if ( i < bonusCount - 1 )
                {
                    res.append( ',' );
                }
            }
            res.append( ']' );
        }
        return res.toString();
    }

    /**
     * Returns copied ticket main numbers.
     *
     * @param dest
     *      If null new array will be allocated and returned.
     *      If not null the operation attempts to return main numbers in this array.
     *
     * @return The copied main numbers as new array (when dest parameter is null)
     *          or a reference to dest parameter.
     */
    public abstract int[] getNumbers( int[] dest );

    /**
     * Returns copied ticket bonus numbers.
     *
     * @param dest
     *          If null new array will be allocated and returned.
     *          If not null the operation attempts to return bonus numbers in this array.
     *
     * @return The copied bonus numbers as new array (when dest parameter is null)
     *          or a reference to dest parameter.
     */
    public abstract int[] getBonuses( int[] dest );

    /**
     * Compares the main numbers on this and parameter ticket.
     *
     * @return
     *      True if main numbers on this ticket are exactly the same as the numbers
     *      on the incoming ticket regardless their position.
     */
    public abstract boolean sameNumbers( TicketNumbers other );

    /**
     * Returns associated draw date instance.
     *
     * @return Null if no draw date was set.
     */
    DrawDate getAssociatedDrawDate()
    {
        // Null for tickets that are not winning number sets, as the constructor contract requires.
        return drawDate;
    }
}
