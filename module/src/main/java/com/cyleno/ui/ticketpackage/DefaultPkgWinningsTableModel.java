/*
 * Computes each row's winnings by matching that row's ticket against every draw in the list given
 * to the constructor. Rows map one-to-one to package indexes.
 */
package com.cyleno.ui.ticketpackage;

import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.wn.Draw;

import java.util.List;

/**
 * Default TableModel for package winnings table.
 * 
 */
class DefaultPkgWinningsTableModel extends AbstractPkgWinningsTableModel {

    private Ticket currentTicket;
    private WinResult currentResult;
    private final List<Draw> draws;
    
    public DefaultPkgWinningsTableModel(List<Draw> draws) {
        this.draws = draws;
    }

    @Override
    protected WinResult getWinnings(int rowIndex) {
        Ticket t = getTicketAt(rowIndex);
        // Only the last ticket's result is cached, compared by identity, so the several winnings
        // columns of one row reuse one computation and a new row recomputes it.
        if (null == currentResult || t != currentTicket) {
            currentTicket = t;
            currentResult = new WinResult();
            for (Draw d : draws) {
                MatchResult mr = matcher.match(d, t);
                currentResult.add(mr);
            }
        }
        return currentResult;
    }
    
    @Override
    int toPackageIndex(int rowIndex) {
        return rowIndex;
    }

    @Override
    int toModelIndex(long ticketIndex) {
        // Narrows the package index straight to int, since rows and package indexes coincide here.
        return (int) ticketIndex;
    }
}
