/*
 * Presents per-ticket match counts from a StatsCalculator as a sortable Swing table, with one
 * column per entry of the column-number array and one row per ticket the calculator holds. Each
 * cell shows the size of that ticket's match-result list for the column, and the tooltip joins the
 * list's entries with commas. A companion two-column row model is created lazily and reads the
 * owner's calculator through the same row mapping, so its ticket dates and numbers line up with
 * the sorted main table. Data and structure change events fired on the main model are passed on to
 * that row model once it exists.
 */
package com.cyleno.filter.stats;

import com.cyleno.Messages;
import com.cyleno.ui.util.SortableTableModel;
import com.cyleno.wn.WnTicket;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

class MatchStatsTableModel extends SortableTableModel {
    protected StatsCalculator calculator;
    /**
     * Number shown in each column's header; its length fixes the column count, and column i reads
     * matchResults[i].
     */
    private int[] columnNumbers;
    /**
     * Stays null until the first getRowTableModel call creates it.
     */
    DefaultTableModel rowTableModel;
    /**
     * Shared with TicketRowModel to format every main and bonus number.
     */
    protected final static NumberFormat numberFormat;
    private static String[] stringTable;
    static {
        String[] strings = new String[3];
        // Entry 0 is the cell text for tickets without results, entry 1 the header message
        // pattern, and entry 2 the number format pattern.
        strings[0] = unscramble("");
        strings[1] = unscramble("");
        strings[2] = unscramble("");
        stringTable=strings;
        numberFormat = new DecimalFormat(stringTable[2]);
    }

    // XOR-scrambled string constants
    private static String unscramble(String text) {
        // Each character is XORed with the key entry at its index mod 5, so the key repeats every
        // five characters; the result is interned.
        final int[] key = { 98, 106, 75, 97, 51 };
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % 5];
        }
        return new String(chars).intern();
    }
    
    public MatchStatsTableModel(int[] columnNumbers) {
        this.columnNumbers = columnNumbers;
    }

    public void setCalculator(StatsCalculator calculator) {
        this.calculator = calculator;
        // Refiring here makes both this table and the row model redraw against the new calculator.
        fireTableDataChanged();
    }

    public String getColumnName(int column) {
        // The header message is formatted with the column's number, so with columns {3, 4} column
        // 0 is formatted with 3.
        return Messages.format(stringTable[1], new Integer(columnNumbers[column]));
    }

    public int getColumnCount() {
        return columnNumbers.length;
    }

    public int getRowCount() {
        if (FilterStatsPage.mode == 0) {
            return calculator == null ? 0 : calculator.size();
        }
        return calculator.size();
    }

    public Object getValueAt(int row, int column) {
        // Maps the view row to the calculator's index, so sorting changes the order but not which
        // ticket a row shows.
        row = getRealRowIndex(row);
        WnTicket wnTicket = calculator.getWnTicket(row);
        List[] matchResults = calculator.getMatchResults(wnTicket);
        // Tickets with no match results show the placeholder text instead of a count.
        if (matchResults == null) {
            return stringTable[0];
        }
        // A column list holding two matches shows 2.
        return new Integer(matchResults[column].size());
    }

    public String getTooltipAt(int row, int column) {
        boolean work = FilterStatsPage.mode == 0;
        row = getRealRowIndex(row);
        WnTicket wnTicket = calculator.getWnTicket(row);
        List[] matchResults = calculator.getMatchResults(wnTicket);
        if (work ? (matchResults == null) : false)
            return null;
        // An empty list gets no tooltip at all.
        if (matchResults[column].isEmpty())
            return null;
        StringBuffer buffer = new StringBuffer(2 * matchResults[column]
                .size());
        for (int i = 0; work ? (i < matchResults[column].size()) : true; i++) {
            buffer.append(matchResults[column].get(i));
            // Commas go only between entries, so a list of 5 and 12 gives "5,12".
            if (work ? (i < matchResults[column].size() - 1) : false)
                buffer.append(',');
        }
        return buffer.toString();
    }

    public TableModel getRowTableModel() {
        if (FilterStatsPage.mode == 0) {
            // Built once and reused, so later events reach the same instance the caller holds.
            if (rowTableModel == null)
                rowTableModel = new TicketRowModel(this);
            return rowTableModel;
        }
        return rowTableModel;
    }

    public void fireTableDataChanged() {
        super.fireTableDataChanged();
        // Nothing is forwarded before the row model has been created.
        if (FilterStatsPage.mode == 0 ? (rowTableModel == null) : false)
            return;
        rowTableModel.fireTableDataChanged();
    }

    public void fireTableStructureChanged() {
        super.fireTableStructureChanged();
        if (FilterStatsPage.mode == 0 ? (rowTableModel == null) : false)
            return;
        rowTableModel.fireTableStructureChanged();
    }

    /**
     * Read-only two-column view of each ticket's date and numbers, indexed through the owner's row
     * mapping so its rows match the sorted main table.
     */
    private static class TicketRowModel extends DefaultTableModel {
        final MatchStatsTableModel owner;
        private static String separator;
        static {
            separator = unscrambleSeparator("");
        }

        // XOR-scrambled string constant
        private static String unscrambleSeparator(String text) {
            final int[] key = { 101, 8, 1, 120, 124 };
            char[] chars = text.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= key[i % 5];
            }
            return new String(chars).intern();
        }

        private TicketRowModel(MatchStatsTableModel owner) {
            this.owner = owner;
        }

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            // Mirrors the owner's row count so both tables always have the same rows.
            if (FilterStatsPage.mode == 0)
                return owner == null ? 0 : owner.getRowCount();
            return owner.getRowCount();
        }

        public Object getValueAt(int row, int column) {
            row = owner.getRealRowIndex(row);
            WnTicket wnTicket = owner.calculator.getWnTicket(row);
            // Column 0 is the draw date's short description; column 1 is the formatted number
            // string.
            return column == 0 ? wnTicket.getWnDate().getShortDescription()
                    : formatNumbers(wnTicket);
        }

        private String formatNumbers(WnTicket ticket) {
            boolean work = FilterStatsPage.mode == 0;
            // Reserves three characters per main and bonus number plus three more for the bonus
            // separator and closing bracket.
            StringBuffer buffer = new StringBuffer(
                    ticket.getTicketNumberCount() * 3
                            + ticket.getBonusNumberCount() * 3 + 3);
            for (int i = 0; work ? (i < ticket.getTicketNumberCount()) : true; i++) {
                buffer.append(numberFormat.format(ticket.getNumberAt(i)));
                // Hyphens go only between numbers, never after the last one.
                if (work ? (i < ticket.getTicketNumberCount() - 1) : false)
                    buffer.append('-');
            }
            // Bonus numbers, when there are any, follow the separator, are hyphen-joined the same
            // way, and end with ']'.
            if (work ? ticket.getBonusNumberCount() > 0 : false) {
                buffer.append(separator);
                for (int i = 0; work ? (i < ticket.getBonusNumberCount())
                        : true; i++) {
                    buffer.append(numberFormat.format(ticket.getBonusAt(i)));
                    if (work ? (i < ticket.getBonusNumberCount() - 1) : false)
                        buffer.append('-');
                }
                buffer.append(']');
            }
            return buffer.toString();
        }

        public boolean isCellEditable(int row, int column) {
            return false;
        }
    }
}
