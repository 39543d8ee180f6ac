/*
 * Tallies how often each number appears across the visited tickets. Plain ticket numbers, masked
 * numbers and bonus numbers each get their own count array, sized from the current Lottery's
 * limits. Each visit adds one ticket's positions to these arrays. When a slot goes from zero to
 * one, the distinct counter for that kind rises. finished() compares the three distinct counters
 * with the lottery's ranges, so a caller can stop visiting once every value of each kind has been
 * seen.
 */
package com.cyleno.pkg;

import com.cyleno.Lottery;
import com.cyleno.exception.ApplicationException;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketVisitorEx;

import java.util.Arrays;

public class CountTicketNumbersVisitor implements TicketVisitorEx
{
    /**
     * Indexed directly by number value, which is why the constructor adds one slot beyond
     * getMaxNumber().
     */
    long[] ticketNumberCounts;
    long[] bonusNumberCounts;
    long[] maskedNumberCounts;
    
    int distinctTicketNumbers = 0;
    int distinctBonusNumbers = 0;
    int distinctMaskedNumbers = 0;
    
    public CountTicketNumbersVisitor()
    {
        ticketNumberCounts = new long[Lottery.get().getMaxNumber() + 1];
        bonusNumberCounts = new long[Lottery.get().getMaxBonus() + 1];
        // Masked values are stored offset by getMinMask(); for a mask range of 3 to 7 this gives 5
        // slots, and value 3 lands in slot 0.
        maskedNumberCounts = new long[Lottery.get().getMaxMask() - Lottery.get().getMinMask() + 1];
        
        Arrays.fill(ticketNumberCounts, 0);
        Arrays.fill(bonusNumberCounts, 0);
        Arrays.fill(maskedNumberCounts, 0);
    }
    
    public void visit(Ticket ticket) throws ApplicationException
    {
        for(int i = 0, length = ticket.getTicketNumberCount(); i < length; ++i)
        {
            int value = ticket.getNumberAt(i);
            boolean isMasked = ticket.isMaskedAt(i);
            if(isMasked)
            {
                // The post-increment tests the old count, so the distinct counter rises only on a
                // value's first occurrence.
                if(maskedNumberCounts[value - Lottery.get().getMinMask()]++ == 0)
                    distinctMaskedNumbers++;
            }
            else
            {
                if(ticketNumberCounts[value] == 0)
                    distinctTicketNumbers++;
                ticketNumberCounts[value]++;
            }
        }
        for(int i = 0, length = ticket.getBonusNumberCount(); i < length; ++i)
        {
            int value = ticket.getBonusAt(i);
            if(bonusNumberCounts[value - Lottery.get().getMinBonus()]++ == 0)
                distinctBonusNumbers++;
        }
    }
    
    public long[] getTicketNumbersFound()
    {
        return ticketNumberCounts;
    }
    
    public long[] getBonusNumbersFound()
    {
        return bonusNumberCounts;
    }
    
    public long[] getMaskedNumbersFound()
    {
        return maskedNumberCounts;
    }
    
    public boolean finished()
    {
        return (distinctTicketNumbers >= Lottery.get().getNumberRange() && 
                distinctMaskedNumbers >= Lottery.get().getMaxMask() - Lottery.get().getMinMask() + 1 &&
                distinctBonusNumbers >= Lottery.get().getBonusRange());
    }
}
