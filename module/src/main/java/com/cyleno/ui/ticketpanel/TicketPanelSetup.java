/*
 * Builds a lottery's ticket panel setup in one of two ways: from the first ticket-panel element of
 * a lottery.xml document, or from the number ranges of its TicketConfig when there is no such
 * element. It holds one main panel and bonus panels keyed by pool id. parse and createDefault each
 * start with an empty bonus map and then fill the bonusPanels field directly. getMainPanelLayout
 * lays the main panel out through a BoxGridModel to get each number's row and column.
 */
package com.cyleno.ui.ticketpanel;

import com.cyleno.core.api.TicketConfig;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The ticket panels of a lottery read from the ticket-panel element of its lottery.xml; in every
 * lottery's lookup.
 */
public class TicketPanelSetup {

    private final TicketPanelConfig mainPanel;
    /**
     * Owned by this object: the constructor copies the caller's entries in with putAll, so later
     * changes to the caller's map do not reach it.
     */
    private final Map<String, TicketPanelConfig> bonusPanels = new HashMap<String, TicketPanelConfig>();

    public TicketPanelSetup(TicketPanelConfig mainPanel, Map<String, TicketPanelConfig> bonusPanels) {
        this.mainPanel = mainPanel;
        this.bonusPanels.putAll(bonusPanels);
    }

    public TicketPanelConfig getMainPanelConfig() {
        return mainPanel;
    }

    /** Rows and columns of the main numbers on the main panel. */
    public TicketPanelLayout getMainPanelLayout(TicketConfig config) {
        BoxGridModel model = new BoxGridModel(config, null);
        // Only the main panel is added, for the numbers from min to max; the layout's arrays end
        // at getMaxNumber, so any higher number reads -1.
        model.addPanel(mainPanel, config.getMinNumber(), config.getMaxNumber(), null);
        return new TicketPanelLayout(model, config.getMaxNumber());
    }

    /** Null when the lottery has no panel for the bonus pool. */
    public TicketPanelConfig getBonusPanelConfig(String poolId) {
        return bonusPanels.get(poolId);
    }

    /** Null when the document has no ticket-panel element. */
    static TicketPanelSetup parse(Document doc) {
        // Only the first ticket-panel element is read; any further ones are ignored.
        NodeList list = doc.getElementsByTagName("ticket-panel");
        if (list.getLength() == 0) {
            return null;
        }
        Element panel = (Element) list.item(0);
        // The main panel gets a null pool id, the same as the default main panel built by
        // createDefault.
        TicketPanelSetup res = new TicketPanelSetup(parsePanel((Element) panel.getElementsByTagName("main-panel").item(0), null),
                new HashMap<String, TicketPanelConfig>());
        NodeList bonus = panel.getElementsByTagName("bonus-panel");
        for (int i = 0; i < bonus.getLength(); i++) {
            // Bonus panels are keyed by their pool attribute, so a repeated pool id replaces the
            // earlier panel.
            String poolId = ((Element) bonus.item(i)).getAttribute("pool");
            res.bonusPanels.put(poolId, parsePanel((Element) bonus.item(i), poolId));
        }
        return res;
    }

    /** Main numbers and each separate bonus pool 10 to a row, for a lottery without a ticket-panel element. */
    static TicketPanelSetup createDefault(TicketConfig config) {
        TicketPanelSetup res = new TicketPanelSetup(createDefaultPanel(null, config.getNumberRange()), new HashMap<String, TicketPanelConfig>());
        for (String poolId : config.getSeparateBonusPoolIds()) {
            // The bonus range is inclusive: min 1 and max 10 give 10 numbers, so one full row.
            res.bonusPanels.put(poolId, createDefaultPanel(poolId, config.getMaxBonus(poolId) - config.getMinBonus(poolId) + 1));
        }
        return res;
    }

    private static TicketPanelConfig createDefaultPanel(String poolId, int range) {
        // (range + 9) / 10 rounds up to whole rows of 10: 49 numbers give 5 rows, 50 give 5, 51
        // give 6.
        return new TicketPanelConfig(poolId, (range + 9) / 10, 10, TicketPanelConfig.Ordering.leftToRight, TicketPanelConfig.FirstNumberPosition.topLeft);
    }

    private static TicketPanelConfig parsePanel(Element panel, String poolId) {
        Element shape = (Element) panel.getElementsByTagName("panel-shape").item(0);
        // Stays leftToRight when the ordering attribute matches none of the ordering ids.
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
        // rows and columns must be integer text; Integer.parseInt throws NumberFormatException for
        // anything else.
        TicketPanelConfig res = new TicketPanelConfig(poolId, Integer.parseInt(shape.getAttribute("rows")),
                Integer.parseInt(shape.getAttribute("columns")), ordering, first);
        NodeList offsets = panel.getElementsByTagName("panel-offset");
        for (int i = 0; i < offsets.getLength(); i++) {
            Element o = (Element) offsets.item(i);
            // Each panel-offset element hands its number and value to setNumberOffset, in document
            // order.
            res.setNumberOffset(Integer.parseInt(o.getAttribute("number")), Integer.parseInt(o.getAttribute("value")));
        }
        return res;
    }
}
