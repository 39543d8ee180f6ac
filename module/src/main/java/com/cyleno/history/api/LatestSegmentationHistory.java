package com.cyleno.history.api;

import com.cyleno.core.api.TicketNumbers;
import com.cyleno.history.impl.TicketNumberTranslator;

/** Segmentation of the latest history, optionally with a ticket drawn next. */
public class LatestSegmentationHistory extends SegmentationHistory {

    LatestSegmentationHistory(Settings settings, TicketNumberHistory history, TicketNumberTranslator translator) {
        super(settings, history, translator);
    }

    public void setTicket(TicketNumbers ticket) {
        ((TicketNumberHistory) history).setTicket(ticket);
    }
}
