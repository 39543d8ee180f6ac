/*
 * Holds the required even count for the odd/even filter and builds an EvenCountFilter from it. The
 * count defaults to half the current ticket count, rounded down. copy duplicates it through the
 * copy constructor, which also passes the superclass state on.
 */
package com.cyleno.filter.oddeven;

import com.cyleno.Lottery;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.AbstractFilterParameters;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;

public class OddEvenFilterParameters extends AbstractFilterParameters
{
    private int evenCount = Lottery.get().getTicketNumberCount() / 2;

    public OddEvenFilterParameters()
    {

    }

    OddEvenFilterParameters(OddEvenFilterParameters p)
    {
        // The superclass copy constructor runs first, then the even count is carried over.
        super(p);
        this.evenCount = p.evenCount;
    }

    public int getEvenCount()
    {
        return this.evenCount;
    }

    public void setEvenCount(int oddCount)
    {
        if (oddCount != this.evenCount)
        {
            this.evenCount = oddCount;

        }
    }

    public TicketFilter doGetFilter()
    {
        return new EvenCountFilter(this.evenCount);
    }

    public boolean validate()
    {
        // Both bounds are inclusive: with 6 numbers, values 0 through 6 pass.
        return this.evenCount >= 0 && this.evenCount <= Lottery.get().getTicketNumberCount();
    }

    public AbstractFilterPanel createCustomizerPanel()
    {
        return new OddEvenFilterPanel();
    }

    public FilterParameters copy()
    {
        return new OddEvenFilterParameters(this);
    }

    public String format()
    {
        // Writes the odd count, then the even count: 6 numbers with evenCount 2 give "4/2". The
        // capacity of 3 is only an initial size, and the buffer grows for longer text.
        StringBuffer sb = new StringBuffer(3);
        sb.append(Lottery.get().getTicketNumberCount() - this.evenCount);
        sb.append('/');
        sb.append(this.evenCount);
        return sb.toString();
    }
}
