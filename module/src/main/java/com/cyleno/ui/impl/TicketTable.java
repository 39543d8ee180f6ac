package com.cyleno.ui.impl;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;

/**
 * A table of the tickets of an {@link AbstractTicketTableModel}.
 */
public class TicketTable extends ExtendedTable {

    private final TicketConfig config;

    public TicketTable(TicketConfig config, AbstractTicketTableModel model) {
        super(model);
        this.config = config;
    }

    public TicketConfig getTicketConfig() {
        return config;
    }

    /** @return the ticket shown in the given view row, or null */
    public Ticket getTicketAt(int row) {
        return ((AbstractTicketTableModel) getModel()).getTicketAt(convertRowIndexToModel(row));
    }
}
