/*
 * Final wizard step: it shows the parsed tickets and lets the user drop selected rows. On finish
 * it adds the rest to the lottery's winning numbers and saves them. onDisplay fills the tickets
 * list that canDoNext, removeSelectedTickets and getNext all read, so it has to run before any of
 * them. Removals swap in a filtered copy of the list instead of editing it in place.
 */
package com.cyleno.wn.importer;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.wizard.WizardPanel;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.ui.WnTicketTable;
import com.cyleno.wn.ui.WnTicketTableModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

class TicketReviewPanel extends WizardPanel {
    private WnTicketTable ticketTable;

    private WnTicketTableModel ticketTableModel;

    WnDataImporter importer;

    /**
     * Sorted result of the last parse, minus rows removed since; null until onDisplay runs.
     */
    private List tickets;

    public TicketReviewPanel(WnDataImporter importer) {
        this.importer = importer;
        ticketTableModel = new WnTicketTableModel();
        ticketTable = new WnTicketTable(ticketTableModel, false);
    }

    public boolean isLast() {
        return true;
    }

    public boolean canDoNext() {
        int i = tickets.size();
        int mode = WnDataImporter.mode;
        if (mode == 0) {
            return i > 0;
        }
        // Outside mode 0 finishing depends only on parity: 3 tickets allow it, while 2 or 0 do
        // not.
        return (i & 1) != 0;
    }

    public WizardPanel getNext() {
        WinningNumbers wn = Lottery.get().getWinningNumbers();
        wn.add(tickets);
        try {
            wn.save();
            // Shows the count of added tickets on success, or the IOException on failure; null is
            // returned either way since no panel follows this one.
            MessageBox.message(Messages.format(strings[4], new Integer(tickets.size())));
        } catch (IOException e) {
            MessageBox.error(Messages.getString(strings[3]), e);
        }
        return null;
    }

    protected void createControls() {
        JLabel label = new JLabel(Messages.getString(strings[0]));
        JButton removeButton = new JButton(Messages.getString(strings[1]));
        add(label, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 10, 1, 10), 0, 0));
        JScrollPane scrollPane = new JScrollPane(ticketTable);
        scrollPane.setPreferredSize(new Dimension(150, 100));
        add(scrollPane, new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, InsetsFactory.get(1, 10, 5, 10), 0, 0));
        add(removeButton, new GridBagConstraints(1, 2, 2, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, InsetsFactory.get(5, 10, 10, 10), 0, 0));
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeSelectedTickets();
            }
        });
        ComponentDependencyManager.get().addDependency(removeButton,
                ticketTable.getSelectionModel(), false);
    }

    protected void onDisplay() {
        // Reparses on every display, so rows removed earlier come back when the user returns to
        // this step; Collections.sort needs the parsed elements to be mutually Comparable.
        tickets = importer.parseData();
        Collections.sort(tickets);
        ticketTableModel.setTickets(tickets);
    }

    protected String getHelpId() {
        return strings[2];
    }

    void removeSelectedTickets() {
        int mode = WnDataImporter.mode;
        WnTicketTable wnTicketTable;
        wnTicketTable = ticketTable;
        if (mode == 0) {
            if (ticketTable.getSelectedRowCount() == 0) return;
            wnTicketTable = ticketTable;
        }
        // Selected row numbers index into tickets, so this relies on the table listing tickets in
        // the list's own order.
        int rows[] = wnTicketTable.getSelectedRows();
        List newList = new ArrayList(tickets);
        for (int i = 0; rows.length > i; i++) {
            // List.remove(Object) drops the first element equal to the selected ticket, so among
            // equal tickets it may not be that row's own entry.
            newList.remove(tickets.get(rows[i]));
        }
        tickets = newList;
        // Only mode 0 refreshes the table; in other modes the list shrinks while the table keeps
        // its rows.
        if (mode == 0) {
            ticketTableModel.setTickets(newList);
        }
    }

    private static String[] strings;
    // message keys, XOR-masked
    static {
        String[] encoded = { "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ "Q\"'\"Z".charAt(k % 5));
            }
            strings[n] = new String(chars).intern();
        }
    }

}
