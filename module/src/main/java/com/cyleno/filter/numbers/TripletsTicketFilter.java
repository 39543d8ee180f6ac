/*
 * Checks a ticket for the listed triplets by calling hasConsecutiveTriplet for each listed number.
 * In any-mode the first hit accepts the ticket; in all-mode hits are counted and compared with a
 * third of the ticket size and with the list length.
 */
package com.cyleno.filter.numbers;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;

class TripletsTicketFilter extends AbstractTicketFilter
{
    int[] numbers;
    boolean allMustBePresent = false;
    int requiredCount;

    public TripletsTicketFilter(int[] numbers, boolean allMustBePresent)
    {
        this.numbers = numbers;
        this.allMustBePresent = allMustBePresent;
        // This is a third of the ticket size, rounded down: six numbers give 2, and five give 1.
        this.requiredCount = Lottery.get().getTicketNumberCount() / 3;
    }

    protected boolean doFilter(Ticket ticket, WorkerController controller)
    {
         int count = 0;
        boolean result = false;
         
        for (int i = 0; i < this.numbers.length; i++)
        {   
        	  boolean f = ticket.hasConsecutiveTriplet( this.numbers[i]   ); 
  
            if (f)
            {
                count++;
                if (!allMustBePresent)
                {
                    // any one triplet is enough
                    result = true;
                    break;
                }
            }
        }

        if (allMustBePresent)
        {
            // the ticket is full of listed triplets, or every listed triplet is present
            return count >= this.requiredCount || count >= this.numbers.length;
        }
        
        	// Reached only in any-mode; it is false when no listed triplet is found or the list is
        	// empty.
        	return result;
    }
      }
