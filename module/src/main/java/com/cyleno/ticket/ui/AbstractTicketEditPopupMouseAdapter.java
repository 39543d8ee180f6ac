/*
 * Reacts to clicks on the owner's table and calls applySelection only on a double click while some
 * row is selected.
 */
package com.cyleno.ticket.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * 双击弹出表格中已选中的行时交给所有者处理。
 */
class AbstractTicketEditPopupMouseAdapter extends MouseAdapter {
  final AbstractTicketEditPopup owner;

  AbstractTicketEditPopupMouseAdapter(AbstractTicketEditPopup owner) {
    super();
    this.owner = owner;
  }

  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount() != 2) return;
    if (owner.table.getSelectedRow() < 0) return;
    owner.applySelection();
  }
}
