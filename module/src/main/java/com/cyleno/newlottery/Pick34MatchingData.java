/*
 * Describes one Pick 3 or Pick 4 match rule, made of a match type id and a win label, and renders
 * it as a pick3-match or pick4-match element. createFrom reads the rules from the lottery's DOM
 * document through MatchConfigurationParser. It picks ticket or draw rules by betConfig, and Pick
 * 3 or Pick 4 parsing by lottery type. buildPick3MatchList and buildPick4MatchList return the full
 * fixed list of types, with numbered prize labels on the leading entries only. The display label
 * is looked up in the resource bundle with the match type as the key, and it is looked up again
 * whenever the type is reset.
 */
package com.cyleno.newlottery;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.pickn.MatchConfigurationParser;
import com.cyleno.pickn.Pick3MatchDefinition;
import com.cyleno.pickn.Pick4MatchDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.NbBundle;
import org.w3c.dom.Document;

public class Pick34MatchingData extends MatchingData {

    /**
     * Decides which element name is written. It is fixed at construction and a reset keeps it.
     */
    private final boolean pick3;
    private String matchType;
    private String matchLabel;

    public Pick34MatchingData(boolean pick3, String matchType) {
        this.pick3 = pick3;
        this.matchType = matchType;
        // The match type id is also the bundle key, so every type id used here needs a bundle
        // entry with that exact name.
        matchLabel = NbBundle.getMessage(Pick34MatchingData.class, matchType);
    }

    static List<MatchingData> createFrom(Lottery lot, boolean betConfig) {
        Document doc = lot.getLookup().lookup(Document.class);
        ArrayList<MatchingData> res = new ArrayList<MatchingData>(20);
        try {
            // Only the exact type "Pick3" takes this branch. Every other lottery type is parsed
            // with the Pick 4 rules.
            if ("Pick3".equals(lot.getType())) {
                List<Pick3MatchDefinition> definitions
                        = betConfig ? MatchConfigurationParser.parsePick3TicketMatch(doc)
                        : MatchConfigurationParser.parsePick3DrawMatch(doc);
                for (Pick3MatchDefinition def : definitions) {
                    res.add(createFrom(def));
                }
            } else {
                List<Pick4MatchDefinition> definitions
                        = betConfig ? MatchConfigurationParser.parsePick4TicketMatch(doc)
                        : MatchConfigurationParser.parsePick4DrawMatch(doc);
                for (Pick4MatchDefinition def : definitions) {
                    res.add(createFrom(def));
                }
            }
        } catch (UnsupportedLotteryException ex) {
            // An unsupported lottery is logged at INFO and does not propagate. The caller gets the
            // list as it was filled before the failure.
            Logger.getLogger(Pick34MatchingData.class.getName()).log(Level.INFO, null, ex);
        }
        return res;
    }

    private static Pick34MatchingData createFrom(Pick3MatchDefinition def) {
        // toId supplies the string that serves as both the XML type attribute and the label key.
        Pick34MatchingData res = new Pick34MatchingData(true, def.getType().toId());
        res.setWinLabel(def.getWinLabel());
        return res;
    }

    private static Pick34MatchingData createFrom(Pick4MatchDefinition def) {
        Pick34MatchingData res = new Pick34MatchingData(false, def.getType().toId());
        res.setWinLabel(def.getWinLabel());
        return res;
    }

    @Override
    public String getXMLFragment(boolean betConfig) {
        StringBuilder buffer = new StringBuilder();
        String tag = pick3 ? "pick3-match" : "pick4-match";
        buffer.append(openTag(tag, 3));
        // pick-type
        buffer.append(attribute("type", matchType));
        addWinLabel(buffer, betConfig);
        buffer.append(closeTag());
        return buffer.toString();
    }

    @Override
    public void resetToDefaults(String lotteryType) {
        // Only the type and label go back to "straight". The pick3 flag and the win label are left
        // as they were.
        matchType = "straight";
        matchLabel = NbBundle.getMessage(Pick34MatchingData.class, matchType);
    }

    public String getMatchType() {
        return matchType;
    }

    @Override
    public String getMatch() {
        return matchLabel;
    }

    public static MatchingData[] buildPick3MatchList() {
        MatchingData[] match
                = {new Pick34MatchingData(true, "straight"),
            new Pick34MatchingData(true, "3-way-straight"),
            new Pick34MatchingData(true, "3-way-box"),
            new Pick34MatchingData(true, "6-way-box"),
            new Pick34MatchingData(true, "front-pair"),
            new Pick34MatchingData(true, "back-pair"),
            new Pick34MatchingData(true, "split-pair"),
            new Pick34MatchingData(true, "any-pair"),
            new Pick34MatchingData(true, "first-digit"),
            new Pick34MatchingData(true, "second-digit"),
            new Pick34MatchingData(true, "third-digit"),
            new Pick34MatchingData(true, "any-single-digit"),
            new Pick34MatchingData(true, "no-match"),};
        for (int i = 0; i < match.length; i++) {
            // Only the first six entries get prize labels, "straight" through "back-pair",
            // numbered 1 to 6 because of i + 1. The remaining types keep no win label.
            if (i < 6) {
                match[i].setWinLabel(NbBundle.getMessage(Pick34MatchingData.class, "Lbl_PRIZE", i + 1));
            }
        }
        return match;
    }

    public static MatchingData[] buildPick4MatchList() {
        MatchingData[] match
                = {new Pick34MatchingData(false, "straight"),
            new Pick34MatchingData(false, "4-way-straight"),
            new Pick34MatchingData(false, "6-way-straight"),
            new Pick34MatchingData(false, "12-way-straight"),
            new Pick34MatchingData(false, "4-way-box"),
            new Pick34MatchingData(false, "6-way-box"),
            new Pick34MatchingData(false, "12-way-box"),
            new Pick34MatchingData(false, "24-way-box"),
            new Pick34MatchingData(false, "any-triplet"),
            new Pick34MatchingData(false, "any-pair"),
            new Pick34MatchingData(false, "first-digit"),
            new Pick34MatchingData(false, "second-digit"),
            new Pick34MatchingData(false, "third-digit"),
            new Pick34MatchingData(false, "fourth-digit"),
            new Pick34MatchingData(false, "any-single-digit"),
            new Pick34MatchingData(false, "no-match"),};
        for (int i = 0; i < match.length; i++) {
            // Only the first eight entries get prize labels, "straight" through "24-way-box",
            // numbered 1 to 8. The triplet, pair, digit and no-match entries keep no win label.
            if (i < 8) {
                match[i].setWinLabel(NbBundle.getMessage(Pick34MatchingData.class, "Lbl_PRIZE", i + 1));
            }
        }
        return match;
    }
}
