/*
 * Shows only the package tickets whose indexes are listed, each with a precomputed WinResult at
 * the same position. Row i displays package ticket indexes[i].
 */
package com.cyleno.ui.ticketpackage;

class FilteredPkgWinningsTableModel extends AbstractPkgWinningsTableModel {

    /**
     * Must be ascending, because toModelIndex stops at the first larger value. With {2, 5, 9},
     * toModelIndex(5) is 1 and toModelIndex(6) is -1.
     */
    private final long[] indexes;
    private final WinResult[] winnings;

    public FilteredPkgWinningsTableModel(long[] indexes, WinResult[] winnings) {
        this.winnings = winnings;
        this.indexes = indexes;
    }
    
    /**
     * Receives a package index, because getValueAt has already translated the row. Row 1 becomes
     * package index 5, which maps back to position 1 in winnings.
     */
    @Override
    protected WinResult getWinnings(int rowIndex) {
        rowIndex = toModelIndex(rowIndex);
        return winnings[rowIndex];
    }

    @Override
    public int getRowCount() {
        return indexes.length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Package indexes beyond int range give a blank cell instead of being truncated.
        if (indexes[rowIndex] > Integer.MAX_VALUE)
            return null;
        rowIndex = (int) indexes[rowIndex];
        return super.getValueAt(rowIndex, columnIndex);
    }
    
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (indexes[rowIndex] > Integer.MAX_VALUE)
            return;
        rowIndex = (int) indexes[rowIndex];
        super.setValueAt(aValue, rowIndex, columnIndex);
    }

    @Override
    int toModelIndex(long rowIndex) {
        for (int i = 0; i < indexes.length; i++) {
            long modelIndex = indexes[i];
            if (modelIndex == rowIndex)
                return i;
            else if (modelIndex > rowIndex)
                break;
        }
        return -1;
    }

    @Override
    int toPackageIndex(int rowIndex) {
        if (rowIndex < indexes.length && indexes[rowIndex] < Integer.MAX_VALUE)
            return (int) indexes[rowIndex];
        return -1;
    }
    
    /**
     * The package index is translated to its position in this filtered list before the base model
     * is notified.
     */
    @Override
    void ticketUpdated(long rowIndex) {
        rowIndex = toModelIndex(rowIndex);
        super.ticketUpdated(rowIndex);
    }
}
