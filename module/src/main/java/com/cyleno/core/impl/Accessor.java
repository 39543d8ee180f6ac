/*
 * Defines the bridge through which the implementation package reaches operations of the API that
 * are not public. Implementation classes call the matching method on the single shared instance
 * held in DEFAULT to build tickets, configs, match results, batches and draw factories, and to
 * convert between raw bytes and ticket buffers. Before any of those calls, DEFAULT must hold an
 * instance, so the static block loads and initializes the Ticket class when Accessor itself is
 * initialized.
 */
package com.cyleno.core.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryManager;
import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketBatch;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFactory;

import java.util.Map;

/**
 * Gives the implementation package access to non-public parts of the API.
 * @see Accessor#DEFAULT
 */
public abstract class Accessor {
    
    /**
     * Null until assigned from outside this class; any call through it before then throws
     * NullPointerException.
     */
    public static Accessor DEFAULT;

    static {
        // this initializes the Ticket class -> the Accessor.DEFAULT gets initialized
        Class c = Ticket.class;
        try {
            // Passing true for initialization is required, because evaluating Ticket.class alone
            // does not run Ticket's static initializers.
            Class.forName(c.getName(), true, c.getClassLoader());
        } catch (final ClassNotFoundException ex) {
            // Only reports the failure when assertions are enabled; otherwise the exception is
            // dropped and DEFAULT may stay null.
            assert false : ex;
        }
    }
    
    /**
     * ByteTicketFactoryImpl calls this after checking the number counts and that flags fit in
     * 0..255.
     */
    public abstract Ticket createByteTicket(final int[] mainNumbers,
            final int[] bonusNumbers, final int flags, final TicketConfig config);

    /**
     * Same contract as createByteTicket, plus the draw date the ticket belongs to.
     */
    public abstract Ticket createByteDrawTicket(final DrawDate drawDate,
            final int[] mainNumbers, final int[] bonusNumbers, final int flags,
            final TicketConfig config);

    /**
     * Converts in the opposite direction from fillByteRawData, from raw bytes into the ticket
     * buffer.
     */
    public abstract void fillByteTicketBuffer(final byte[] rawData,
            final TicketBuffer tb);

    public abstract void fillByteRawData(final TicketBuffer tb,
            final byte[] rawData);

    /**
     * The loader passes values read from the XML, with one entry in bonusMin, bonusMax and
     * bonusPool per bonus number.
     */
    public abstract TicketConfig createTicketConfig(final int mainMin,
            final int mainMax, final int mainChoose, final boolean singlePool,
            final int[] bonusMin, final int[] bonusMax,
            final String[] bonusPool, final Map<String, String> bonusLabels,
            final boolean ordered, final boolean isDrawConfig);

    public abstract TicketFactory createTicketFactory(final TicketFactoryImpl factory);

    public abstract TicketFactoryImpl getTicketFactoryImpl(final TicketFactory factory);

    public abstract boolean closeLottery();

    public abstract boolean closeLotteryNotAWT();

    public abstract boolean setLottery(final Lottery lottery);
    /**
     * Sets the lottery outside the AWT dispatch thread.
     */
    public abstract boolean setLotteryNotAWT(final Lottery lottery);

    public abstract void setMaskedNumber(final TicketConfig config, final int maskedNumber);

    public abstract MatchResult createMatchResult(final int mainMatch, final String win);

    public abstract MatchResult createMatchResult(final int mainMatch, final int bonusMatch, final String win);

    public abstract int getByteTicketBatchPointer(final TicketBatch batch);
    
    public abstract TicketBatch createByteTicketBatch(final int capacity, final TicketFactory factory);
    
    public abstract void setByteTicketBatchPointer(final TicketBatch batch, final int pos);

    public abstract byte[] getByteTicketBatchBuffer(final TicketBatch batch);
    
    public abstract void maskAndSortTicketNumbers(final TicketBatch batch, final TicketSorter sorter);
    
    public abstract TicketBuffer createTicketBuffer(final TicketBatch batch);
    
    /**
     * The loader applies this to a lottery's draw config when it derives a lottery that treats
     * bonus numbers as main numbers.
     */
    public abstract TicketConfig makeBonusAsMain(final TicketConfig config);
    
    public abstract boolean isBonusAsMain(final TicketConfig config);

    public abstract boolean isBonusAsMainSupported(final TicketConfig config);
    
    public abstract void adjustMainWindowTitle(final LotteryManager lm);
    
    public abstract int toIndex(final MatchResult wr);
    
    public abstract DrawFactory createDrawFactory(final TicketConfig drawConf);
    
    public abstract DrawDate getAssociatedDrawDate(final Ticket t);
}
