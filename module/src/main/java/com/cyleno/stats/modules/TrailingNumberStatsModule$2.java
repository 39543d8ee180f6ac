package com.cyleno.stats.modules;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TrailingNumberStatsModule$2 implements ListSelectionListener {
    final TrailingNumberStatsModule.TicketNumbersDisplayer displayer;

    TrailingNumberStatsModule$2(TrailingNumberStatsModule.TicketNumbersDisplayer displayer) {
        this.displayer = displayer;
    }

    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        displayer.fireChangeEvent();
    }
}
