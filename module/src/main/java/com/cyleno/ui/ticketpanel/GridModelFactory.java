/*
 * Builds a BoxGridModel for a ticket config from the TicketPanelSetup in the current lottery's
 * lookup, falling back to a 10-column main panel. It adds one main panel per main pool, then a
 * panel for each separate bonus pool that has its own panel config.
 */
package com.cyleno.ui.ticketpanel;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.ui.api.NumberHighlightProvider;

import org.openide.util.NbBundle;

/**
 * Builds the grid model of a ticket config from the lottery's ticket panels; without a
 * ticket-panel element in the lottery the main numbers are shown 10 to a row.
 */
public class GridModelFactory {

    public BoxGridModel createGridModel(TicketConfig config, NumberHighlightProvider highlighter) {
        TicketPanelSetup setup = Lottery.getCurrent().getLookup().lookup(TicketPanelSetup.class);
        TicketPanelConfig main = null == setup ? null : setup.getMainPanelConfig();
        if (null == main) {
            // Rows are rounded up: a range of 49 gives (49+9)/10 = 5 rows of 10.
            main = new TicketPanelConfig(null, (config.getNumberRange() + 9) / 10, 10,
                    TicketPanelConfig.Ordering.leftToRight, TicketPanelConfig.FirstNumberPosition.topLeft);
        }
        BoxGridModel model = new BoxGridModel(config, highlighter);
        // A single main pool gets one panel. Otherwise each number position gets its own panel,
        // with that position's pool id.
        int count = config.isSingleMainPool() ? 1 : config.getMainNumberCount();
        for (int i = 0; i < count; i++) {
            model.addPanel(main, config.getMinNumber(), config.getMaxNumber(), config.getMainNumberPoolId(i));
        }
        for (String poolId : config.getSeparateBonusPoolIds()) {
            TicketPanelConfig bonus = null == setup ? null : setup.getBonusPanelConfig(poolId);
            // A bonus pool without a panel config, or any bonus pool when there is no setup, gets
            // no panel and so no boxes.
            if (null != bonus) {
                model.addPanel(bonus, config.getMinBonus(poolId), config.getMaxBonus(poolId), poolId);
            }
        }
        return model;
    }

    @Override
    public String toString() {
        // This text is the entry's label in the layout combo box, which shows items by toString.
        return NbBundle.getMessage(GridModelFactory.class, "LBL_TicketPanelLayout");
    }
}
