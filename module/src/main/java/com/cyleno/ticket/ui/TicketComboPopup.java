/*
 * Fills a ticket edit from the package: double-clicking a row of the package's ticket table copies
 * that ticket into the edit.
 */
package com.cyleno.ticket.ui;

import com.cyleno.Lottery;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.pkg.ui.BaseTicketTable;
import com.cyleno.ticket.Ticket;
import ver4.com.cyleno.util.ErrorLogger;

/**
 * Lists the package's tickets under a ticket edit.
 */
class TicketComboPopup extends AbstractTicketEditPopup {
  private final TicketEdit edit;

  TicketComboPopup(TicketEdit edit) {
    super(edit, new BaseTicketTable());
    this.edit = edit;
  }

  protected void applySelection() {
    // A fresh lottery ticket is filled from the selected package row; on failure the error is
    // logged and the list still closes.
    Ticket ticket = Lottery.get().createTicket();
    try {
      TicketPackage.get().getTicketAt(table.getSelectedRow(), ticket);
      edit.setTicket(ticket);
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
    setVisible(false);
  }
}
