package com.cyleno.ui.ticketpanel;

import com.cyleno.core.api.LotteryParser;
import com.cyleno.core.api.TicketConfig;

import org.openide.util.Lookup;
import org.openide.util.lookup.InstanceContent;
import org.w3c.dom.Document;

/**
 * Adds the lottery's {@link TicketPanelSetup}: its lottery.xml's ticket-panel element, else the default one.
 * Registered in the layer folder Lottery/Parsers.
 */
public final class TicketPanelParser extends LotteryParser {

    @Override
    public void parse(Document lotteryDoc, Lookup lookup, InstanceContent ic) {
        TicketPanelSetup setup = TicketPanelSetup.parse(lotteryDoc);
        if (null == setup) {
            setup = TicketPanelSetup.createDefault(lookup.lookup(TicketConfig.class));
        }
        ic.add(setup);
    }
}
