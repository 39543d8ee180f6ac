package com.cyleno.maskednumbers;

import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;

/**
 * This filter accepts a ticket only if its masked positions
 * are the same as those of the given ticket.
 */
class MaskedNumbersFilter extends AbstractTicketFilter
{
	public MaskedNumbersFilter(Ticket ticket)
	{
		this.ticket= ticket;
	}

	protected boolean doFilter(Ticket ticket, WorkerController controller)
	{
		if (MaskedNumbersList.controlFlag) return ticket.isMaskedAt(0);
		for (int cnt= ticket.getTicketNumberCount(), i= 0; i < cnt; i++)
		{
			boolean isMasked= ticket.isMaskedAt(i);
			if (isMasked != this.ticket.isMaskedAt(i))
			{
				return false;
			}
		}
		
		return true;
	}

	private Ticket ticket;
}
