/*
 * Declares matching a ticket against another ticket or against boolean marks, each giving an int,
 * plus lookups for indices and labels.
 */
package com.cyleno.ticket;

import com.cyleno.exception.ApplicationException;

public interface TicketMatch
{

	TicketMatch newInstance();

	void initialize()
		throws ApplicationException;

	int match(Ticket ticket1, Ticket ticket2);

	int match(Ticket ticket, boolean[] numbers);

	int match(Ticket ticket, boolean[] marks, boolean[] bonusMarks);

	int getZeroMatchIndex();

	int size();

	String getLabel(int index);

}
