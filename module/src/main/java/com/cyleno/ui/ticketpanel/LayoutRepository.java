package com.cyleno.ui.ticketpanel;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;

import java.util.Collections;
import java.util.List;

/**
 * The ticket panel layouts of the current lottery: its main panel, none when it has no ticket panel.
 */
public final class LayoutRepository {

    private static final LayoutRepository theInstance = new LayoutRepository();

    private LayoutRepository() {
    }

    public static LayoutRepository getDefault() {
        return theInstance;
    }

    public List<TicketPanelLayout> list(TicketConfig config) {
        TicketPanelSetup setup = Lottery.getCurrent().getLookup().lookup(TicketPanelSetup.class);
        return null == setup ? Collections.<TicketPanelLayout>emptyList()
                : Collections.singletonList(setup.getMainPanelLayout(config));
    }
}
