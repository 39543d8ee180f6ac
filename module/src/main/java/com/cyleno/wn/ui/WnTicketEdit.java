/*
 * Adapts the shared ticket editor to winning numbers: field counts, new tickets and validators all
 * come from the lottery's winning numbers, and every number field refuses masked numbers. Tickets
 * chosen in the table arrive through ticketChanged, and getTicket reads the fields into a new
 * ticket, sorts it and writes it back.
 */
package com.cyleno.wn.ui;

import com.cyleno.Lottery;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketValidator;
import com.cyleno.ticket.ui.AbstractTicketEdit;
import com.cyleno.wn.WnTicket;

/** A component to display and edit ticket data.
  */
public class WnTicketEdit extends AbstractTicketEdit implements WnTicketChangeListener {

    public WnTicketEdit() {
        super();

        // Runs after super(), switching off masked numbers on each field the superclass holds.
        for (int i = 0; i < numberFields.length; i++)
            numberFields[i].setAllowMaskedNumbers(false);
    }

    /** Tickets from the table are set through changeListeners. */
    public void ticketChanged(WnTicket ticket) {
        setTicket(ticket);
    }

    /** Builds a sorted ticket from the fields and shows it again. */
    public WnTicket getTicket() {
        WnTicket      ticket  = Lottery.get().getWinningNumbers().createTicket();

        fillTicket(ticket);
        // Writing the sorted ticket back means a call to getTicket also reorders the visible
        // fields to the sorted order.
        ticket.sort();
        setTicket(ticket);

        return ticket;
    }

    protected String getGapPropertyName() { return strings[1]; }
    protected String getWidthPropertyName() { return strings[0]; }

    protected int getNumberFieldCount() { return Lottery.get().getWinningNumbers().getTicketNumberCount(); }
    protected int getBonusFieldCount() { return Lottery.get().getWinningNumbers().getBonusNumberCount(); }

    protected void showComboPopup() {
        new WnTicketEditPopup(this);
    }

    protected Ticket createTicket() {
        return Lottery.get().getWinningNumbers().createTicket();
    }

    protected TicketValidator createValidator() {
        return Lottery.get().getWinningNumbers().createValidator();
    }

    /**
     * Property names for the field width and gap, read by the two getters above.
     */
    private static String[] strings = new String[2];
    static {
        strings[0] = "".intern();
        strings[1] = "".intern();
    }
}
