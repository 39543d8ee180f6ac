/*
 * Searches a draw table for a draw whose numbers match the ticket entered in a draw editor. A
 * search walks the table's view rows after the current one, converting each to a model row to
 * fetch its draw. The view index and date of the first match are reported through ticketFoundAt.
 * Indexes passed to getTicketAt and selectTicketAt are view rows, while getInitialTicket reads
 * model rows directly.
 */
package com.cyleno.wn.ui;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.ui.impl.AbstractFindTicketPanel;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.Rectangle;

import javax.swing.JTable;

public class FindDrawPanel extends AbstractFindTicketPanel {

    private final WinningNumbersImpl wn;
    private final JTable table;
    private final DrawTableModel model;


    public FindDrawPanel(WinningNumbersImpl wn, JTable table, DrawTableModel model, int startIndex)
    {
        // The editor is not read-only, so the numbers to search for can be typed in.
        super(DrawTicketEdit.createTicketEditor(wn, false), null, startIndex);
        this.wn = wn;
        this.table = table;
        this.model = model;
    }

    @Override
    protected void findTicket(Ticket t, int searchFromIndex)
    {
        // A negative index starts at the first row; otherwise the search begins just after the
        // given row, e.g. from 4 it checks rows 5 onward, and reports -1 with a null date when
        // nothing matches.
        int start = searchFromIndex < 0 ? 0 : searchFromIndex + 1;
        DrawDate foundDate = null;
        int foundIndex = -1;

        Draw d;
        int count = table.getRowCount();

        for (int i = start; i < count; i++) {
            // The table may be sorted, so each view row is converted before reading the model.
            int index = table.convertRowIndexToModel(i);
            d = model.getDrawAt(index);
            if (sameNumbers(WinningNumbersImpl.draw2ticket(d), t)) {
                foundDate = d.getDate();
                foundIndex = i;
                break;
            }
        }
        ticketFoundAt(foundIndex, foundDate);
    }

    @Override
    protected Ticket getInitialTicket(int ticketIndex)
    {
        Draw d = null;
        if (ticketIndex >= 0 && ticketIndex < model.getRowCount()) {
            d = model.getDrawAt(ticketIndex);
        } else {
            // An index outside the model falls back to a default draw for the date of model row 0.
            d = wn.createDefaultDraw(
                    model.getDrawDateAt(0)
            );
        }
        return WinningNumbersImpl.draw2ticket(d);
    }

    @Override
    protected Ticket getTicketAt(int ticketIndex)
    {
        if (ticketIndex >= 0 && ticketIndex < table.getRowCount()) {
            return model.getTicketAt(table.convertRowIndexToModel(ticketIndex));
        }
        return null;
    }

    @Override
    protected void selectTicketAt(int ticketIndex)
    {
        table.getSelectionModel().setSelectionInterval(ticketIndex, ticketIndex);
        // Only a real row is scrolled into view.
        if (ticketIndex >= 0) {
            Rectangle rect = table.getCellRect(ticketIndex, 0, true);
            table.scrollRectToVisible(rect);
        }
    }

    private boolean sameNumbers(Ticket t1, Ticket t2)
    {
        // Numbers are compared position by position up to t1's counts, so order matters: 1 5 9
        // matches 1 5 9 but not 5 1 9.
        if (null == t1 || null == t2) return false;
        int count = t1.getMainNumberCount();
        for (int i = 0; i < count; i++) {
            if (t1.getNumberAt(i) != t2.getNumberAt(i)) return false;
        }
        count = t1.getBonusNumberCount();
        for (int i = 0; i < count; i++) {
            if (t1.getBonusAt(i) != t2.getBonusAt(i)) return false;
        }
        return true;
    }

}
