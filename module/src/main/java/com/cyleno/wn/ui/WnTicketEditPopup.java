/*
 * A table of winning-number tickets shown under a WnTicketEdit; applying a row puts that ticket
 * into the edit and hides the popup.
 */
package com.cyleno.wn.ui;

import com.cyleno.ticket.ui.AbstractTicketEditPopup;

import javax.swing.JTable;

/**
 * Lists the draws under a winning numbers edit.
 */
class WnTicketEditPopup extends AbstractTicketEditPopup {
  private final WnTicketEdit edit;

  WnTicketEditPopup(WnTicketEdit edit) {
    super(edit, new JTable(new WnTicketTableModel()));
    this.edit = edit;
  }

  protected void applySelection() {
    edit.setTicket(((WnTicketTableModel) table.getModel()).getWNTicketAt(table.getSelectedRow()));
    setVisible(false);
  }
}
