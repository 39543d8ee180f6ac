/*
 * Contract for checking tickets: validate gives a plain answer, userValidate also sets an error
 * message and invalid slot indexes, and clear resets them.
 */
package ver4.com.cyleno.ticket;

import ver4.com.cyleno.exception.ApplicationException;

public interface TicketValidator {

    public abstract boolean validate(Ticket t);

    public abstract boolean userValidate(Ticket t);

    public abstract String getErrorMessage();

    public abstract int[] getInvalidFields();

    public abstract void clear();

    public abstract TicketValidator newInstance();
    
    public abstract void initialize() throws ApplicationException;
}
