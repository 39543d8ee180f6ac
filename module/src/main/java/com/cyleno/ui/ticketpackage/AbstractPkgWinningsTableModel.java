/*
 * Extends the package table with one column for each winning match result of the default
 * DrawMatcher, placed after the base PackageTableModel columns. Any column index at or past the
 * base count is shifted down and used to pick a match result, whose count comes from the row's
 * WinResult. Subclasses supply the per-row WinResult and the mapping between rows and package
 * indexes.
 */
package com.cyleno.ui.ticketpackage;

import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.wn.DrawMatcher;

import java.util.List;

import javax.swing.SwingConstants;

/**
 * Abstract base model for table models which support winnings calculation.
 * 
 */
abstract class AbstractPkgWinningsTableModel extends PackageTableModel {

    protected final DrawMatcher matcher;
    /**
     * Its order fixes the order of the extra columns.
     */
    protected final List<? extends MatchResult> winningMatches;
    
    public AbstractPkgWinningsTableModel() {
        matcher = DrawMatcher.createDefault();
        winningMatches = matcher.getWinningMatchResults();
    }
    
    @Override
    public int getColumnCount() {
        return super.getColumnCount() + winningMatches.size();
    }
        
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex < super.getColumnCount())
            return super.getValueAt(rowIndex, columnIndex);
        
        // With 3 base columns, column 4 maps to winningMatches.get(1); a zero count returns null
        // so the cell stays blank.
        columnIndex -= super.getColumnCount();
        WinResult wins = getWinnings(rowIndex);
        MatchResult mr = winningMatches.get(columnIndex);
        int count = wins.getCount(mr);
        if (0 == count)
            return null;
        return count;
    }
    
    @Override
    public boolean isColumnResizable(int columnIndex) {
        if (columnIndex < super.getColumnCount())
            return super.isColumnResizable(columnIndex);
        return true;
    }
    
    @Override
    public String getColumnName(int column) {
        // Base columns get an empty header; the extra columns use the match result's string form.
        if (column < super.getColumnCount())
            return "";
        column -= super.getColumnCount();
        return winningMatches.get(column).toString();
    }

    @Override
    public int getHorizontalTextAlignment(int columnIndex) {
        if (columnIndex < super.getColumnCount())
            return super.getHorizontalTextAlignment(columnIndex);
        return SwingConstants.RIGHT;
    }

    @Override
    protected String getPrototypeValue(int columnIndex) {
        if (columnIndex < super.getColumnCount())
            return super.getPrototypeValue(columnIndex);
        columnIndex -= super.getColumnCount();
        // The match result's name serves as the width prototype for its column.
        return winningMatches.get(columnIndex).toString();
    }
    
    protected abstract WinResult getWinnings(int rowIndex);
    abstract int toPackageIndex(int rowIndex);
    abstract int toModelIndex(long ticketIndex);
}
