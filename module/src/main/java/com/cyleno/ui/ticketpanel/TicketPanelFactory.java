package com.cyleno.ui.ticketpanel;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.ui.api.NumberSelector;
import com.cyleno.ui.impl.PanelNumberSelector;

import java.awt.Point;
import java.util.HashMap;
import java.util.Map;

/**
 * Number selectors laid out like ticket panels.
 */
public final class TicketPanelFactory {

    private TicketPanelFactory() {
    }

    /**
     * @return a selector of the config's main numbers, and its separate bonus numbers unless
     * mainOnly, each number's button in the cell the setup's panel gives the number
     */
    public static NumberSelector createPanelNumberSelector(TicketConfig config, TicketPanelSetup setup, boolean mainOnly) {
        Map<String, Map<Integer, Point>> cells = new HashMap<String, Map<Integer, Point>>();
        int count = config.isSingleMainPool() ? 1 : config.getMainNumberCount();
        for (int i = 0; i < count; i++) {
            cells.put(config.getMainNumberPoolId(i), getCells(setup.getMainPanelConfig(), config.getMinNumber(), config.getMaxNumber()));
        }
        for (String poolId : config.getSeparateBonusPoolIds()) {
            if (null != setup.getBonusPanelConfig(poolId)) {
                cells.put(poolId, getCells(setup.getBonusPanelConfig(poolId), config.getMinBonus(poolId), config.getMaxBonus(poolId)));
            }
        }
        return new PanelNumberSelector(config, mainOnly, cells);
    }

    private static Map<Integer, Point> getCells(TicketPanelConfig shape, int minNumber, int maxNumber) {
        BoxGridModel model = new BoxGridModel(null, null);
        model.addPanel(shape, minNumber, maxNumber, null);
        Map<Integer, Point> res = new HashMap<Integer, Point>();
        for (BoxGridModel.GridBox box : model.getBoxes()) {
            res.put(box.number, new Point(box.column, box.row));
        }
        return res;
    }
}
