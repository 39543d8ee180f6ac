package com.cyleno.core.api;

import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.impl.TicketFactoryImpl;

/**
 * Public front for TicketFactoryImpl; every ticket operation is delegated to it.
 */
public class TicketFactory {

    private final TicketFactoryImpl impl;

    TicketFactory(TicketFactoryImpl impl) {
        this.impl = impl;
    }

    /**
     *
     * @return Configuration used for creating tickets.
     */
    public TicketConfig getTicketConfig() {
        return impl.getTicketConfig();
    }

    /**
     * Creates ticket with the given main and bonus numbers and no flags set.
     *
     * @param numbers
     *            list of main numbers.
     * @param bonuses
     *            list of bonus numbers.
     * @return the ticket
     */
    public Ticket createTicket(int[] numbers, int[] bonuses) {
        return createTicket(numbers, bonuses, 0);
    }

    /**
     * Creates ticket with draw date set.
     *
     * @param numbers
     *            list of main numbers.
     * @param bonuses
     *            list of bonus numbers.
     * @return the ticket
     */
    public Ticket createDrawTicket(DrawDate drawDate, int[] numbers, int[] bonuses) {
        // Draw tickets also start with no flags set.
        return impl.createDrawTicket(drawDate, numbers, bonuses, 0);
    }

    /**
     * Creates ticket with the given main and bonus numbers and flags.
     *
     * @param flags
     *            flags of the ticket
     * @return the ticket
     */
    public Ticket createTicket(int[] numbers, int[] bonuses, int flags) {
        return impl.createTicket(numbers, bonuses, flags);
    }

    /**
     * Creates TicketBuffer in order to change individual digits on the ticket
     *
     * @return instance of ticket buffer for this lottery. By default
     *         numbers are set to 0 (each main number is 0, each bonus number is 0). Default flags
     *         will be set to 0 (the ticket will not be tagged and will not be associated with any draw date).
     */
    public TicketBuffer createTicketBuffer() {
        // Flags start at 0; the number arrays come from the implementation.
        return new TicketBuffer(this, impl.createMainNumbers(), impl.createBonusNumbers(), 0);
    }

    /**
     * Creates TicketBuffer in order to change individual digits on the given ticket.
     *
     * @return instance of ticket buffer initialized from the given ticket.
     *
     * @throws IllegalArgumentException if the ticket's main or bonus number count differs from this
     *         factory's {@link TicketConfig}.
     */
    public TicketBuffer createTicketBuffer( Ticket t ) {
        // Only the counts are checked here; this method does not range-check the numbers
        // themselves.
        if ( t.getMainNumberCount() != getTicketConfig().getMainNumberCount()
                || t.getBonusNumberCount() != getTicketConfig().getBonusNumberCount() ) {
            throw new IllegalArgumentException();
        }
        return new TicketBuffer(this, t );
    }

    /**
     * Allocates new {@link TicketBatch} of specified size.
     *
     * @param capacity Maximum number of items batch can hold
     */
    public TicketBatch createTicketBatch(int capacity) throws OutOfMemoryError, IllegalArgumentException {
        // Zero and negative capacities are rejected before the implementation allocates anything.
        if (capacity <= 0) {
            throw new IllegalArgumentException("Invalid batch capacity: " + capacity);
        }
        return impl.createTicketBatch(capacity, this);
    }

    /**
     * Fast way of creating tickets when you know what you are doing.
     */
    Ticket createTicketNoValidation(int[] numbers, int[] bonuses, int flags) {
        // Package-private, so only this package can call it; it goes to
        // impl.createTicketNoValidation instead of impl.createTicket.
        return impl.createTicketNoValidation(numbers, bonuses, flags);
    }

    /**
     * Returns Ticket Factory implementation
     */
    final TicketFactoryImpl getTicketFactoryImpl() {
        return impl;
    }
}
