/*
 * Creates tickets whose raw layout uses one byte for each main and bonus number, followed by one
 * byte of flags. The public create methods reject arrays whose lengths differ from the config's
 * counts, and flags outside one byte. Ticket construction, conversion between raw bytes and ticket
 * buffers, and batch creation are all handed to Accessor.DEFAULT, so it must be set before any
 * method here runs.
 */
package com.cyleno.core.impl;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketBatch;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.wn.DrawDate;

/**
 * Ticket factory storing each number of a ticket in one byte,
 * followed by one byte of flags.
 */
public class ByteTicketFactoryImpl extends TicketFactoryImpl {

    /** masked number in the raw-buffer */
    public static final int MASKED_NUMBER = 255;

    public ByteTicketFactoryImpl(final TicketConfig config) {
        super(config);
    }

    /**
     * With a config of 6 main and 1 bonus number, the arrays must have lengths 6 and 1. The null
     * checks run only when assertions are enabled.
     */
    @Override
    public Ticket createTicket(final int[] mainNumbers, final int[] bonusNumbers, final int flags) {
        assert null != mainNumbers;
        assert null != bonusNumbers;
        if (mainNumbers.length != config.getMainNumberCount()) {
            throw new IllegalArgumentException("Invalid count of main numbers: "
                    + mainNumbers.length + ", expected count: " + config.getMainNumberCount());
        }
        if (bonusNumbers.length != config.getBonusNumberCount()) {
            throw new IllegalArgumentException("Invalid count of bonus numbers: "
                    + bonusNumbers.length + ", expected count: " + config.getBonusNumberCount());
        }
        // Flags are stored in a single byte, so only 0 to 255 fits.
        if (flags < 0 || flags > 255) {
            throw new IllegalArgumentException("Invalid flags value: " + flags);
        }
        return createTicketNoValidation(mainNumbers, bonusNumbers, flags);
    }

    /**
     * Runs the same checks as createTicket but passes the draw date straight to the accessor
     * instead of going through createTicketNoValidation.
     */
    @Override
    public Ticket createDrawTicket(final DrawDate drawDate, final int[] mainNumbers, final int[] bonusNumbers, final int flags) {
        assert null != mainNumbers;
        assert null != bonusNumbers;
        if (mainNumbers.length != config.getMainNumberCount()) {
            throw new IllegalArgumentException("Invalid count of main numbers: "
                    + mainNumbers.length + ", expected count: " + config.getMainNumberCount());
        }
        if (bonusNumbers.length != config.getBonusNumberCount()) {
            throw new IllegalArgumentException("Invalid count of bonus numbers: "
                    + bonusNumbers.length + ", expected count: " + config.getBonusNumberCount());
        }
        if (flags < 0 || flags > 255) {
            throw new IllegalArgumentException("Invalid flags value: " + flags);
        }
        return Accessor.DEFAULT.createByteDrawTicket(drawDate, mainNumbers, bonusNumbers, flags, config);
    }


    /**
     * Performs no checks, so the caller must supply arrays of the right lengths and flags within
     * 0..255.
     */
    @Override
    public Ticket createTicketNoValidation(final int[] mainNumbers,
        final int[] bonusNumbers, final int flags) {
        return Accessor.DEFAULT.createByteTicket(mainNumbers, bonusNumbers, flags, config);
    }

    @Override
    public int getTicketByteSize() {
        // One byte per number plus one byte for the flags; 6 main and 1 bonus number give 6 + 1 +
        // 1 = 8 bytes.
        return config.getMainNumberCount() + config.getBonusNumberCount() + 1;
    }
    
    @Override
    public void fillTicketBuffer(final byte rawData[], final TicketBuffer tb) {
        Accessor.DEFAULT.fillByteTicketBuffer(rawData, tb);
    }
    
    @Override
    public void fillRawData(final TicketBuffer tb, final byte rawData[]) {
        Accessor.DEFAULT.fillByteRawData(tb, rawData);
    }

    @Override
    public int getMaskedNumber() {
        // Marks a masked number in the raw buffer, where 255 is the largest value one unsigned
        // byte can hold.
        return MASKED_NUMBER;
    }

    @Override
    public TicketBatch createTicketBatch(final int capacity, final TicketFactory factory) {
        // The given factory is passed on unchanged, and it need not be this instance.
        return Accessor.DEFAULT.createByteTicketBatch(capacity, factory);
    }
}
