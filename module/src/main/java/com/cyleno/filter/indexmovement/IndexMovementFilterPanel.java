/*
 * Swing panel that edits the filter's settings: a combo box of winning-number tickets that picks
 * the reference, plus fields for the minimum and maximum allowed distance. createControls must run
 * first, because it creates ticketModel, which buildTicketFilter, useParameters and fillParameters
 * all read. useParameters and fillParameters copy values between the controls and an
 * IndexMovementFilterParameters object. buildTicketFilter builds an IndexMovementTicketFilter
 * straight from the current control values. That filter measures distance as a fraction of the
 * total number of combinations.
 */
package com.cyleno.filter.indexmovement;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ticket.Ticket;
import com.cyleno.ui.util.FloatNumberTextField;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.wn.WnTicket;
import com.cyleno.wn.ui.WnComboBoxModel;

import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class IndexMovementFilterPanel extends AbstractFilterPanel {

    FloatNumberTextField minField = new FloatNumberTextField();
    FloatNumberTextField maxField = new FloatNumberTextField();
    /**
     * Stays null until createControls builds it from the winning-number tickets.
     */
    WnComboBoxModel ticketModel;

    /**
     * The indexes are used as follows: 0 is the title, 1 the ticket label, 2 the maximum label, 3
     * the minimum label, 4 and 5 are validation messages, and 6 is the help id.
     */
    private static String messageKeys[] = new String[] {
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern(),
        "".intern()
    };

    /** {@inheritDoc} */
    public String getTitle() {
        return Messages.getString(messageKeys[0]);
    }

    /** {@inheritDoc} */
    public void createControls(JPanel container) {
        JLabel idMinLabel = new JLabel(Messages.getString(messageKeys[3]));
        JLabel idMaxLabel = new JLabel(Messages.getString(messageKeys[2]));
        minField.setColumns(5);
        // These starting values match the defaults in IndexMovementFilterParameters, so a new
        // panel and new parameters agree.
        minField.setValue(0.01);
        maxField.setColumns(5);
        maxField.setValue(0.5);
        List tickets = Lottery.get().getWinningNumbers().getTickets();
        ticketModel = new WnComboBoxModel(tickets);
        // Preselects the first winning ticket. With an empty ticket list, get(0) throws
        // IndexOutOfBoundsException.
        ticketModel.setSelectedItem(tickets.get(0));
        JComboBox sr = new JComboBox(ticketModel);
        // The grid has the ticket label and the combo box spanning three columns in rows 0 and 1.
        // Rows 2 and 3 put each label in column 0 and its field in column 1.
        container.add(new JLabel(Messages.getString(messageKeys[1])), new GridBagConstraints(0, 0, 3, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(10, 10, 1, 10), 0, 0));
        container.add(sr, new GridBagConstraints(0, 1, 3, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(1, 10, 5, 10), 0, 0));
        container.add(idMinLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(10, 10, 1, 1), 0, 0));
        container.add(idMaxLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(1, 10, 10, 1), 0, 0));
        container.add(minField, new GridBagConstraints(1, 2, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 1, 1, 10), 0, 0));
        container.add(maxField, new GridBagConstraints(1, 3, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(1, 1, 10, 10), 0, 0));
        remember(minField);
        remember(maxField);
        if (IndexMovementFilterParameters.alternate) {
            ++Messages.messageCount;
        }
    }

    /** {@inheritDoc} */
    public TicketFilter buildTicketFilter(boolean save) {
        WnTicket ticket = ticketModel.getSelectedTicket();
        // The buffer is sized to the selected ticket's number count and passed to getNumbers. Its
        // result becomes the reference numbers.
        int numbers[] = new int[ticket.getTicketNumberCount()];
        return new IndexMovementTicketFilter(ticket.getNumbers(numbers), minField.getValue(), maxField.getValue());
    }

    /** {@inheritDoc} */
    protected boolean validateControls() {
        if (IndexMovementFilterParameters.alternate) {
            return minField.isValidNumber();
        }
        // Rejects input that does not parse or is negative, and shows the first validation
        // message.
        if (!minField.isValidNumber() || !maxField.isValidNumber()
                || minField.getValue() < 0 || maxField.getValue() < 0) {
            MessageBox.message(Messages.getString(messageKeys[4]));
            return false;
        }
        // Catches a reversed range, such as min 0.3 with max 0.1, with the second message.
        if (maxField.getValue() < minField.getValue()) {
            MessageBox.message(Messages.getString(messageKeys[5]));
            return false;
        }
        return true;
    }

    /** {@inheritDoc} */
    public String getHelpId() {
        return messageKeys[6];
    }

    /** {@inheritDoc} */
    public void useParameters(FilterParameters parameters) {
        IndexMovementFilterParameters params = (IndexMovementFilterParameters) parameters;
        minField.setValue(params.getMin());
        maxField.setValue(params.getMax());
        // Wraps the saved numbers in a new ticket from the lottery so the combo box can select the
        // matching entry.
        Ticket ticket = Lottery.get().createTicket();
        ticket.setNumbers(params.getTicketNumbers());
        ticketModel.setSelectedTicket(ticket);
    }

    /** {@inheritDoc} */
    public void fillParameters(FilterParameters parameters) {
        IndexMovementFilterParameters params = (IndexMovementFilterParameters) parameters;
        params.setMin(minField.getValue());
        params.setMax(maxField.getValue());
        Ticket ticket = ticketModel.getSelectedTicket();
        // Stores the selected ticket's numbers in a new array sized to that ticket.
        params.setTicketNumbers(ticket.getNumbers(new int[ticket.getTicketNumberCount()]));
    }

}
