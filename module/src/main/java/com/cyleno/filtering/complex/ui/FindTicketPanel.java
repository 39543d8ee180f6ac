/*
 * Asks the user for numbers, then searches the ticket table for the next row whose ticket contains
 * all of them, wrapping around, and selects and scrolls to that row. If no row matches, it shows a
 * message with the numbers and the file's ticket count.
 */
package com.cyleno.filtering.complex.ui;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.ui.impl.TicketTable;

import java.util.Arrays;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

/**
 * Finds the next accepted ticket holding the numbers the user types, starting after the selected
 * row, and selects it.
 */
class FindTicketPanel {

    private final TicketTable table;
    private final TicketFileDescriptor file;
    /**
     * The row the search continues after; it is itself checked last.
     */
    private final int startRow;

    FindTicketPanel(TicketTable table, TicketFileDescriptor file, int startRow) {
        this.table = table;
        this.file = file;
        this.startRow = startRow;
    }

    void showDialog() {
        NotifyDescriptor.InputLine input = new NotifyDescriptor.InputLine(
                NbBundle.getMessage(FindTicketPanel.class, "Lbl_FindNumbers"),
                NbBundle.getMessage(FindTicketPanel.class, "Title_FindTicket"));
        if (NotifyDescriptor.OK_OPTION != DialogDisplayer.getDefault().notify(input)) {
            return;
        }
        int[] numbers;
        try {
            // Numbers may be separated by whitespace, commas or semicolons, so "1, 2;3" gives 1,
            // 2, 3. Empty or non-numeric input fails parseInt and closes the search silently.
            String[] parts = input.getInputText().trim().split("[\\s,;]+");
            numbers = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                numbers[i] = Integer.parseInt(parts[i]);
            }
        } catch (NumberFormatException nfE) {
            return;
        }
        int rows = table.getRowCount();
        // With startRow 5 and 10 rows, rows 6..9 and then 0..5 are checked, so each row is visited
        // once. An empty table skips the loop and shows the not-found message.
        for (int k = 1; k <= rows; k++) {
            int row = (startRow + k) % rows;
            Ticket t = table.getTicketAt(row);
            if (null != t && contains(t, numbers)) {
                table.getSelectionModel().setSelectionInterval(row, row);
                table.scrollRectToVisible(table.getCellRect(row, 0, true));
                return;
            }
        }
        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                NbBundle.getMessage(FindTicketPanel.class, "Msg_TicketNotFound", Arrays.toString(numbers), file.getTicketCount())));
    }

    /**
     * Each typed number must appear among the ticket's main numbers, positions 0 to
     * getMainNumberCount()-1. A repeated number like "5 5" matches a ticket holding 5 once.
     */
    private static boolean contains(Ticket t, int[] numbers) {
        for (int n : numbers) {
            boolean found = false;
            for (int i = 0; i < t.getMainNumberCount() && !found; i++) {
                found = t.getNumberAt(i) == n;
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
