package com.cyleno.ticket.ui;

import java.awt.Dimension;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The list that drops down under a ticket edit; a double click on a row puts that ticket into the edit.
 */
public abstract class AbstractTicketEditPopup extends JPopupMenu {
  protected final JTable table;

  protected AbstractTicketEditPopup(AbstractTicketEdit edit, JTable table) {
    this.table = table;
    table.addMouseListener(new AbstractTicketEditPopupMouseAdapter(this));
    JScrollPane scrollPane = new JScrollPane(table);
    scrollPane.setPreferredSize(new Dimension(Math.max(edit.getWidth(), table.getPreferredSize().width + 20), 200));
    add(scrollPane);
    show(edit, 0, edit.getHeight());
  }

  /** Puts the ticket of the selected row into the edit and closes the list. */
  protected abstract void applySelection();
}
