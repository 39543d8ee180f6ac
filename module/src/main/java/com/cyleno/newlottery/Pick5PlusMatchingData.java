/*
 * Describes one Pick N match rule, made of how many numbers match and in what order, and writes it
 * as a pickn-match element with count and order attributes. createFrom parses ticket rules from
 * the ticket config alone, or draw rules from both the ticket and draw configs, depending on
 * betConfig. buildMatchList builds the default rule list from the draw's main number count. It
 * numbers prizes from the best match downwards.
 */
package com.cyleno.newlottery;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.pickn.MatchConfigurationParser;
import com.cyleno.pickn.PickNMatchDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.NbBundle;
import org.w3c.dom.Document;

public class Pick5PlusMatchingData extends MatchingData {

    private int matchCount;
    private String matchOrder;

    public Pick5PlusMatchingData(int matchCount, String matchOrder) {
        this.matchCount = matchCount;
        this.matchOrder = matchOrder;
    }

    static List<MatchingData> createFrom(Lottery lot, boolean betConfig) {
        TicketConfig pkgConfig = lot.getTicketConfig();
        TicketConfig wnConfig = lot.getDrawConfig();
        Document doc = lot.getLookup().lookup(Document.class);
        ArrayList<MatchingData> res = new ArrayList<MatchingData>(20);
        try {
            List<PickNMatchDefinition> definitions
                    = betConfig ? MatchConfigurationParser.parsePickNTicketMatch(pkgConfig, doc)
                    : MatchConfigurationParser.parsePickNDrawMatch(pkgConfig, wnConfig, doc);
            for (PickNMatchDefinition def : definitions) {
                res.add(createFrom(def));
            }
        } catch (UnsupportedLotteryException ex) {
            Logger.getLogger(Pick34MatchingData.class.getName()).log(Level.INFO, null, ex);
        }
        return res;
    }

    private static Pick5PlusMatchingData createFrom(PickNMatchDefinition def) {
        // The order enum is stored as its string id, and getMatch tests that id against
        // "straight".
        Pick5PlusMatchingData res = new Pick5PlusMatchingData(def.getCount(), def.getOrder().toId());
        res.setWinLabel(def.getWinLabel());
        return res;
    }

    @Override
    public String getXMLFragment(boolean betConfig) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(openTag("pickn-match", 3));
        buffer.append(attribute("count", String.valueOf(matchCount)));
        buffer.append(attribute("order", matchOrder));
        addWinLabel(buffer, betConfig);
        buffer.append(closeTag());
        return buffer.toString();
    }

    @Override
    public void resetToDefaults(String lotteryType) {
        // The reset defaults are all five numbers matched in straight order.
        matchCount = 5;
        matchOrder = "straight";
    }

    public int getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }

    public String getMatchOrder() {
        return matchOrder;
    }

    public void setMatchOrder(String matchOrder) {
        this.matchOrder = matchOrder;
    }

    @Override
    public String getMatch() {
        // A count of 0 always shows the no-match label, whatever the order is.
        if (matchCount == 0) {
            return NbBundle.getMessage(Pick5PlusMatchingData.class, "Lbl_NO_MATCH");
        }
        // Any order other than exactly "straight" gets the any-order label, formatted with the
        // count.
        return NbBundle.getMessage(Pick5PlusMatchingData.class,
                "straight".equals(matchOrder) ? "LBL_STRAIGHT" : "LBL_ANY_ORDER", matchCount);
    }

    public static MatchingData[] buildMatchList(LotteryData config) {
				int mainCount = config.getWnConfig().getMainCount();
				// This is checked only when assertions are enabled, so callers must keep at least
				// five main numbers.
				assert mainCount > 4;
				// The capacity is two entries per count plus one no-match entry.
				ArrayList<MatchingData> res = new ArrayList<MatchingData>(2*mainCount + 1);
				// Counts go from high to low, with a straight entry and then an any entry for each
				// count. For example, a main count of 5 gives 5s, 5a, 4s, 4a, 3s, 3a, 2s, 2a, 1s,
				// 1a, then 0a, which is 11 entries.
				for (int i = mainCount; i > 0; i--) {
						res.add(new Pick5PlusMatchingData(i, "straight"));
						res.add(new Pick5PlusMatchingData(i, "any"));
				}
				res.add(new Pick5PlusMatchingData(0, "any"));
        MatchingData[] match = res.toArray(new MatchingData[res.size()]);
        for (int i = 0; i < match.length; i++) {
						// Only the first (mainCount - 2) * 2 entries get prizes. With a main count
						// of 5 that is 6 entries, counts 5 to 3 in both orders with prizes 1 to 6,
						// while counts 2, 1 and 0 get none.
						if (i < (mainCount - 2) * 2) {
								match[i].setWinLabel(NbBundle.getMessage(Pick5PlusMatchingData.class, "Lbl_PRIZE", i + 1));
						}
        }
        return match;
    }

}
