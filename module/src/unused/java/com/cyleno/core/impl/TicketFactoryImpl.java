/*
 * Shared base for ticket factories. It caches the main and bonus counts from a TicketConfig, hands
 * out correctly sized number arrays, and registers the subclass's masked number with the config at
 * construction. Subclasses supply the storage format: ticket and batch creation, the size in
 * bytes, conversion between TicketBuffer and raw bytes, and the masked value.
 */
package com.cyleno.core.impl;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketBatch;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFactory;

public abstract class TicketFactoryImpl {

    /**
     * A single zero-length array is handed out for every config without bonus numbers, so no new
     * empty array is allocated per call.
     */
    private static final int[] EMPTY = new int[0];

    // fields
    protected final TicketConfig config;
    protected final int mainCount;
    protected final int bonusCount;

    /** Initializes the factory and registers its masked number with the config. */
    public TicketFactoryImpl(TicketConfig config) {
        this.config = config;
        this.mainCount = config.getMainNumberCount();
        this.bonusCount = config.getBonusNumberCount();
        // getMaskedNumber is called from this constructor before any subclass fields are
        // initialized. An override must therefore return a value that does not depend on its own
        // instance fields, as the constant in ByteTicketFactoryImpl does.
        Accessor.DEFAULT.setMaskedNumber(this.config, this.getMaskedNumber());
    }

    public abstract Ticket createTicket(int[] main, int[] bonus, int flags);
    
    public abstract TicketBatch createTicketBatch(int capacity, TicketFactory factory) throws OutOfMemoryError;

    public abstract Ticket createTicketNoValidation(int[] main, int[] bonus, int flags);
    
    public final int[] createMainNumbers() {
        return new int[this.mainCount];
    }

    /**
     * A count of zero or less returns the shared EMPTY array instead of a new one.
     */
    public final int[] createBonusNumbers() {
        if (bonusCount > 0) {
            return new int[this.bonusCount];
        }
        return EMPTY;
    }

    public final TicketConfig getTicketConfig() {
        return config;
    }

    public abstract int getTicketByteSize();

    public abstract void fillTicketBuffer(byte[] data, TicketBuffer tb);

    public abstract void fillRawData(TicketBuffer tb, byte[] data);

    public abstract int getMaskedNumber();
    
}
