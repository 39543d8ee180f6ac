/*
 * Declares the operations this package needs from com.cyleno.core.api, such as building tickets,
 * ticket configs and batches, switching the open lottery and adjusting the window title. Callers
 * do not reach those types directly. They call the abstract methods on the static DEFAULT
 * instance, so an implementation must be stored in DEFAULT before any of them is used. The static
 * block prepares for this by initializing Ticket when Accessor itself is first initialized.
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

import java.util.Map;

/**
 * Bridge through which this package reaches members of com.cyleno.core.api that are not
 * public. Every method is reached through the shared DEFAULT instance.
 */
public abstract class Accessor {

    static {
        // accessor inside com.cyleno.core.api must be loaded properly
        Class c = Ticket.class;
        try {
            // Passing true as the second argument runs Ticket's static initializers, not just
            // loads the class. This happens while Accessor is being initialized, before any caller
            // can read DEFAULT through it.
            Class.forName(c.getName(), true, c.getClassLoader());
        } catch (ClassNotFoundException ex) {
            // The failure is reported only when assertions are enabled. Otherwise the exception is
            // silently ignored and class initialization continues.
            assert false : ex;
        }
    }
    /**
     * This field is public and not final, and every call site reads it at call time. A call made
     * before it is assigned fails with a NullPointerException.
     */
    public static Accessor DEFAULT;

    public abstract Ticket createByteTicket(int[] main, int[] bonus, int hash, TicketConfig ticketConfig);

    public abstract void fillByteTicketBuffer(byte[] data, TicketBuffer tb);

    public abstract void fillByteRawData(TicketBuffer tb, byte[] data);

    public abstract TicketConfig createTicketConfig(int minMain, int maxMain, int mainN, boolean singleMainPool, int[] min, int[] max, String[] pool, Map<String, String> label, boolean sortNumbers);

    public abstract TicketFactory createTicketFactory(TicketFactoryImpl ti);

    public abstract TicketFactoryImpl getTicketFactoryImpl(TicketFactory tf);
    
    public abstract boolean closeLottery();
    
    public abstract boolean closeLotteryNotAWT();

    public abstract boolean setLottery(Lottery lottery);
    
    public abstract boolean setLotteryNotAWT(Lottery lottery);

    public abstract void setMaskedNumber(TicketConfig config, int num);

    public abstract MatchResult createMatchResult(int correctMainCount, String bonusPoolId);

    public abstract TicketBatch createByteTicketBatch(int capacity, TicketFactory factory);
    
    public abstract void setByteTicketBatchPointer(TicketBatch mainDimensionBuffer,int pointer);
    
    public abstract int getByteTicketBatchPointer(TicketBatch mainDimensionBuffer);
    
    public abstract byte[] getByteTicketBatchBuffer(TicketBatch mainDimensionBuffer);
    
    public abstract void maskAndSortTicketNumbers(TicketBatch buffer, TicketSorter s);
    
    public abstract TicketBuffer createTicketBuffer(TicketBatch tb);
    
    public abstract TicketConfig makeBonusAsMain(TicketConfig tc);
    
    public abstract boolean isBonusAsMain(TicketConfig tc);
    
    public abstract boolean isBonusAsMainSupported(TicketConfig tc);
    
    public abstract void adjustMainWindowTitle(LotteryManager lotteryManager);

}
