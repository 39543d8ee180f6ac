package com.cyleno.core.api;

import com.cyleno.core.impl.TicketFactoryImpl;

/**
 * Mainly factory for tickets; it can also be asked for the configuration
 * of tickets, their TicketBatches and TicketBuffers.
 * The work is delegated to a TicketFactoryImpl.
 *
 */
public class TicketFactory {

    private final TicketFactoryImpl impl;

    /**
     * Package-private, so instances are created within this package. All work goes to impl.
     */
    TicketFactory(TicketFactoryImpl impl) {
        this.impl = impl;
    }

    public TicketConfig getTicketConfig() {
        return impl.getTicketConfig();
    }

    /**
     * Constructs a ticket.
     * @param numbers Main numbers.
     * @param bonuses Bonus numbers.
     * @return A ticket.
     */
    public Ticket createTicket(int[] numbers, int[] bonuses) {
        // Flags default to 0.
        return createTicket(numbers, bonuses, 0);
    }

    /**
     * Constructs a ticket.
     * @param numbers Main numbers.
     * @param bonuses Bonus numbers.
     * @param flags
     * @return A ticket.
     */
    public Ticket createTicket(int[] numbers, int[] bonuses, int flags) {
        return impl.createTicket(numbers, bonuses, flags);
    }

    /**
     * Creates an empty ticket buffer.
     * @return A ticket buffer.
     */
    public TicketBuffer createTicketBuffer() {
        // Each buffer gets freshly created main and bonus number storage and flags 0.
        return new TicketBuffer(this, impl.createMainNumbers(),
                impl.createBonusNumbers(), 0);
    }

    /**
     * Creates a TicketBuffer, ticket data are taken from <code>t</code>.
     * @param t Buffers will have the same characteristics.
     */
    public TicketBuffer createTicketBuffer(Ticket t) {
        // Only the counts are compared with the config. Number ranges are not checked here.
        if (t.getMainNumberCount() != getTicketConfig().getMainNumberCount()
                || t.getBonusNumberCount() != getTicketConfig().
                getBonusNumberCount()) {
            throw new IllegalArgumentException();
        }
        return new TicketBuffer(this, t);
    }

    /**
     * Creates a ticket batch.
     * @param capacity How many records should the batch keep.
     * @return A batch with the required capacity.
     * @throws OutOfMemoryError
     * @throws IllegalArgumentException If capacity is <=0.
     */
    public TicketBatch createTicketBatch(int capacity) throws OutOfMemoryError,
            IllegalArgumentException {
        // Capacity must be at least 1. The batch itself may still throw OutOfMemoryError.
        if (capacity <= 0) {
            throw new IllegalArgumentException(
                    "Invalid batch capacity: " + capacity);
        }
        return impl.createTicketBatch(capacity, this);
    }

    /**
     * Constructs a ticket without parameter checking.
     * @param numbers
     * @param bonuses
     * @param flags
     * @return A ticket instance.
     */
    Ticket createTicketNoValidation(int[] numbers, int[] bonuses, int flags) {
        // Callers must make sure the numbers already fit the config, since nothing is checked
        // here.
        return impl.createTicketNoValidation(numbers, bonuses, flags);
    }

    /**
     * @return The rest of the factory.
     */
    final TicketFactoryImpl getTicketFactoryImpl() {
        return impl;
    }
}
