/*
 * Captures a ticket's numbers as bytes, storing masked positions as zero, together with its index
 * and a flags value; signatures sort by flags from highest to lowest, and a flags value of zero
 * marks a duplicate.
 */
package com.cyleno.coverage.minimizer;

import com.cyleno.ticket.Ticket;

class TicketSignature implements Comparable {

	byte[] numbers;
	int flags;
	int ticketIndex;
	
	public TicketSignature(Ticket ticket, int ticketIndex) {
		int i;
		this.numbers = new byte[ticket.getTicketNumberCount()];
    // masked positions are stored as zero
    for (i = 0; i < numbers.length; i++)
      if (ticket.isMaskedAt(i))
        this.numbers[i]=(byte)0x0;
      else
        this.numbers[i] = (byte)ticket.getNumberAt(i);
		this.ticketIndex = ticketIndex;
	}
	
  
	public int compareTo(Object o) { 
          return ((TicketSignature)o).flags - this.flags;
        }

        
        public Long getTicketIndex() {
          return new Long(this.ticketIndex);
        }
	
	public boolean isDuplicate() {
  return      this.flags==0;
	}
  
}
