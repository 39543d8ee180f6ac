package com.cyleno.ui.ticketpackage;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.ui.impl.AbstractTicketTableModel;
import com.cyleno.ui.impl.TicketTable;

import javax.swing.ListSelectionModel;

/**
 * Ticket table of a package window: several rows can be selected, and the Delete key runs the
 * window's delete action.
 */
public class MultiEditTicketTable extends TicketTable {

    public MultiEditTicketTable(TicketConfig config, AbstractTicketTableModel model, AbstractPackageTopComponent tc) {
        super(config, model);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tc.bindDefaultActions(this);
    }
}
