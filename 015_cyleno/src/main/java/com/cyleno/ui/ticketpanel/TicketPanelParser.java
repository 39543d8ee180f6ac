package com.cyleno.ui.ticketpanel;

import com.cyleno.core.api.LotteryParser;

import org.openide.util.Lookup;
import org.openide.util.lookup.InstanceContent;
import org.w3c.dom.Document;

/**
 * Adds the lottery's {@link TicketPanelSetup} when its lottery.xml has a ticket-panel element.
 * Registered in the layer folder Lottery/Parsers.
 */
public final class TicketPanelParser extends LotteryParser {

    @Override
    public void parse(Document lotteryDoc, Lookup lookup, InstanceContent ic) {
        TicketPanelSetup setup = TicketPanelSetup.parse(lotteryDoc);
        if (null != setup) {
            ic.add(setup);
        }
    }
}
