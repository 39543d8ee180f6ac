package com.cyleno.ui.impl;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;

import javax.swing.SwingConstants;

/**
 * A table of tickets: one row per ticket, one column per main number followed by one per bonus
 * number.
 */
public abstract class AbstractTicketTableModel extends ExtendedTableModel {

    protected final TicketConfig config;
    private final boolean editable;

    /** @param editable whether the ticket numbers can be edited in the table */
    public AbstractTicketTableModel(TicketConfig config, boolean editable) {
        this.config = config;
        this.editable = editable;
    }

    public TicketConfig getTicketConfig() {
        return config;
    }

    /** @return the most rows a table of tickets shows */
    protected long getMaxPossibleRows() {
        return 1000000;
    }

    /** @return the ticket in the given row, or null if it is not available */
    public abstract Ticket getTicketAt(int rowIndex);

    public int getColumnCount() {
        return config.getMainNumberCount() + config.getBonusNumberCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Ticket t = getTicketAt(rowIndex);
        if (null == t) {
            return null;
        }
        if (columnIndex < config.getMainNumberCount()) {
            return t.getNumberAt(columnIndex);
        }
        return t.getBonusAt(columnIndex - config.getMainNumberCount());
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return Integer.class;
    }

    @Override
    public String getColumnName(int column) {
        return "";
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return editable;
    }

    /** @return the id of the number pool the column's numbers are drawn from */
    protected String getNumberPoolAt(int column) {
        if (column < config.getMainNumberCount()) {
            return config.getMainNumberPoolId(column);
        }
        return config.getBonusNumberPoolId(column - config.getMainNumberCount());
    }

    @Override
    public int getHorizontalTextAlignment(int columnIndex) {
        return SwingConstants.RIGHT;
    }

    @Override
    public int getPreferredColumnWidth(int columnIndex) {
        return Utilities.getPreferredTicketNumberFieldWidth(config);
    }

    @Override
    public boolean isColumnResizable(int columnIndex) {
        return false;
    }
}
