/*
 * Describes one ticket layout, either the bet ticket or the winning ticket: number counts,
 * sorting, main and bonus ranges, and matching rules. It is filled from an existing lottery, reset
 * to per-type defaults, or edited through setters, then either written as XML or turned into a
 * TicketConfig. The betConfig flag, fixed at construction, picks the source configuration, the XML
 * tag, and the final flag passed to createTicketConfig.
 */
package com.cyleno.newlottery;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.impl.Accessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketData extends AbstractConfigData {
    private final boolean betConfig;
    private int mainCount;
    private int bonusCount;
    private boolean sortNumbers;
    private RangeData mainRange;
    private List<RangeData> bonusRanges;
    private List<MatchingData> matchConfig;

    /**
     * A bet ticket reads the lottery's ticket configuration and a winning ticket its draw
     * configuration; one range is added per bonus position, so two positions sharing a pool give
     * two ranges.
     */
    static TicketData createFrom(Lottery lot, boolean betConfig) {
        TicketData res = new TicketData(betConfig);
        TicketConfig config = betConfig ? lot.getTicketConfig() : lot.getDrawConfig();
        res.mainCount = config.getMainNumberCount();
        res.bonusCount = config.getBonusNumberCount();
        res.sortNumbers = config.numbersAreSorted();

        // ranges:
        res.bonusRanges = new ArrayList<RangeData>(1 + config.getBonusNumberCount());
        res.mainRange = RangeData.createMainRange(config);
        for (int i = 0; i < config.getBonusNumberCount(); i++) {
            String poolId = config.getBonusNumberPoolId(i);
            res.bonusRanges.add(RangeData.createBonusFrom(config, poolId));
        }

        // Matching rules are chosen by the lottery's type name; Pick3 and Pick4 share
        // Pick34MatchingData.
        if ("Jackpot".equals(lot.getType()) || "Keno".equals(lot.getType()) || "Powerball".equals(lot.getType())) {
            res.matchConfig = JackpotMatchingData.createFrom(lot, betConfig);
        } else if ("Pick3".equals(lot.getType())) {
            res.matchConfig = Pick34MatchingData.createFrom(lot, betConfig);
        } else if ("Pick4".equals(lot.getType())) {
            res.matchConfig = Pick34MatchingData.createFrom(lot, betConfig);
        } else if ("PickN".equals(lot.getType())) {
            res.matchConfig = Pick5PlusMatchingData.createFrom(lot, betConfig);
        }
        return res;
    }

    public TicketData(boolean betConfig) {
        this.betConfig = betConfig;
    }

    @Override
    public String getXMLFragment() {
        StringBuilder buffer = new StringBuilder();
        String tag = betConfig ? "bet-ticket" : "winning-ticket";
        buffer.append(openTag(tag, 1));
        buffer.append(attribute("main-count", String.valueOf(mainCount)));
        buffer.append(attribute("bonus-count", String.valueOf(bonusCount)));
        buffer.append(attribute("sort-numbers", sortNumbers ? "true" : "false"));
        buffer.append(">");
        buffer.append(newLine);

        buffer.append(startTag("ranges", 2));
        buffer.append(mainRange.getXMLFragment());
        for (RangeData rd : bonusRanges) {
            buffer.append(rd.getXMLFragment());
        }
        buffer.append(endTag("ranges", 2));

        buffer.append(startTag("matching", 2));
        for (MatchingData md : matchConfig) {
            // Each matching entry is told which ticket kind it is written for.
            buffer.append(md.getXMLFragment(betConfig));
        }
        buffer.append(endTag("matching", 2));

        buffer.append(endTag(tag, 1));

        return buffer.toString();
    }

    /**
     * Example: Keno gives 10 main numbers for a bet ticket and 20 for a winning ticket, and only
     * Powerball starts with one bonus number. Ranges and matching rules are replaced by fresh,
     * empty ones.
     */
    @Override
    public void resetToDefaults(String lotteryType) {
        if (isPick3(lotteryType)) {
            mainCount = 3;
        } else if (isPick4(lotteryType)) {
            mainCount = 4;
        } else if (isPickX(lotteryType)) {
            mainCount = 5;
        } else if (isKeno(lotteryType)) {
            mainCount = betConfig ? 10 : 20;
        } else {
            mainCount = 6;
        }
        bonusCount = isPowerball(lotteryType) ? 1 : 0;
        sortNumbers = true;
        mainRange = new RangeData();
        bonusRanges = new ArrayList<RangeData>(10);
        matchConfig = new ArrayList<MatchingData>(10);
    }

    public int getBonusCount() {
        return bonusCount;
    }

    public void setBonusCount(int bonusCount) {
        this.bonusCount = bonusCount;
    }

    public List<RangeData> getBonusRanges() {
        return bonusRanges;
    }

    public void setBonusRanges(List<RangeData> bonusRanges) {
        this.bonusRanges = bonusRanges;
    }

    public int getMainCount() {
        return mainCount;
    }

    public void setMainCount(int mainCount) {
        this.mainCount = mainCount;
    }

    public RangeData getMainRange() {
        return mainRange;
    }

    public void setMainRange(RangeData mainRange) {
        this.mainRange = mainRange;
    }

    public boolean isSortNumbers() {
        return sortNumbers;
    }

    public void setSortNumbers(boolean sortNumbers) {
        this.sortNumbers = sortNumbers;
    }

    /**
     * Arrays are sized by bonusCount, and the loop stops at whichever of bonusCount and the range
     * list is shorter. Example: bonusCount 2 with one range leaves the second min and max at 0 and
     * its id null. Labels are stored only for pools other than "main", and the last argument is
     * true only for a winning ticket.
     */
    public TicketConfig getTicketConfig() {
        int minBonus[] = new int[bonusCount];
        int maxBonus[] = new int[bonusCount];
        String[] bonusIds = new String[bonusCount];
        Map<String, String> poolid2label = new HashMap<String, String>(bonusCount + 1);
        for (int i = 0; i < bonusRanges.size() && i < bonusCount; i++) {
            RangeData rd = bonusRanges.get(i);
            minBonus[i] = rd.getMinNumber();
            maxBonus[i] = rd.getMaxNumber();
            bonusIds[i] = rd.getPoolId();
            if (!"main".equals(rd.getPoolId())) {
                poolid2label.put(bonusIds[i], rd.getLabel());
            }
        }
        return Accessor.DEFAULT.createTicketConfig(mainRange.getMinNumber(), mainRange.getMaxNumber(),
                mainCount, mainRange.isSinglePool(), minBonus, maxBonus, bonusIds, poolid2label, sortNumbers, !betConfig);
    }

    public List<MatchingData> getMatchConfig() {
        return matchConfig;
    }

    public void setMatchConfig(List<MatchingData> matchConfig) {
        this.matchConfig = matchConfig;
    }
}
