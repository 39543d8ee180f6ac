/*
 * Contract for mapping tickets to match classes: match returns a class index, size and getLabel
 * describe the classes, and initialize prepares them.
 */
package ver4.com.cyleno.ticket;

import ver4.com.cyleno.exception.ApplicationException;

public interface TicketMatch {

    public abstract int match(Ticket t1, Ticket t2);

    public abstract int match(Ticket t, boolean[] numbersToMatchWith);

    public abstract int getZeroMatchIndex();

    public abstract int size();

    public abstract String getLabel(int matchIndex);

    public abstract TicketMatch newInstance();
    
    public abstract void initialize() throws ApplicationException;
}
