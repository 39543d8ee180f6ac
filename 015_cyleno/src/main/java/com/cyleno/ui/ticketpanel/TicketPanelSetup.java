package com.cyleno.ui.ticketpanel;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The ticket panels of a lottery read from the ticket-panel element of its lottery.xml; in the
 * lottery's lookup when that element is present.
 */
public class TicketPanelSetup {

    private final TicketPanelConfig mainPanel;
    private final Map<String, TicketPanelConfig> bonusPanels = new HashMap<String, TicketPanelConfig>();

    private TicketPanelSetup(TicketPanelConfig mainPanel) {
        this.mainPanel = mainPanel;
    }

    public TicketPanelConfig getMainPanelConfig() {
        return mainPanel;
    }

    /** Null when the lottery has no panel for the bonus pool. */
    public TicketPanelConfig getBonusPanelConfig(String poolId) {
        return bonusPanels.get(poolId);
    }

    /** Null when the document has no ticket-panel element. */
    static TicketPanelSetup parse(Document doc) {
        NodeList list = doc.getElementsByTagName("ticket-panel");
        if (list.getLength() == 0) {
            return null;
        }
        Element panel = (Element) list.item(0);
        TicketPanelSetup res = new TicketPanelSetup(parsePanel((Element) panel.getElementsByTagName("main-panel").item(0), null));
        NodeList bonus = panel.getElementsByTagName("bonus-panel");
        for (int i = 0; i < bonus.getLength(); i++) {
            String poolId = ((Element) bonus.item(i)).getAttribute("pool");
            res.bonusPanels.put(poolId, parsePanel((Element) bonus.item(i), poolId));
        }
        return res;
    }

    private static TicketPanelConfig parsePanel(Element panel, String poolId) {
        Element shape = (Element) panel.getElementsByTagName("panel-shape").item(0);
        TicketPanelConfig.Ordering ordering = TicketPanelConfig.Ordering.leftToRight;
        for (TicketPanelConfig.Ordering o : TicketPanelConfig.Ordering.values()) {
            if (o.id().equals(shape.getAttribute("ordering"))) {
                ordering = o;
            }
        }
        TicketPanelConfig.FirstNumberPosition first = TicketPanelConfig.FirstNumberPosition.topLeft;
        for (TicketPanelConfig.FirstNumberPosition p : TicketPanelConfig.FirstNumberPosition.values()) {
            if (p.id().equals(shape.getAttribute("first-number"))) {
                first = p;
            }
        }
        TicketPanelConfig res = new TicketPanelConfig(poolId, Integer.parseInt(shape.getAttribute("rows")),
                Integer.parseInt(shape.getAttribute("columns")), ordering, first);
        NodeList offsets = panel.getElementsByTagName("panel-offset");
        for (int i = 0; i < offsets.getLength(); i++) {
            Element o = (Element) offsets.item(i);
            res.setNumberOffset(Integer.parseInt(o.getAttribute("number")), Integer.parseInt(o.getAttribute("value")));
        }
        return res;
    }
}
