/*
 * A Swing ComboBoxModel over a list of WnTicket that the caller owns and that is never copied.
 * Each element is wrapped in a TicketItem, whose label is the formatted numbers joined by dashes,
 * then the text in strings[0], then the short date description. The selection is held as a
 * TicketItem; setSelectedTicket finds the first ticket whose numbers match and selects it. Every
 * listener is told with a CONTENTS_CHANGED event indexed -1. Changes made straight to the list
 * fire no events, so views see them only when they next read the model.
 */
package com.cyleno.wn.ui;

import com.cyleno.ticket.Ticket;
import com.cyleno.wn.WnTicket;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class WnComboBoxModel implements ComboBoxModel {
    /**
     * Equality compares the wrapped tickets, so the fresh wrapper getElementAt builds for a row
     * equals the selected wrapper for the same ticket.
     */
    private static class TicketItem {
        public TicketItem(WnTicket ticket) {
            this.ticket = ticket;
            // The label is built once, so later changes to the ticket do not show in it.
            label = format();
        }

        public String toString() {
            return label;
        }

        public boolean equals(Object obj) {
            return (obj instanceof TicketItem) ? ticket
                    .equals(((TicketItem) obj).ticket) : false;
        }

        protected String format() {
            int len = ticket.getTicketNumberCount();
            // The capacity is an estimate (8 + 3 per number + 10); StringBuffer grows if the date
            // text is longer.
            StringBuffer sb = new StringBuffer(8 + len * 3 + 10); // for Numbers
                                                                  // and dash
            for (int i = 0; i < len; i++) {
                sb.append(numberFormat
                        .format(ticket.getNumberAt(i)));
                // Dashes go only between numbers: with 3 numbers the text is
                // number-dash-number-dash-number, then the date part.
                if (i < len - 1)
                    sb.append('-');
            }
            sb.append(strings[0]);
            sb.append(ticket.getWnDate().getShortDescription());
            return sb.toString();
        }

        private String label;
        protected WnTicket ticket;
        /**
         * One shared format, with its pattern in strings[1], pads or shapes every number the same
         * way in all items.
         */
        private final static NumberFormat numberFormat = new DecimalFormat(
                strings[1]);
    }

    public WnComboBoxModel(List tickets) {
        this.tickets = tickets;
        listeners = new ArrayList();
    }

    public Object getElementAt(int index) {
        WnTicket wnt = (WnTicket) tickets.get(index);
        // Builds a new wrapper on each call; nothing is cached.
        return new TicketItem(wnt);
    }

    public void addListDataListener(ListDataListener l) {
        listeners.add(l);
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    public int getSize() {
        return tickets.size();
    }

    public void removeListDataListener(ListDataListener l) {
        listeners.remove(l);
    }

    public void setSelectedItem(Object anItem) {
        // Takes a WnTicket, which is wrapped, or a TicketItem; any other non-null type raises
        // ClassCastException, and null clears the selection.
        selectedItem = (anItem instanceof WnTicket) ? new TicketItem(
                (WnTicket) anItem) : (TicketItem) anItem;
        for (int i = 0; i < listeners.size(); i++)
            ((ListDataListener) listeners.get(i)).contentsChanged(new ListDataEvent(
                    this, ListDataEvent.CONTENTS_CHANGED, -1, -1));
    }

    public void setSelectedTicket(Ticket ticket) {
        for (int i = 0; i < tickets.size(); i++) {
            Ticket wnt = (Ticket) tickets.get(i);
            boolean found = true;
            // Compares only the first ticket.getTicketNumberCount() numbers, position by position;
            // a ticket with no numbers matches the first entry.
            for (int j = 0; j < ticket.getTicketNumberCount(); j++)
                if (ticket.getNumberAt(j) != wnt.getNumberAt(j)) {
                    found = false;
                    break;
                }

            // The first match wins; if none matches, the selection stays as it was and no event
            // fires.
            if (found) {
                setSelectedItem(wnt);
                return;
            }
        }

    }

    public WnTicket getSelectedTicket() {
        // Null when nothing has been selected.
        return selectedItem != null ? selectedItem.ticket : null;
    }

    private TicketItem selectedItem;
    ArrayList listeners;
    /**
     * The caller's list itself, read live by getSize and getElementAt.
     */
    List tickets;

    private static String[] strings = {
            decode(""),
            decode(""),
    };

    /** Reverses the XOR mask applied to the string constants. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 98;
                break;
            case 1:
                mask = 114;
                break;
            case 2:
                mask = 119;
                break;
            case 3:
                mask = 4;
                break;
            default:
                mask = 66;
                break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
