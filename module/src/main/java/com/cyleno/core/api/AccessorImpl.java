/*
 * Implements the abstract Accessor so code in other packages can reach package-private members of
 * the api package. Nearly every method is a one-line forward to a ticket, config, batch, match
 * result or the default LotteryManager. Batch methods cast to ByteTicketBatch so callers can read
 * or move the raw write pointer and reach the backing byte array. createDrawFactory builds a
 * ByteTicketFactoryImpl for the draw config, wraps it in a TicketFactory and passes it to
 * WnAccessor.DEFAULT.
 */
package com.cyleno.core.api;

import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFactory;
import com.cyleno.core.impl.Accessor;
import com.cyleno.core.impl.ByteTicketFactoryImpl;
import com.cyleno.core.impl.TicketFactoryImpl;
import com.cyleno.core.impl.WnAccessor;

import java.util.Map;

/**
 * Default Accessor implementation class.
 */
class AccessorImpl extends Accessor {
    
    /**
     * Builds a new row of length mains + bonuses + 1 and keeps only the low 8 bits of each value,
     * so 300 is stored as 44.
     */
    public Ticket createByteTicket(int[] mainNumbers, int[] bonuses, int flags, TicketConfig config) {
        return ByteTicket.createFrom(mainNumbers, bonuses, flags, config);
    }

    @Override
    public Ticket createByteDrawTicket(DrawDate drawDate, int[] mainNumbers, int[] bonuses, int flags, TicketConfig config) {
        // Same row building as createByteTicket, but the resulting ticket also carries the given
        // draw date.
        return ByteTicket.createFrom(mainNumbers, bonuses, flags, config, drawDate);
    }

    /**
     * Throws IllegalArgumentException unless rawData.length equals the buffer's main count + bonus
     * count + 1, and writes nothing into the buffer in that case.
     */
    public void fillByteTicketBuffer(byte[] rawData, TicketBuffer tb) {
        ByteTicket.fillTicketBuffer(rawData, tb);
    }

    /**
     * Uses the same length check as fillByteTicketBuffer, with the buffer's numbers and flags
     * written into rawData.
     */
    public void fillByteRawData(TicketBuffer tb, byte[] rawData) {
        ByteTicket.fillRawData(tb, rawData);
    }
    
    public TicketConfig createTicketConfig(int minMainNumber, int maxMainNumber,
            int mainCount, boolean singleMainPool, 
            int[] minBonusNumbers, int[] maxBonusNumbers, String[] bonusPools,
            Map<String,String> bonusLabels, boolean numbersAreSorted, boolean isDrawConfig) {
        
        return new TicketConfig(minMainNumber,
                              maxMainNumber, mainCount, singleMainPool,
                              minBonusNumbers, maxBonusNumbers, bonusPools, 
                              bonusLabels, numbersAreSorted, isDrawConfig);
    }  
 
    public TicketFactory createTicketFactory (TicketFactoryImpl proxy) {
        return new TicketFactory (proxy);
    }
    
    public TicketFactoryImpl getTicketFactoryImpl(TicketFactory factory) {
        return factory.getTicketFactoryImpl();
    }
    
    public boolean closeLottery() {
        return LotteryManager.getDefault().closeLottery();
    }
   
   /**
    * Changes the given config object itself rather than returning a new one.
    */
   public void setMaskedNumber (TicketConfig config, int maskedNumber) {
        config.setMaskedNumber(maskedNumber);
   }
   
   public boolean setLottery  (Lottery lot) {
        return LotteryManager.getDefault().setCurrentLottery(lot);
   }
   
   public boolean setLotteryNotAWT  (Lottery lot) {
        // Calls the underscore-prefixed _setCurrentLottery on the manager instead of
        // setCurrentLottery.
        return LotteryManager.getDefault()._setCurrentLottery(lot);
   }
    
   public MatchResult createMatchResult (int orderingIndex, String str) {
       return MatchResult.create (orderingIndex, str);
   }
   
   public MatchResult createMatchResult (int orderingIndex, int matchListSize, String str) {
       return MatchResult.create (orderingIndex, matchListSize, str);
   }

    @Override
    public TicketBatch createByteTicketBatch(int capacity, TicketFactory ticketFactory) {
        return new ByteTicketBatch(capacity, ticketFactory);
    }

    /**
     * Throws ClassCastException for any batch that is not a ByteTicketBatch. The pointer is a byte
     * offset, not a ticket count: with 8-byte tickets, a pointer of 24 means 3 tickets.
     */
    @Override
    public void setByteTicketBatchPointer(TicketBatch batch, int pointer) {
        ((ByteTicketBatch)(batch)).setPointer(pointer);
    }

    @Override
    public int getByteTicketBatchPointer(TicketBatch batch) {
        return ((ByteTicketBatch)(batch)).getPointer();
    }

    @Override
    public byte[] getByteTicketBatchBuffer(TicketBatch batch) {
        // Returns the batch's own array, so writes to it change the stored tickets.
        return ((ByteTicketBatch)(batch)).getByteBuffer();
    }

    @Override
    public void maskAndSortTicketNumbers(TicketBatch batch, TicketSorter ticketSorter) {
        batch.maskAndSortTicketNumbers(ticketSorter);
    }

    @Override
    public TicketBuffer createTicketBuffer(TicketBatch batch) {
        return batch.createTicketBuffer();
    }

    @Override
    public boolean closeLotteryNotAWT() {
        // Calls the underscore-prefixed _closeLottery rather than closeLottery.
        return LotteryManager.getDefault()._closeLottery();
    }    

    @Override
    public TicketConfig makeBonusAsMain (TicketConfig ticketConfig) {
        return ticketConfig.makeBonusAsMain();
    }

    @Override
    public boolean isBonusAsMain(TicketConfig ticketConfig) {
        return ticketConfig.isBonusAsMain();
    }

    @Override
    public boolean isBonusAsMainSupported(TicketConfig ticketConfig) {
        return ticketConfig.isBonusAsMainSupported();
    }

    @Override
    public void adjustMainWindowTitle(LotteryManager lm) {
        lm.adjustMainWindowTitle();
    }

    public int toIndex (MatchResult match) {
        return match.toIndex();
    }
    
    @Override
    public DrawFactory createDrawFactory(TicketConfig drawConfig) {
        // The draw config drives a byte-based factory, so draws produced through WnAccessor use
        // the ByteTicket row layout.
        TicketFactoryImpl factoryImpl = new ByteTicketFactoryImpl(drawConfig);
        return WnAccessor.DEFAULT.createDrawFactory(
                new TicketFactory(factoryImpl));
    }

    @Override
    public DrawDate getAssociatedDrawDate(Ticket t) {
        return t.getAssociatedDrawDate();
    }
    
}
