/*
 * Marks which numbers of the lottery's range appear at unmasked positions of the visited tickets,
 * counting distinct values as they are first seen. finished() becomes true once every number in
 * the range has occurred, so the traversal can stop early.
 */
package com.cyleno.pkg;

import com.cyleno.Lottery;
import com.cyleno.exception.ApplicationException;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketVisitorEx;

import java.util.Arrays;

public class NumberOccurrencesVisitor implements TicketVisitorEx
{
    boolean[] occurred;
    int distinctNumberCount;
    
    public NumberOccurrencesVisitor()
    {
        occurred = new boolean[Lottery.get().getNumberRange()];
        Arrays.fill(occurred, false);
    }    
    
    public void visit(Ticket ticket) throws ApplicationException
    {
        for(int i = 0, length = ticket.getTicketNumberCount(); i < length; ++i)
        {
            // masked positions are not counted
            if(ticket.isMaskedAt(i))
                continue;
            int value = ticket.getNumberAt(i);
            // Values are shifted by getMinNumber(), so the lowest number maps to index 0.
            if(!occurred[value - Lottery.get().getMinNumber()])
            {
                occurred[value - Lottery.get().getMinNumber()] = true;
                distinctNumberCount++;
            }
        }
    }
    
    public boolean[] getNumberOccurrences()
    {
        return occurred;
    }
    
    public boolean finished()
    {
        return distinctNumberCount == occurred.length;
    }
}
