/*
 * Classifies each played ticket against a winning draw by counting matched main numbers and
 * matched bonus numbers, then looks that pair up in a table that maps it to a configured win type.
 * The table, the labels and the count settings are static: initialize builds them once from the
 * lottery properties and every instance shares them, so initialize must run before any update.
 * Each instance keeps only its own counter per win type, a no-match counter, a total and, through
 * updateWithDates, a date per win type.
 */
package ver4.com.cyleno.wn;

import java.util.ArrayList;
import java.util.Arrays;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.exception.InvalidPropertyValueException;
import ver4.com.cyleno.ticket.Ticket;
import ver4.com.cyleno.util.PropertyNames;
import ver4.com.cyleno.wn.calendar.WnDate;

public class WinResultsImpl implements WinResults, PropertyNames 
{
    protected long[] results;
    protected WnDate[] dates;
    private long      noMatchResult;
    private long      totalCount;

    /**
     * Indexed as [main numbers matched][bonus numbers matched]; each cell holds a win type index,
     * or -1 when that combination wins nothing.
     */
    protected static int[][]     winResultIndexes;
    protected static ArrayList  fullLabels,    shortLabels;
    protected static int ticketNumberCount, bonusNumberCount, wnTicketNumberCount, wnBonusNumberCount;

    public void initialize() throws ApplicationException
    {
        Lottery l = Lottery.get();
        WinningNumbers wn = l.getWinningNumbers();

        ticketNumberCount = l.getTicketNumberCount();
        bonusNumberCount = l.getBonusNumberCount();

        wnTicketNumberCount = wn.getTicketNumberCount();
        wnBonusNumberCount  = wn.getBonusNumberCount();
        // One extra row and column make every match count from zero up to the winning ticket's
        // full counts a valid index.
        winResultIndexes  = new int[ wnTicketNumberCount + 1][wnBonusNumberCount + 1];
        fullLabels       = new ArrayList();
        shortLabels  = new ArrayList();

        // Every cell starts at -1, so combinations that no definition reaches count as no match.
        for (int i = 0; i < winResultIndexes.length; i++)
            Arrays.fill( winResultIndexes[i], -1);

        int matchCount = l.getMandatoryInt( "wn.win.count");

        for (int i = 0; i < matchCount; i++)
        {
            String propValue = l.getMandatory( i + 1, "wn.win.label.long");
            fullLabels.add( propValue);

            propValue = l.getMandatory( i + 1, "wn.win.label.short");
            shortLabels.add( propValue);

            String propName = "wn.win.definition";
            propValue = l.getMandatory( i + 1, propName);

            // A definition must be two counts joined by a plus sign, with the number count first;
            // a missing or leading plus is rejected here.
            int plusIndex = propValue.indexOf( '+');

            if( plusIndex <= 0)
                throw  new InvalidPropertyValueException( propName, propValue);


            // The -1 limit keeps a trailing empty part, so a value such as 5+ leaves an empty
            // bonus part that fails parsing and is reported as invalid.
            String[] splitN = propValue.split("\\+", -1);

            try
            {
                int numberMatch = Integer.parseInt( splitN[0]);
                int bonusMatch  = Integer.parseInt( splitN[1]);

                if( (numberMatch < 0 || numberMatch > wn.getTicketNumberCount())
                    ||
                    (bonusMatch < 0 || bonusMatch > wn.getBonusNumberCount())
                  )
                throw  new InvalidPropertyValueException( propName, propValue);

                // For 4+0 with one winning bonus number, cell [4][0] gets this win type, and so
                // does [4][1] through the loop below unless it is already set; a later 4+1
                // definition still takes [4][1], because this exact assignment is unconditional.
                winResultIndexes[ numberMatch][ bonusMatch] = i;
                // higher bonus match counts without a win type of their own fall back to this one
                for (int j = bonusMatch + 1; j < winResultIndexes[ numberMatch].length; j++)
                    if( winResultIndexes[ numberMatch][j] < 0)
                            winResultIndexes[ numberMatch][j] = i;
                
            }
            catch( NumberFormatException nfE)
                {throw  new InvalidPropertyValueException( propName, propValue);}
        }
    }

    /**
     * Reads the win type count itself, so it works before initialize has run, while size() and the
     * labels depend on initialize.
     */
    public WinResultsImpl()
    {
        int size = Lottery.get().getInt( "wn.win.count");
        this.results = new long[size];
        this.dates   = new WnDate[size];
    }

    public void clear()
    {
        Arrays.fill( results, 0l);
        Arrays.fill( dates, null);
        noMatchResult = 0l;
        totalCount = 0l;
    }

    public void update(WnTicket wnTicket, Ticket ticket)
    {
        int numbersMatchIndex = getNumbersMatchIndex( wnTicket, ticket );
        int bonusMatchIndex = getBonusMatchIndex( wnTicket, ticket );
        int resultIndex   = getWinResultIndex ( numbersMatchIndex, bonusMatchIndex);

        // A combination mapped to -1 goes to the no-match counter; totalCount rises for every
        // ticket either way.
        if( resultIndex < 0)
            noMatchResult++;
        else
            results[resultIndex]++;

        totalCount++;
    }

    public void updateWithDates( WnTicket wnTicket, Ticket ticket )
    {
        int numbersMatchIndex = getNumbersMatchIndex( wnTicket, ticket );
        int bonusMatchIndex   = getBonusMatchIndex( wnTicket, ticket );
        int resultIndex       = getWinResultIndex( numbersMatchIndex, bonusMatchIndex );

        if( resultIndex < 0)
            noMatchResult++;
        else
        {
            results[ resultIndex ]++;
            // Per win type, keeps the draw date that compares lowest among the matching tickets
            // seen since the last clear.
            if
            (
              null == dates[ resultIndex ]
              ||
              dates[resultIndex].compareTo( wnTicket.getWnDate() ) > 0
            )
              dates[ resultIndex ] = wnTicket.getWnDate();

        }
        totalCount++;
    }

    public long getResult( int index)
        {return results[ index];}

    public WnDate getResultDate(int index)
        {  return dates[ index ];  }

    public long getNoMatchResult()
        {return noMatchResult;}

    public long getTotalCount()
        {return totalCount;}

    /**
     * Counts equal pairs between ticket numbers and winning bonus numbers, so a value equal to
     * several winning bonus numbers is counted once for each.
     */
    protected int getBonusMatchIndex(WnTicket wnTicket, Ticket ticket)
    {
        int match = 0;

        // In a power-ball lottery the ticket's own bonus numbers are compared; otherwise the
        // ticket's main numbers are checked against the winning bonus numbers.
        if( Lottery.get().isPowerBallLottery() )
        {
            for (int i = 0; i < bonusNumberCount; i++)
            {
                int tmp = ticket.getBonusAt( i );

                for (int j = 0; j < wnBonusNumberCount; j++)
                    if( tmp == wnTicket.getBonusAt( j ) )
                        match++;
            }
        }
        else
        {
            for (int i = 0; i < ticketNumberCount; i++)
            {
                int tmp = ticket.getNumberAt( i );

                for (int j = 0; j < wnBonusNumberCount; j++)
                    if( tmp == wnTicket.getBonusAt( j ) )
                        match++;
            }
        }
        return match;
    }

    /**
     * Counts equal pairs of ticket and winning main numbers; for example, ticket 3, 7, 12 against
     * winning 7, 12, 40 gives 2.
     */
    protected int getNumbersMatchIndex(WnTicket wnTicket, Ticket ticket)
        {
            int match = 0;

            // for each number in the ticket
            for (int i = 0; i < ticketNumberCount; i++)
            {
                int tmp = ticket.getNumberAt( i);

                for (int j = 0; j < wnTicketNumberCount; j++)
                    if( tmp == wnTicket.getNumberAt( j))
                        match++;
            }

            return match;
        }

    /**
     * Returns -1 when no definition covers the pair of counts.
     */
    protected int getWinResultIndex( int numberMatchCount, int bonusMatchCount)
        {return winResultIndexes[ numberMatchCount][bonusMatchCount];}

    public String getShortLabel( int index)
        {return (String) shortLabels.get( index);}

    public String getFullLabel(int index)
        {return (String) fullLabels.get( index);}

    /**
     * Counts the labels loaded by initialize, not the length of this instance's arrays.
     */
    public int size()
        {return fullLabels.size();}

    public WinResults newInstance()
        {return new WinResultsImpl();}
}
