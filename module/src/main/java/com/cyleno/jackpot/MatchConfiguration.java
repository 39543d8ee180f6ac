/*
 * Reads a lottery's match rules from a DOM document and checks them against ticket configs,
 * producing an ordered list of Items that the ticket and draw matchers turn into results. Both
 * factory methods run parse with a ticket element name: bet-ticket for ticket-to-ticket matching
 * without a winning config, winning-ticket for draw matching with one. parse takes the first such
 * element, its first matching element and every match element below it. parseItem checks each
 * match against the configs, which set the largest allowed main and bonus counts.
 */
package com.cyleno.jackpot;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.UnsupportedLotteryException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MatchConfiguration {

    private static final String TAG_BET_TICKET = "bet-ticket";

    private static final String TAG_WINNING_TICKET = "winning-ticket";

    private static final String TAG_MATCHING = "matching";

    private static final String TAG_MATCH = "match";

    private static final String TAG_MAIN_MATCH = "main-match";

    private static final String TAG_BONUS_MATCH = "bonus-match";

    private static final String ATTR_WIN_LABEL = "win-label";

    private static final String ATTR_COUNT = "count";

    private static final String ATTR_POOL = "pool";

    /**
     * Kept in document order; the matchers derive each result's index from its position in this
     * list.
     */
    private final List<Item> items;

    MatchConfiguration (List<Item> items) {
        this.items = items;
    }

    public List<? extends Item> getItems() {
        return items;
    }

    static public MatchConfiguration createTicketMatchConfiguration(TicketConfig config, Document doc)
            throws UnsupportedLotteryException {
        return parse(config, null, doc, TAG_BET_TICKET);
    }

    static public MatchConfiguration createDrawMatchConfiguration(TicketConfig config,
            TicketConfig wnConfig, Document doc) throws UnsupportedLotteryException {
        return parse(config, wnConfig, doc, TAG_WINNING_TICKET);
    }

    /**
     * One accepted match rule: the required main-number hits, the required hits per bonus pool
     * (only counts above zero are stored) and an optional win label.
     */
    static public class Item {

        private final int mainCount;

        private final Map<String, Integer> bonusMatch;

        private final String label;

        Item(int mainCount, Map<String, Integer> bonusMatch, String label) {
            this.mainCount = mainCount;
            // Copied so that later changes to the caller's map do not alter the item.
            this.bonusMatch = new HashMap<String, Integer>(bonusMatch);
            this.label = label;
        }

        public int getMainMatchCount() {
            return mainCount;
        }

        public int getBonusMatchCount(String pool) {
            assert null != pool;
            Integer res = bonusMatch.get(pool);
            // A pool with no entry means zero bonus hits, so "5" and "5 with 0 bonus hits" read
            // the same.
            return null == res ? 0 : res;
        }

        public String getWinLabel() {
            return label;
        }

        /**
         * Equality ignores the win label, so two match elements with the same counts but different
         * labels collapse into the first one during parse.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final Item other = (Item)obj;
            if (this.mainCount != other.mainCount) {
                return false;
            }
            if (this.bonusMatch.size() != other.bonusMatch.size()) {
                return false;
            }
            for (String key : this.bonusMatch.keySet()) {
                Integer myValue = this.bonusMatch.get(key);
                Integer otherValue = other.bonusMatch.get(key);
                if (!myValue.equals(otherValue)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Mixes in the main count, the map size and each key and count, which are the fields
            // equals compares; the label is left out.
            int hash = 3;
            hash = 79 * hash + this.mainCount;
            hash = 79 * hash + this.bonusMatch.size();
            for (String key : this.bonusMatch.keySet()) {
                hash = 79 * hash + key.hashCode();
                hash = 79 * hash + this.bonusMatch.get(key);
            }
            return hash;
        }
    }

    static private MatchConfiguration parse(TicketConfig config, TicketConfig wnConfig,
            Document doc, String tagTicket) throws UnsupportedLotteryException {
        Element root = doc.getDocumentElement();
        NodeList nodes = root.getElementsByTagName(tagTicket);
        // Only the first element at each level is read, and getElementsByTagName searches all
        // descendants, not only direct children.
        Element ticketElement = (Element) nodes.item(0);
        nodes = ticketElement.getElementsByTagName(TAG_MATCHING);
        Element matching = (Element) nodes.item(0);
        nodes = matching.getElementsByTagName(TAG_MATCH);
        int size = nodes.getLength();
        ArrayList<Item> items = new ArrayList<Item>(size);
        for (int i = 0; i < size; i++) {
            Element match = (Element) nodes.item(i);
            Item item = parseItem(config, wnConfig, match);
            // contains relies on Item.equals, so a repeated rule is dropped and the first
            // occurrence keeps its position and label.
            if (!items.contains(item)) {
                items.add(item);
            }
        }
        return new MatchConfiguration(items);
    }

    static private Item parseItem(TicketConfig config, TicketConfig wnConfig, Element match)
            throws UnsupportedLotteryException {
        String attrWinLabel = match.getAttribute(ATTR_WIN_LABEL);
        // getAttribute returns an empty string when the attribute is absent. Win labels are
        // allowed only when a winning-number config is given, and an empty label becomes null.
        if (attrWinLabel.length() > 0 && null == wnConfig) {
            throw new UnsupportedLotteryException(
                    "Attribute win-label is not supported for bet-ticket matching configuration.");
        }
        if (attrWinLabel.length() == 0) {
            attrWinLabel = null;
        }
        NodeList nodes = match.getElementsByTagName(TAG_MAIN_MATCH);
        Element mainMatch = (Element) nodes.item(0);
        // The main limit is the smaller main count of the two configs; for example, 6 bet numbers
        // against 5 drawn numbers allow at most 5 main hits.
        int maxMainMatch = config.getMainNumberCount();
        if (null != wnConfig && wnConfig.getMainNumberCount() < maxMainMatch) {
            maxMainMatch = wnConfig.getMainNumberCount();
        }
        String attrMainCount = mainMatch.getAttribute(ATTR_COUNT);
        // string2int yields -1 for text that is not a number, so the range check below rejects it
        // along with negative counts.
        int mainMatchCount = string2int(attrMainCount);
        if (mainMatchCount < 0 || mainMatchCount > maxMainMatch) {
            throw new UnsupportedLotteryException("Invalid main number match count: " +
                    attrMainCount);
        }
        nodes = match.getElementsByTagName(TAG_BONUS_MATCH);
        int count = nodes.getLength();
        int totalMatchCount = mainMatchCount;
        Map<String, Integer> bonus = new HashMap<String, Integer>(count);
        for (int i = 0; i < count; i++) {
            Element bonusMatch = (Element) nodes.item(i);
            String poolId = bonusMatch.getAttribute(ATTR_POOL);
            String attrBonusCount = bonusMatch.getAttribute(ATTR_COUNT);
            // The default limit for a bonus pool is the package config's bonus count for that
            // pool, capped at the main limit. A winning config replaces it with its own count for
            // the pool.
            int maxBonusMatch = Math.min(maxMainMatch, config.getBonusNumberCount(poolId));
            boolean isMainPool = "main".equals(poolId);
            if (isMainPool) {
                boolean hasMainPoolBonus = false;
                for(int j = 0; j < config.getBonusNumberCount(); j++) {
                    if (poolId.equals(config.getBonusNumberPoolId(j))) {
                        hasMainPoolBonus = true;
                        break;
                    }
                }
                // For bet-ticket matching, a main-pool bonus rule needs a main-pool bonus number
                // in the config. Draw matching skips this check because its limit comes from the
                // winning config.
                if (!hasMainPoolBonus && null == wnConfig) {
                    throw new UnsupportedLotteryException("No bonus number defined for pool: " +
                            poolId);
                }
                if (null != wnConfig) {
                    maxBonusMatch = Math.min(maxMainMatch, wnConfig.getBonusNumberCount(poolId));
                }
            }
            else {
                if (!config.getSeparateBonusPoolIds().contains(poolId)) {
                    throw new UnsupportedLotteryException("Unknown bonus number pool: " + poolId);
                }
                if (null != wnConfig) {
                    if (!wnConfig.getSeparateBonusPoolIds().contains(poolId)) {
                        throw new UnsupportedLotteryException("Unknown bonus number pool: " +
                                poolId);
                    }
                    maxBonusMatch = Math.min(maxMainMatch, wnConfig.getBonusNumberCount(poolId));
                }
            }
            int bonusMatchCount = string2int(attrBonusCount);
            // Unparsable bonus counts are rejected, like the main count. Counts above the pool
            // limit skip this bonus-match, as a draw config with the bonus numbers merged into the
            // main numbers has none left to match.
            if (bonusMatchCount < 0) {
                throw new UnsupportedLotteryException("Invalid bonus number match count: " +
                        attrBonusCount);
            }
            if (bonusMatchCount > maxBonusMatch) {
                continue;
            }
            if (isMainPool) {
                // Main-pool bonus hits come from the same ticket numbers as main hits, so they
                // share the main limit; other pools do not add to the total.
                totalMatchCount += bonusMatchCount;
            }
            if (bonusMatchCount > 0) {
                bonus.put(poolId, bonusMatchCount);
            }
        }
        // Example: with a limit of 6, main 5 plus main-pool bonus 1 gives a total of 6 and passes,
        // while main 6 plus bonus 1 gives 7 and throws.
        if (totalMatchCount > maxMainMatch) {
            throw new UnsupportedLotteryException("Invalid main number or bonus number match count.");
        }
        return new Item(mainMatchCount, bonus, attrWinLabel);
    }

    static private int string2int(String s) {
        // -1 serves as the failure marker, so unparsable text and a literal "-1" both count as
        // invalid to callers.
        int res = -1;
        try {
            res = Integer.parseInt(s);
        }
        catch(NumberFormatException e) {
        }
        return res;
    }
}
