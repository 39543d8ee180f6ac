/*
 * Holds one main ticket panel and a map of bonus panels keyed by pool id, and writes them all as a
 * single "ticket-panel" XML fragment. createFrom builds both from a lottery's ticket config, with
 * one bonus panel for each separate bonus pool id. getPanel and setPanel send the id "main" to the
 * main panel and every other id to the map. Bonus panels are written after the main panel in
 * sorted pool-id order, so the output does not depend on hash order.
 */
package com.cyleno.newlottery;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanelData extends AbstractConfigData {

    private SinglePanelData mainPanel;
    /**
     * Bonus panels by pool id. The id "main" is never stored here, because setPanel sends it to
     * mainPanel instead.
     */
    private Map<String, SinglePanelData> poolId2bonusPanel;

    static PanelData createFrom(Lottery lot) {
        PanelData res = new PanelData();
        res.mainPanel = SinglePanelData.createMainFrom(lot);
        TicketConfig config = lot.getTicketConfig();
        // The bonus number count is only a capacity hint. The entries come from
        // getSeparateBonusPoolIds.
        res.poolId2bonusPanel = new HashMap<String, SinglePanelData>(config.getBonusNumberCount());
        for (String poolId : config.getSeparateBonusPoolIds()) {
            res.poolId2bonusPanel.put(poolId, SinglePanelData.createBonusFrom(lot, poolId));
        }
        return res;
    }

    @Override
    public String getXMLFragment() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(startTag("ticket-panel", 1));
        buffer.append(mainPanel.getXMLFragment());
        List<String> pools = new ArrayList<String>(poolId2bonusPanel.keySet());
        // Sorting fixes the order of the output. For example, pools "b" and "a" are always written
        // as a, then b.
        Collections.sort(pools);
        for (String poolId : pools) {
            SinglePanelData bonusPanel = poolId2bonusPanel.get(poolId);
            // Each panel gets its map key as its pool id just before it is written, so panels
            // added through setPanel come out under the key they were stored with.
            bonusPanel.setPoolId(poolId);
            buffer.append(bonusPanel.getXMLFragment());
        }
        buffer.append(endTag("ticket-panel", 1));
        return buffer.toString();
    }

    @Override
    public void resetToDefaults(String lotteryType) {
        mainPanel = new SinglePanelData();
        // A reset drops every bonus panel. The 10 is only the initial capacity.
        poolId2bonusPanel = new HashMap<String, SinglePanelData>(10);
    }

    public SinglePanelData getMainPanel() {
        return mainPanel;
    }

    public void setMainPanel(SinglePanelData mainPanel) {
        this.mainPanel = mainPanel;
    }

    public void setPanel(String poolId, SinglePanelData panel) {
        if ("main".equals(poolId)) {
            setMainPanel(panel);
        } else {
            poolId2bonusPanel.put(poolId, panel);
        }
    }

    public SinglePanelData getPanel(String poolId) {
        if ("main".equals(poolId)) {
            return getMainPanel();
        }
        SinglePanelData res = poolId2bonusPanel.get(poolId);
        // An unknown pool gets a fresh default panel that is not put into the map, so changes to
        // it are lost unless it is passed back through setPanel.
        if (null == res) {
            // Enter default values
            res = new SinglePanelData();
        }
        return res;
    }

    void removePanel(String poolId) {
        poolId2bonusPanel.remove(poolId);
    }

    Iterable<SinglePanelData> getBonusPanels() {
        // Returns a copy, so callers can call removePanel while they iterate over it.
        return new ArrayList<SinglePanelData>(poolId2bonusPanel.values());
    }
}
