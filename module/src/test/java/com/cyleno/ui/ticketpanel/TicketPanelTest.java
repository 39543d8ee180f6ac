/*
 * Checks the grid model behind the ticket panel window. It covers the grid's shape from the test
 * lottery's ticket-panel setup, where each number's box lands for a given ordering, starting
 * corner and number offsets, and which boxes are marked for a shown ticket. The last test builds
 * the panel number selector and reads each button's cell from its GridBagLayout constraints.
 */
package com.cyleno.ui.ticketpanel;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.playslip.PlayslipTestLottery;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.JPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.*;

/**
 * Job D3: the ticket panel window's grid follows the lottery's ticket-panel element and marks the
 * numbers of the shown ticket.
 */
public class TicketPanelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gridMarksTheShownTicket() throws Exception {
        // The playslip test lottery carries a ticket-panel setup of ten columns by five rows in
        // its lookup.
        Lottery lot = PlayslipTestLottery.open(tmp.newFolder());
        TicketPanelSetup setup = lot.getLookup().lookup(TicketPanelSetup.class);
        assertEquals(10, setup.getMainPanelConfig().getColumnCount());
        assertEquals(5, setup.getMainPanelConfig().getRowCount());

        BoxGridModel model = new GridModelFactory().createGridModel(lot.getTicketConfig(), null);
        assertEquals(49, model.getBoxes().size());
        // Boxes are listed by number, so index 11 holds 12. With ten columns it sits at row 11 /
        // 10 = 1 and column 11 % 10 = 1, counted from zero.
        BoxGridModel.GridBox twelve = model.getBoxes().get(11);
        assertEquals(1, twelve.row);
        assertEquals(1, twelve.column);

        TicketBuffer buffer = lot.getTicketFactory().createTicketBuffer();
        System.arraycopy(new int[] {3, 12, 20, 31, 40, 49}, 0, buffer.getMainNumbers(), 0, 6);
        model.showTicket(buffer.toTicket());
        assertTrue(model.isMarked(twelve));
        // Box 1 holds number 2, which the ticket does not contain; showing null then clears the
        // mark on 12.
        assertFalse(model.isMarked(model.getBoxes().get(1)));
        model.showTicket(null);
        assertFalse(model.isMarked(twelve));
    }

    @Test
    public void numbersRunFromTheFirstCornerAndSkipTheirOffsets() throws Exception {
        TicketPanelConfig shape = new TicketPanelConfig(null, 3, 3, TicketPanelConfig.Ordering.rightToLeft,
                TicketPanelConfig.FirstNumberPosition.topRight);
        // Number 3 skips one box before it is placed.
        shape.setNumberOffset(3, 1);
        Lottery lot = PlayslipTestLottery.open(tmp.newFolder());
        BoxGridModel model = new BoxGridModel(lot.getTicketConfig(), null);
        model.addPanel(shape, 1, 4, "main");
        // Filled right to left from the top right corner, 1 and 2 take columns 2 and 1. 3 would
        // take column 0, but its offset pushes it to column 2 of the next row, and 4 follows at
        // column 1.
        int[][] cells = {{0, 2}, {0, 1}, {1, 2}, {1, 1}};
        for (int i = 0; i < 4; i++) {
            assertEquals("row of " + (i + 1), cells[i][0], model.getBoxes().get(i).row);
            assertEquals("column of " + (i + 1), cells[i][1], model.getBoxes().get(i).column);
        }
        // a second panel goes below the first, one row apart
        model.addPanel(shape, 1, 1, "bonus");
        // The first panel fills rows 0 to 2 and row 3 stays empty, so the bonus panel's first box
        // is on row 4.
        assertEquals(4, model.getBoxes().get(4).row);
    }

    @Test
    public void layoutPreviewPutsEachButtonInItsCell() throws Exception {
        Lottery lot = PlayslipTestLottery.open(tmp.newFolder());
        TicketPanelConfig shape = new TicketPanelConfig(3, 17, TicketPanelConfig.Ordering.topToBottom,
                TicketPanelConfig.FirstNumberPosition.topLeft, Collections.singletonMap(1, 1), "main");
        // The grid of buttons is the first child of the selector's component.
        JPanel grid = (JPanel) TicketPanelFactory.createPanelNumberSelector(lot.getTicketConfig(),
                new TicketPanelSetup(shape, new HashMap<String, TicketPanelConfig>()), false).getComponent().getComponent(0);
        GridBagLayout layout = (GridBagLayout) grid.getLayout();
        // 1 skips one box down, 3 starts the second column
        GridBagConstraints one = layout.getConstraints(grid.getComponent(0));
        GridBagConstraints three = layout.getConstraints(grid.getComponent(2));
        assertEquals(0, one.gridx);
        assertEquals(1, one.gridy);
        assertEquals(1, three.gridx);
        assertEquals(0, three.gridy);
    }
}
