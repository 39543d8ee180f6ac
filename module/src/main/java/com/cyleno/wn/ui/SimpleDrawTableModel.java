/*
 * Draw table model backed by its own list of draws, with two read-only columns: the draw date and
 * the draw's numbers as a ticket. It passes small empty collections to DrawTableModel and answers
 * row, value and draw queries from its own list. Its add, replace and remove methods fire the
 * matching table events, so views stay in step.
 */
package com.cyleno.wn.ui;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.wn.WinningNumbersImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.openide.util.NbBundle;

final class SimpleDrawTableModel extends DrawTableModel {
    /**
     * A copy of the draws given to the constructor, kept in that order; only addOrReplace re-sorts
     * it.
     */
    private final List<Draw>               draws;

    SimpleDrawTableModel(WinningNumbersImpl wn, List<? extends Draw> draws) {
        super(wn, new ArrayList<>(1), new HashMap<>(1), new HashMap<>(1),
              new HashSet<>(1), false);
        this.draws = new ArrayList<Draw>(draws);
    }

    SimpleDrawTableModel(TicketConfig config, List<? extends Draw> draws) {
        super(config, WinningNumbersImpl.getInstance(), new ArrayList<>(1), new HashMap<>(1), new HashMap<>(1),
              new HashSet<>(1), false);
        this.draws = new ArrayList<Draw>(draws);
    }
    
    @Override
    public int addOrReplace(Draw draw) { // Returns the row index which was modified/added
        // that is try to find draw by given date, then replace data at this date. 
        // If no draw yet - add the specified draw.
        int index = 0;
        boolean found = false;
        
        for (Draw d : draws) {
            if (d.getDate().equals(draw.getDate())) {
                found = true;
                break;
            }
            index ++;
        }
        
        if (found) {
            draws.set(index, draw);
            fireTableRowsUpdated(index, index);
        } else {
            draws.add(draw);
            Collections.sort(draws);
            index = draws.indexOf(draw);
            fireTableRowsInserted(index, index);
        }
        return index;
    }
    
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return (0 == columnIndex) ? DrawDate.class : Ticket.class;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return (0 == columnIndex)
               ? NbBundle.getMessage(SimpleDrawTableModel.class, "Col_Date") //$NON-NLS-1$
               : NbBundle.getMessage(SimpleDrawTableModel.class, "Col_Numbers"); //$NON-NLS-1$
    }

    @Override
    public Draw getDrawAt(int rowIndex) {
        return draws.get(rowIndex);
    }

    @Override
    DrawDate getDrawDateAt(int rowIndex) {
        return draws.get(rowIndex).getDate();
    }
    
    @Override
    public int getPreferredColumnWidth(int columnIndex) {
        return -1;
    }

    @Override
    public int getRowCount() {
        return draws.size();
    }

    @Override
    public Ticket getTicketAt(int rowIndex) {
        // Builds a new ticket from the draw on every call.
        return WinningNumbersImpl.draw2ticket(getDrawAt(rowIndex));
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Draw d = getDrawAt(rowIndex);
        
        return (0 == columnIndex)
               ? d.getDate()
               : WinningNumbersImpl.draw2ticket(d);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public boolean isColumnResizable(int columnIndex) {
        return true;
    }

    @Override
    boolean isDateColumn(int columnIndex) {
        return 0 == columnIndex;
    }

    @Override
    boolean isNumberColumn(int columnIndex) {
        return false;
    }

    @Override
    public void remove(Draw d) {
        // The index is taken before removal, because after removal indexOf would no longer find
        // the draw.
        int index = draws.indexOf(d);
        
        if (draws.remove(d)) {
            fireTableRowsDeleted(index, index);
        }
    }

    @Override
    public void removeDates(Collection<DrawDate> datesToRemove) {
        // Matches are collected first and removed after the loop, so the list is not changed while
        // it is being iterated. A full data-change event is fired because the removed rows need
        // not be next to each other.
        List<Draw>          toRemove = new ArrayList<Draw>(datesToRemove.size());
        
        for (Draw d : draws) {
            if (datesToRemove.contains(d.getDate())) toRemove.add(d);
        }
        draws.removeAll(toRemove);
        fireTableDataChanged();
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }
}
