package com.cyleno.wn;

import com.cyleno.ticket.Ticket;
import ver4.com.cyleno.wn.calendar.WnDate;

public interface WnTicket extends Ticket {

	public abstract void setWnDate(WnDate date);

	public abstract WnDate getWnDate();
	
//compare just numbers, but NOT date information ...
	public int compareNumbers(WnTicket rhs);
}
