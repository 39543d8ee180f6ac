package com.cyleno.ui.ticketpanel;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.playslip.PlayslipPrinter;
import com.cyleno.ui.api.NumberHighlightProvider;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;

/**
 * The boxes of a ticket panel grid (one box per number and pool, at a row and column) and the
 * ticket whose numbers are marked on them. Panels are laid out one below the other: the main panel
 * (one per number position when the main numbers have several pools), then one per separate bonus
 * pool.
 */
public class BoxGridModel {

    /** One box: its number, pool and cell. */
    static final class GridBox {
        final int number;
        final String poolId;
        final int row;
        final int column;

        GridBox(int number, String poolId, int row, int column) {
            this.number = number;
            this.poolId = poolId;
            this.row = row;
            this.column = column;
        }
    }

    private final TicketConfig config;
    private final NumberHighlightProvider highlighter;
    private final List<GridBox> boxes = new ArrayList<GridBox>();
    private final ChangeSupport cs = new ChangeSupport(this);
    private int rowCount;
    private int columnCount;
    private Ticket ticket;

    BoxGridModel(TicketConfig config, NumberHighlightProvider highlighter) {
        this.config = config;
        this.highlighter = highlighter;
    }

    /** Adds a panel below the panels added before, leaving one empty row between them. */
    void addPanel(TicketPanelConfig shape, int minNumber, int maxNumber, String poolId) {
        int top = rowCount == 0 ? 0 : rowCount + 1;
        // the walk of the playslip printer
        Point[] cells = PlayslipPrinter.getCells(shape, minNumber, maxNumber);
        for (int number = minNumber; number <= maxNumber; number++) {
            Point cell = cells[number - minNumber];
            boxes.add(new GridBox(number, poolId, top + cell.y, cell.x));
        }
        rowCount = top + shape.getRowCount();
        columnCount = Math.max(columnCount, shape.getColumnCount());
    }

    public void showTicket(Ticket ticket) {
        this.ticket = ticket;
        cs.fireChange();
    }

    void addChangeListener(ChangeListener l) {
        cs.addChangeListener(l);
    }

    List<GridBox> getBoxes() {
        return boxes;
    }

    int getRowCount() {
        return rowCount;
    }

    int getColumnCount() {
        return columnCount;
    }

    /** Whether the shown ticket has the box's number in the box's pool. */
    boolean isMarked(GridBox box) {
        if (null == ticket) {
            return false;
        }
        for (int i = 0; i < ticket.getMainNumberCount(); i++) {
            if (!ticket.isMaskedAt(i) && ticket.getNumberAt(i) == box.number && box.poolId.equals(config.getMainNumberPoolId(i))) {
                return true;
            }
        }
        for (int i = 0; i < ticket.getBonusNumberCount(); i++) {
            if (ticket.getBonusAt(i) == box.number && box.poolId.equals(config.getBonusNumberPoolId(i))) {
                return true;
            }
        }
        return false;
    }

    boolean isHighlighted(GridBox box) {
        return null != highlighter && highlighter.isHighlighted(box.number, box.poolId);
    }
}
