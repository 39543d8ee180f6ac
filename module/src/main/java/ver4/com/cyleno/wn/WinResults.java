/*
 * Declares a tally of how tickets match winning draws, kept per win type and read by index from
 * zero to size() minus one. It also keeps a no-match count and a total, updateWithDates records a
 * date per type, and newInstance gives a fresh tally.
 */
package ver4.com.cyleno.wn;

import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.ticket.Ticket;
import ver4.com.cyleno.wn.calendar.WnDate;

public interface WinResults {
    public void update(WnTicket wnTicket, Ticket ticket);

    public void updateWithDates(WnTicket wnTicket, Ticket ticket);

    public void clear();

    public WinResults newInstance();

    public void initialize() throws ApplicationException;

    public String getFullLabel(int index);

    public String getShortLabel(int index);

    public WnDate getResultDate(int index);

    public int size();

    public long getResult(int index);

    public long getTotalCount();
    public long getNoMatchResult();
}
