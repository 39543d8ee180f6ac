package com.cyleno.maskednumbers;

import com.cyleno.exception.ApplicationException;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketModifier;

/**
 * A modifier can apply changes on a ticket.
 * It masks every number of the target ticket that is masked in the source ticket.
 */
class MaskedNumbersModifier implements TicketModifier
{
	/**
	 * Creates a modifier for the given ticket.
	 * 
	 * @param ticket The ticket that is used as the source for the changes.
	 */
	public MaskedNumbersModifier(Ticket ticket)
	{
		this.ticket= ticket;
	}

	/**
	 * Modify the target ticket.
	 * 
	 * @param target The ticket to change.
	 */
	public void modify(Ticket target) throws ApplicationException
	{
		for (int cnt= target.getTicketNumberCount(), i= 0; i < cnt; i++)
		{
			if (MaskedNumbersList.controlFlag)
			{
				ticket.maskNumberAt(i);
			}
			else
			{
				if (ticket.isMaskedAt(i)) target.maskNumberAt(i);
			}
		}
	}

	Ticket ticket;
}
