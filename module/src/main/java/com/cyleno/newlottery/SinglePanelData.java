/*
 * Holds the layout of one number panel, either the main panel or the panel of a named bonus pool:
 * grid rows and columns, number ordering, first-number corner, and per-number offsets. Instances
 * are built from a lottery's TicketPanelSetup or edited through setters, and getXMLFragment()
 * writes them as a main-panel or bonus-panel element. A null poolId marks the main panel and picks
 * both the tag and whether a pool attribute is written.
 */
package com.cyleno.newlottery;

import com.cyleno.core.api.Lottery;
import com.cyleno.ui.ticketpanel.TicketPanelConfig;
import com.cyleno.ui.ticketpanel.TicketPanelSetup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SinglePanelData extends AbstractConfigData {
    private int rows = 10;
    private int cols = 10;
    private TicketPanelConfig.Ordering ordering = TicketPanelConfig.Ordering.leftToRight;
    private TicketPanelConfig.FirstNumberPosition firstNumber = TicketPanelConfig.FirstNumberPosition.topLeft;
    /**
     * Holds only numbers whose panel offset is positive; numbers without an entry are written with
     * no offset element.
     */
    private Map<Integer, Integer> number2offset = new HashMap<Integer, Integer>();
    private String poolId = null; // null for main

    static SinglePanelData createMainFrom(Lottery lot) {
        TicketPanelSetup setup = lot.getLookup().lookup(TicketPanelSetup.class);
        TicketPanelConfig panelConfig = setup.getMainPanelConfig();
        // The number range comes from the lottery's ticket configuration, not its draw
        // configuration.
        return createFrom(panelConfig, lot.getTicketConfig().getMinNumber(), lot.getTicketConfig().getMaxNumber());
    }

    static SinglePanelData createBonusFrom(Lottery lot, String poolId) {
        TicketPanelSetup setup = lot.getLookup().lookup(TicketPanelSetup.class);
        TicketPanelConfig panelConfig = setup.getBonusPanelConfig(poolId);
        int minNumber = lot.getTicketConfig().getMinBonus(poolId);
        int maxNumber = lot.getTicketConfig().getMaxBonus(poolId);
        SinglePanelData res = createFrom(panelConfig, minNumber, maxNumber);
        res.poolId = poolId;
        return res;
    }

    /**
     * Walks every number from minNumber to maxNumber inclusive and keeps only positive offsets.
     * Example: range 1..49 where only 49 reports offset 2 gives the map {49=2}.
     */
    private static SinglePanelData createFrom(TicketPanelConfig panelConfig, int minNumber, int maxNumber) {
        SinglePanelData res = new SinglePanelData();
        res.firstNumber = panelConfig.getFirstNumPosition();
        res.ordering = panelConfig.getNumberOrdering();
        res.rows = panelConfig.getRowCount();
        res.cols = panelConfig.getColumnCount();
        res.number2offset = new HashMap<Integer, Integer>(3);
        for (int num = minNumber; num <= maxNumber; num++) {
            int offset = panelConfig.getNumberOffset(num);
            if (offset > 0) {
                res.number2offset.put(num, offset);
            }
        }
        return res;
    }

    @Override
    public String getXMLFragment() {
        StringBuilder buffer = new StringBuilder();
        String startTag = (poolId == null ? "main-panel" : "bonus-panel");
        // A bonus panel needs a pool attribute inside its opening tag, so the tag is opened, given
        // the attribute and closed by hand; the main panel uses the plain startTag helper.
        if (!(null == poolId)) {
            buffer.append(openTag(startTag, 2));
            buffer.append(attribute("pool", poolId));
            buffer.append(">");
            buffer.append(newLine);
        } else {
            buffer.append(startTag(startTag, 2));
        }
        buffer.append(openTag("panel-shape", 3));
        buffer.append(attribute("rows", String.valueOf(rows)));
        buffer.append(attribute("columns", String.valueOf(cols)));
        buffer.append(attribute("ordering", ordering.id()));
        buffer.append(attribute("first-number", firstNumber.id()));
        buffer.append(closeTag());
        if (!number2offset.isEmpty()) {
            List<Integer> keys = new ArrayList<Integer>(number2offset.keySet());
            // Sorted so the offset elements come out in ascending number order whatever order the
            // HashMap yields.
            Collections.sort(keys);
            for (Integer num : keys) {
                Integer offset = number2offset.get(num);
                buffer.append(openTag("panel-offset", 3));
                buffer.append(attribute("number", num.toString()));
                buffer.append(attribute("value", offset.toString()));
                buffer.append(closeTag());
            }
        }
        buffer.append(endTag(startTag, 2));
        return buffer.toString();
    }

    /**
     * lotteryType is ignored, and the grid becomes 5x5 rather than the 10x10 set by the field
     * initialisers; offsets and poolId are left as they are.
     */
    @Override
    public void resetToDefaults(String lotteryType) {
        this.rows = 5;
        this.cols = 5;
        this.ordering = TicketPanelConfig.Ordering.leftToRight;
        this.firstNumber = TicketPanelConfig.FirstNumberPosition.topLeft;
    }

    void setPoolId(String poolId) {
        this.poolId = poolId;
    }

    String getPoolId() {
        return poolId;
    }

    public int getCols() {
        return cols;
    }

    public void setCols(int cols) {
        this.cols = cols;
    }

    /**
     * Returns the live map, so changes made through it show up in the next XML fragment.
     */
    public Map<Integer, Integer> getNumber2offset() {
        return number2offset;
    }

    public void setNumber2offset(Map<Integer, Integer> number2offset) {
        this.number2offset = number2offset;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public TicketPanelConfig.FirstNumberPosition getFirstNumber() {
        return firstNumber;
    }

    public void setFirstNumber(TicketPanelConfig.FirstNumberPosition firstNumber) {
        this.firstNumber = firstNumber;
    }

    public TicketPanelConfig.Ordering getOrdering() {
        return ordering;
    }

    public void setOrdering(TicketPanelConfig.Ordering ordering) {
        this.ordering = ordering;
    }
}
