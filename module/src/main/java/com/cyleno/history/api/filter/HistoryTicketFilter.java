package com.cyleno.history.api.filter;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.WnTicketFilter;
import com.cyleno.history.api.HistoryCalculator;
import com.cyleno.history.api.Settings;

import java.io.IOException;
import java.util.List;

import org.openide.util.Lookup;

/** Base class for filters that check tickets against the history of the draws their draw filter selects. */
public abstract class HistoryTicketFilter extends WnTicketFilter {

    private final Settings historySettings;

    protected HistoryTicketFilter(DrawFilter drawFilter, Settings historySettings) {
        super(drawFilter);
        this.historySettings = historySettings;
    }

    @Override
    protected final void prepare(TicketConfig config, Lookup lkp, List<Draw> matchingDraws) throws IOException {
        TaskController controller = lkp.lookup(TaskController.class);
        prepare(config, lkp, HistoryCalculator.create(getDrawFilter(), matchingDraws, historySettings, controller));
    }

    /** Prepares the filter with the history calculated from the matching draws. */
    protected abstract void prepare(TicketConfig config, Lookup context, HistoryCalculator calculator) throws IOException;
}
