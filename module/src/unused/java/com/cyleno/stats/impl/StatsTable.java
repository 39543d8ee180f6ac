/*
 * Table over a StatsTableModel whose view-to-model row index conversion, in both directions, is
 * delegated to the given ticket table, so its rows map to model rows exactly as that table's rows
 * do.
 */
package com.cyleno.stats.impl;

import com.cyleno.ui.impl.ExtendedTable;
import com.cyleno.ui.impl.TicketTable;

class StatsTable extends ExtendedTable {
  protected final TicketTable ticketTable;
  
  public StatsTable(StatsTableModel model, TicketTable ticketTable) {
    super(model);
    this.ticketTable = ticketTable;
  }

  @Override
  public int convertRowIndexToModel(int viewRowIndex) {
    return ticketTable.convertRowIndexToModel(viewRowIndex);
  }

  @Override
  public int convertRowIndexToView(int modelRowIndex) {
    return ticketTable.convertRowIndexToView(modelRowIndex);
  }
}
