package com.cyleno.core.api;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Lookup;
import org.openide.util.Parameters;

/**
 * Sorts a ticket according to some sorting criterion.
 * 
 */
public abstract class TicketSorter {

    /**
     * Created on first request. It returns tickets unchanged and leaves buffers untouched.
     */
    private static TicketSorter NO_SORT;

    /**
     * @return Sorter instance which preserves the order of original numbers.
     */
    public static TicketSorter getNoSortInstance() {
        if (null == NO_SORT) {
            NO_SORT = new TicketSorter() {

                @Override
                public Ticket sort(Ticket ticket) {
                    // Null is still rejected even though nothing is sorted.
                    Parameters.notNull("ticket", ticket);
                    return ticket;
                }

                @Override
                public void sort(TicketBuffer buffer) {
                }
            };
        }
        return NO_SORT;
    }

    /**
     * Sorts main numbers of <code>ticket</code>.
     * @param ticket An non-null ticket.
     * @return A Ticket containing the same bonus numbers as <code>ticket</code>
     * and containing a sorted variant of <code>ticket</code>'s main number.
     */
    public abstract Ticket sort(Ticket ticket);

    /**
     * Sorts main numbers of an ticket held by <code>buffer</code>.
     * @param buffer A non-null buffer.
     */
    public abstract void sort(TicketBuffer buffer);
    
    /**
     * Returns null when no factory is registered. The no-sort instance is used only when a factory
     * exists but throws or returns null.
     */
    public static TicketSorter createDefault() {
        TicketSorter res = null;
        Factory f = Lottery.getCurrent().getLookup().lookup(Factory.class);
        if (null == f)
            Logger.getLogger(TicketValidator.class.getName()).log(Level.WARNING,
                    "No TicketSorter factory found.");
        else {
            try {
                res = f.createSorter(Lottery.getCurrent().getLookup());
            } catch (UnsupportedLotteryException ex) {
                Logger.getLogger(TicketValidator.class.getName()).log(Level.WARNING,
                        null, ex);
            }
            if (null == res)
                res = getNoSortInstance();
        }
        return res;
    }
    
    public interface Factory {
        /**
         * Creates a sorter instance.
         * @param lookup
         * @return A sorter instance.
         * @throws UnsupportedLotteryException if the sorting criterion
         * does not make sense for the currently selected lottery.
         */
        TicketSorter createSorter(Lookup lookup) 
                throws UnsupportedLotteryException;
    }
}
