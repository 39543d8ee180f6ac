/*
 * Changes a ticket's tag flag: it first inverts the flag if asked, then clears it if asked, so
 * with both options set the tag always ends false.
 */
package ver4.com.cyleno.ticket;

import ver4.com.cyleno.exception.ApplicationException;

public class TicketTagModifier implements TicketModifier {

    public TicketTagModifier(boolean clearTags, boolean invertTags) {
        this.clearTags  = clearTags;
        this.invertTags = invertTags;
    }

    public void modify(Ticket ticket) throws ApplicationException {
        if(invertTags) {
            ticket.setTagged(!ticket.isTagged());
        }
        // Clearing runs after inversion, so it overrides it.
        if (clearTags) {
            ticket.setTagged(false);
        }
    }
    private boolean clearTags = true;
    private boolean invertTags = true;
}
