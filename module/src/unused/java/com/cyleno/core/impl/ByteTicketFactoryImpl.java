/*
 * Builds tickets stored as one byte per number followed by one flags byte, with 255 reserved as
 * the masked value. createTicket checks the number counts and the flags range against the
 * TicketConfig, then delegates to createTicketNoValidation. The byte-level ticket, buffer
 * conversions and batch creation are all carried out through Accessor.DEFAULT.
 */
package com.cyleno.core.impl;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketBatch;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFactory;

/**
 * Ticket factory storing each number in a single byte, plus one byte of flags.
 * The value 255 marks a masked number.
 */
public class ByteTicketFactoryImpl extends TicketFactoryImpl {

    /**
     * 255 cannot be used as a real number, so drawable numbers must fit in 0 to 254. The
     * superclass constructor registers this value with the config.
     */
    public static final int MASKED_NUMBER = 0xff;

    public ByteTicketFactoryImpl(TicketConfig config) {
        super(config);
    }

    @Override
    public Ticket createTicket(int[] main, int[] bonus, int flags) {
        assert null != main;
        assert null != bonus;
        // With assertions disabled, a null array fails here with a NullPointerException instead of
        // at the asserts.
        if (main.length != config.getMainNumberCount()) {
            throw new IllegalArgumentException("Invalid count of main numbers: " + main.length + ", expected count: " + config.getMainNumberCount());
        }
        if (bonus.length != config.getBonusNumberCount()) {
            throw new IllegalArgumentException("Invalid count of bonus numbers: " + bonus.length + ", expected count: " + config.getBonusNumberCount());
        }
        // The flags must fit into the single trailing byte. For example, 256 is rejected and 255
        // is accepted.
        if (flags < 0 || flags > 0xff) {
            throw new IllegalArgumentException("Invalid flags value: " + flags);
        }
        return createTicketNoValidation(main, bonus, flags);
    }

    @Override
    public Ticket createTicketNoValidation(int[] main, int[] bonus, int flags) {
        // The flags are passed as the third argument of createByteTicket. No count or range check
        // happens here, so callers must already hold valid arrays.
        return Accessor.DEFAULT.createByteTicket(main, bonus, flags, config);
    }

    @Override
    public int getTicketByteSize() {
        // One byte per main and bonus number plus one flags byte. For example, 6 main and 2 bonus
        // numbers give 6 + 2 + 1 = 9 bytes per ticket.
        return config.getMainNumberCount() + config.getBonusNumberCount() + 1;
    }

    @Override
    public void fillTicketBuffer(byte[] data, TicketBuffer tb) {
        Accessor.DEFAULT.fillByteTicketBuffer(data, tb);
    }

    @Override
    public void fillRawData(TicketBuffer tb, byte[] data) {
        Accessor.DEFAULT.fillByteRawData(tb, data);
    }

    @Override
    public int getMaskedNumber() {
        return MASKED_NUMBER;
    }

    @Override
    public TicketBatch createTicketBatch(int capacity, TicketFactory factory) {
        return Accessor.DEFAULT.createByteTicketBatch(capacity, factory);
    }
}
