/*
 * A ticket that carries its draw date and declares a number comparison with another winning-number
 * ticket.
 */
package ver4.com.cyleno.wn;

import ver4.com.cyleno.ticket.Ticket;
import ver4.com.cyleno.wn.calendar.WnDate;

public interface WnTicket extends Ticket {

	void setWnDate( WnDate date );
	WnDate getWnDate();
	int compareNumbers(WnTicket wnTicket);
	
}
