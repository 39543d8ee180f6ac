/*
 * Reads the matching section of a lottery XML configuration into lists of Pick 3, Pick 4 or Pick N
 * match definitions. Each public entry point chooses the ticket section: bet-ticket for ticket
 * matching, winning-ticket for draw matching. It then hands off to one of three parallel walkers.
 * A walker takes the first matching element inside that section and turns each game-specific match
 * element into a definition through a per-item parser, in document order. It fails on any repeated
 * definition. Win labels are accepted only for draw matching, and Pick N count limits come from
 * the supplied ticket configurations; the class keeps no state.
 */
package com.cyleno.pickn;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.UnsupportedLotteryException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class parses lottery-specific XML files with matching configurations.
 */
public final class MatchConfigurationParser {

    /**
     * Element names. getElementsByTagName searches all descendants, not only direct children, so
     * these elements may sit at any depth below their parent.
     */
    private static final String TAG_BET_TICKET = "bet-ticket";
    private static final String TAG_WINNING_TICKET = "winning-ticket";
    private static final String TAG_MATCHING = "matching";
    private static final String TAG_P3_MATCH = "pick3-match";
    private static final String TAG_P4_MATCH = "pick4-match";
    private static final String TAG_PN_MATCH = "pickn-match";
    /**
     * Attribute names read from each match element. DOM getAttribute returns an empty string for
     * an absent attribute, so the parsers treat length zero as "not given".
     */
    private static final String ATTR_WIN_LABEL = "win-label";
    private static final String ATTR_COUNT = "count";
    private static final String ATTR_TYPE = "type";
    private static final String ATTR_ORDER = "order";
    /**
     * Recognised values of the order attribute for Pick N. Any other value, or none, leaves the
     * order at AnyOrder.
     */
    private static final String VAL_STRAIGHT = "straight";
    private static final String VAL_LAST = "last";
    private static final String VAL_FIRST = "first";

    /**
     * Parse ticket matching configuration from a LO-specific configuration file.
     *
     * @param doc The configuration file to parse.
     * @return Non null list of match definitions for Pick 3.
     * @throws UnsupportedLotteryException if the configuration is invalid.
     */
    public static List<Pick3MatchDefinition> parsePick3TicketMatch(Document doc)
            throws UnsupportedLotteryException
    {
        // Bet-ticket matching passes false, so any win-label attribute in that section makes
        // parseItem3 throw.
        return parse3(doc, TAG_BET_TICKET, false);
    }

    public static List<Pick3MatchDefinition> parsePick3DrawMatch(Document doc)
            throws UnsupportedLotteryException {
        // Draw matching reads the winning-ticket section and passes true, which lets each
        // pick3-match carry a win-label.
        return parse3(doc, TAG_WINNING_TICKET, true);
    }

    public static List<Pick4MatchDefinition> parsePick4TicketMatch(Document doc)
            throws UnsupportedLotteryException {
        return parse4(doc, TAG_BET_TICKET, false);
    }

    public static List<Pick4MatchDefinition> parsePick4DrawMatch(Document doc)
            throws UnsupportedLotteryException {
        return parse4(doc, TAG_WINNING_TICKET, true);
    }

    public static List<PickNMatchDefinition> parsePickNTicketMatch(TicketConfig betConfig, Document doc)
            throws UnsupportedLotteryException {
        // A null winning configuration is what parseItemN uses to recognise bet-ticket matching.
        // It then forbids win labels and caps count at the bet ticket's main-number count.
        return parseN(betConfig, null, doc, TAG_BET_TICKET);
    }

    public static List<PickNMatchDefinition> parsePickNDrawMatch(TicketConfig betConfig, TicketConfig wnConfig, Document doc)
            throws UnsupportedLotteryException {
        // Supplying the winning configuration allows win labels and widens the count limit to the
        // larger of the two main-number counts.
        return parseN(betConfig, wnConfig, doc, TAG_WINNING_TICKET);
    }

    private static List<Pick3MatchDefinition> parse3(Document doc, String tagTicket, boolean isWnMatch)
            throws UnsupportedLotteryException
    {
        Element root = doc.getDocumentElement();
        NodeList nodes = root.getElementsByTagName(tagTicket);
        // Only the first bet-ticket or winning-ticket element found anywhere under the root is
        // read; later ones are ignored.
        Element ticketElement = (Element) nodes.item(0); // bet- or winning-
        nodes = ticketElement.getElementsByTagName(TAG_MATCHING);
        Element matching = (Element) nodes.item(0);
        // Every pick3-match below the first matching element is collected, including nested ones,
        // in document order.
        nodes = matching.getElementsByTagName(TAG_P3_MATCH);
        int size = nodes.getLength();
        ArrayList<Pick3MatchDefinition> items = new ArrayList<Pick3MatchDefinition>(size);
        for(int i=0; i<size; i++){
            Element match = (Element) nodes.item(i);
            Pick3MatchDefinition item = parseItem3(match, isWnMatch);
            // contains relies on Pick3MatchDefinition.equals, which compares only the type. Two
            // elements with the same type but different win labels therefore count as duplicates
            // and fail the whole parse.
            if(items.contains(item))
                throw new UnsupportedLotteryException("Duplicate match definition.");
            // The returned list keeps document order and is empty, not null, when the section has
            // no pick3-match elements.
            items.add(item);
        }
        return items;
    }

    private static List<Pick4MatchDefinition> parse4(Document doc, String tagTicket, boolean isWnMatch)
            throws UnsupportedLotteryException
    {
        Element root = doc.getDocumentElement();
        NodeList nodes = root.getElementsByTagName(tagTicket);
        Element ticketElement = (Element) nodes.item(0); // bet- or winning-
        nodes = ticketElement.getElementsByTagName(TAG_MATCHING);
        Element matching = (Element) nodes.item(0);
        nodes = matching.getElementsByTagName(TAG_P4_MATCH);
        int size = nodes.getLength();
        ArrayList<Pick4MatchDefinition> items = new ArrayList<Pick4MatchDefinition>(size);
        for(int i=0; i<size; i++){
            Element match = (Element) nodes.item(i);
            Pick4MatchDefinition item = parseItem4(match, isWnMatch);
            // Duplicate detection here depends on Pick4MatchDefinition.equals; the first repeat
            // aborts parsing and nothing is returned.
            if(items.contains(item))
                throw new UnsupportedLotteryException("Duplicate match definition.");
            items.add(item);
        }
        return items;
    }

    /**
     * Same walk as parse3 and parse4, but over pickn-match elements. The two ticket configurations
     * are forwarded instead of a flag, so per-item validation can check counts against them.
     */
    private static List<PickNMatchDefinition> parseN(
            TicketConfig betConfig, TicketConfig wnConfig, Document doc, String tagTicket)
            throws UnsupportedLotteryException {
        Element root = doc.getDocumentElement();
        NodeList nodes = root.getElementsByTagName(tagTicket);
        Element ticketElement = (Element) nodes.item(0); // bet- or winning-
        nodes = ticketElement.getElementsByTagName(TAG_MATCHING);
        Element matching = (Element) nodes.item(0);
        nodes = matching.getElementsByTagName(TAG_PN_MATCH);
        int size = nodes.getLength();
        ArrayList<PickNMatchDefinition> items = new ArrayList<PickNMatchDefinition>(size);
        for(int i=0; i<size; i++){
            Element match = (Element) nodes.item(i);
            PickNMatchDefinition item = parseItemN(match, betConfig, wnConfig);
            if(items.contains(item))
                throw new UnsupportedLotteryException("Duplicate match definition.");
            items.add(item);
        }
        return items;
    }

    /**
     * Parse one pick3-match element.
     * 
     * @return The match definition.
     * @throws UnsupportedLotteryException if the type attribute is missing or
     *         if there is an attribute win-label for a non-draw-results
     *         configuration.
     */
    private static Pick3MatchDefinition parseItem3(Element match, boolean isWnMatch)
            throws UnsupportedLotteryException
    {       
        // An empty value means the attribute is absent. It is normalised to null below, so
        // bet-ticket definitions always carry a null label.
        String attrWinLabel = match.getAttribute(ATTR_WIN_LABEL);
        if(attrWinLabel.length() > 0 && !isWnMatch)
            throw new UnsupportedLotteryException(
                    "Attribute win-label is not supported for bet-ticket matching configuration.");
        if(attrWinLabel.length() == 0)
            attrWinLabel = null;
        String attrType = match.getAttribute(ATTR_TYPE);
        // fromString returns null for an empty or unknown type, so a missing type attribute is
        // reported through the same "Invalid match type" error.
        Pick3MatchDefinition.Type type = Pick3MatchDefinition.Type.fromString(attrType);
        if(null==type)
            throw new UnsupportedLotteryException("Invalid match type: "+attrType);
        return new Pick3MatchDefinition(type, attrWinLabel);
    }

    /**
     * Parse one pick4-match element.
     *
     * @return The match definition.
     * @throws UnsupportedLotteryException if the type attribute is missing or
     *         if there is an attribute win-label for a non-draw-results
     *         configuration.
     */
    private static Pick4MatchDefinition parseItem4(Element match, boolean isWnMatch)
            throws UnsupportedLotteryException
    {
        String attrWinLabel = match.getAttribute(ATTR_WIN_LABEL);
        if(attrWinLabel.length() > 0 && !isWnMatch)
            throw new UnsupportedLotteryException(
                    "Attribute win-label is not supported for bet-ticket matching configuration.");
        if(attrWinLabel.length() == 0)
            attrWinLabel = null;
        String attrType = match.getAttribute(ATTR_TYPE);
        Pick4MatchDefinition.Type type = Pick4MatchDefinition.Type.fromString(attrType);
        if(null==type)
            throw new UnsupportedLotteryException("Invalid match type: "+attrType);
        return new Pick4MatchDefinition(type, attrWinLabel);
    }


    private static PickNMatchDefinition parseItemN(Element match, TicketConfig betConfig, TicketConfig wnConfig)
            throws UnsupportedLotteryException {
        String attrWinLabel = match.getAttribute(ATTR_WIN_LABEL);
        // A null wnConfig marks bet-ticket matching, where any win-label is rejected. A win label
        // is never required here, even for draw matching.
        if(attrWinLabel.length() > 0 && null==wnConfig)
            throw new UnsupportedLotteryException(
                    "Attribute win-label is not supported for bet-ticket matching configuration.");
        if(attrWinLabel.length() == 0)
            attrWinLabel = null;
        String attrCount = match.getAttribute(ATTR_COUNT);
        // Missing or non-numeric counts become -1 through string2int, so the count < 0 test below
        // rejects them too.
        int count = string2int(attrCount);
        // For bet tickets the count must lie in 0..bet main-number count. For example, with 5 main
        // numbers, "5" passes and "6" fails.
        if(count<0 || (count>betConfig.getMainNumberCount() && null==wnConfig))
            throw new UnsupportedLotteryException("Invalid match count:"+attrCount);
        // For draw matching a count fails only when it exceeds both main-number counts. With bet 5
        // and winning 6, "6" passes (6 > 5 but not > 6) and "7" fails.
        if(count>betConfig.getMainNumberCount() && null!=wnConfig &&
                count>wnConfig.getMainNumberCount())
            throw new UnsupportedLotteryException("Invalid match count:"+attrCount);
        // The order attribute is compared exactly and case-sensitively. "Straight" or "any"
        // therefore fall through to AnyOrder rather than causing an error.
        PickNMatchOrder order = PickNMatchOrder.AnyOrder;
        if(VAL_STRAIGHT.equals(match.getAttribute(ATTR_ORDER))){
            order = PickNMatchOrder.Straight;
        }
        else if(VAL_FIRST.equals(match.getAttribute(ATTR_ORDER))){
            order = PickNMatchOrder.First;
        }
        else if(VAL_LAST.equals(match.getAttribute(ATTR_ORDER))){
            order = PickNMatchOrder.Last;
        }
        return new PickNMatchDefinition(count, order, attrWinLabel);
    }

    /**
     * Returns -1 when s is not a valid int, including the empty string from a missing attribute
     * and values outside int range. Callers use the negative result as the error signal.
     */
    private static int string2int(String s) {
        int res = -1;
        try {
            res = Integer.parseInt(s);
        } catch (NumberFormatException ex) {}
        return res;
    }

}
