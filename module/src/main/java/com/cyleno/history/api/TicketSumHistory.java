package com.cyleno.history.api;

import com.cyleno.core.api.TicketNumbers;
import com.cyleno.history.impl.TicketNumberTranslator;

/** Sum history that shows the sums as they would be after a ticket is drawn next. */
public class TicketSumHistory extends SumHistory {

    private final TicketNumberHistory ticketHistory;

    TicketSumHistory(Settings settings, TicketNumberHistory history, TicketNumberTranslator translator) {
        super(settings, history);
        this.ticketHistory = history;
    }

    /** Creates a ticket sum history that starts from the given sums. */
    public static TicketSumHistory create(SumHistory sums) {
        return new TicketSumHistory(sums.settings, new TicketNumberHistory(sums.history), sums.history.translator);
    }

    public void setTicket(TicketNumbers ticket) {
        ticketHistory.setTicket(ticket);
    }
}
