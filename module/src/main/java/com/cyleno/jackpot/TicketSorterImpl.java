/*
 * Sorts a ticket's main numbers in ascending order while masked positions keep their values, and
 * also sorts the bonus numbers when there are two or more. sort(Ticket) copies the ticket into a
 * buffer from the factory, sorts the buffer in place and builds a new ticket from it.
 */
package com.cyleno.jackpot;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.TicketSorter;

import java.util.Arrays;

public class TicketSorterImpl extends TicketSorter {

    protected final TicketFactory factory;

    protected final TicketConfig config;

    /**
     * A scratch array reused by every call; sortMainNumbers locks on it so that concurrent sorts
     * do not mix their contents.
     */
    private final int[] numbers;

    private final boolean sortBonus;

    public TicketSorterImpl (TicketFactory factory) {
        this.factory = factory;
        config = factory.getTicketConfig();
        numbers = new int[config.getMainNumberCount()];
        sortBonus = config.getBonusNumberCount() > 1;
    }

    @Override
    public Ticket sort(Ticket t) {
        TicketBuffer tb = factory.createTicketBuffer(t);
        sort(tb);
        return tb.toTicket();
    }

    @Override
    public void sort(TicketBuffer tb) {
        sortMainNumbers(tb);
        if (sortBonus) {
            Arrays.sort(tb.getBonusNumbers());
        }
    }

    protected final void sortMainNumbers(TicketBuffer tb) {
        synchronized(numbers) {
            // masked positions keep their place; only unmasked numbers are sorted
            Arrays.fill(numbers, Integer.MAX_VALUE);
            int position = 0;
            for (int i = 0; i < numbers.length; i++) {
                if (!tb.isMaskedAt(i)) {
                    numbers[position++] = tb.getMainNumbers()[i];
                }
            }
            Arrays.sort(numbers);
            position = 0;
            for (int i = 0; i < tb.getMainNumbers().length; i++) {
                if (!tb.isMaskedAt(i)) {
                    tb.getMainNumbers()[i] = numbers[position++];
                }
            }
        }
    }
}
