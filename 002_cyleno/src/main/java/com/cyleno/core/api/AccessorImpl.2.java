package com.cyleno.core.api;

import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFactory;
import com.cyleno.core.impl.Accessor;
import com.cyleno.core.impl.ByteTicketFactoryImpl;
import com.cyleno.core.impl.TicketFactoryImpl;
import com.cyleno.core.impl.WnAccessor;

import java.util.Map;

/**
 * Bridge that lets the impl package reach members of this API package it cannot see, such as
 * ByteTicket and the underscore methods of LotteryManager; every method only delegates.
 */
class AccessorImpl extends Accessor {

    @Override
    public Ticket createByteTicket(int[] mainNumbers,
        int[] bonusNumbers,
        int flags,
        TicketConfig config) {
        return ByteTicket.createFrom(mainNumbers, bonusNumbers, flags, config);
    }

    @Override
    public Ticket createByteDrawTicket(DrawDate drawDate, 
                                       int[] mainNumbers, 
                                       int[] bonusNumbers, 
                                       int flags, 
                                       TicketConfig config) {
        // The draw date travels with the ticket and is read back through getAssociatedDrawDate.
        return ByteTicket.createFrom(mainNumbers, bonusNumbers, flags, config, drawDate);
    }

    @Override
    public void fillByteTicketBuffer(byte[] rawData, TicketBuffer tb) {
        ByteTicket.fillTicketBuffer(rawData, tb);
    }

    @Override
    public void fillByteRawData(TicketBuffer tb, byte[] rawData) {
        ByteTicket.fillRawData(tb, rawData);
    }

    @Override
    public TicketConfig createTicketConfig(int minMainNumber, 
                                           int maxMainNumber, 
                                           int mainNumberCount, 
                                           boolean sameMainNumberPool, 
                                           int[] minBonusNumbers, 
                                           int[] maxBonusNumbers, 
                                           String[] bonusNumberPoolNames, 
                                           Map<String, String> bonusNumberPoolDisplayNames,
                                           boolean numbersAreSorted,
                                           boolean isDrawConfig) {
        return new TicketConfig(minMainNumber, 
                                maxMainNumber, 
                                mainNumberCount, 
                                sameMainNumberPool, 
                                minBonusNumbers, 
                                maxBonusNumbers, 
                                bonusNumberPoolNames, 
                                bonusNumberPoolDisplayNames,
                                numbersAreSorted,
                                isDrawConfig);
    }

    @Override
    public TicketFactory createTicketFactory(TicketFactoryImpl proxy) {
        return new TicketFactory(proxy);
    }

    @Override
    public TicketFactoryImpl getTicketFactoryImpl(TicketFactory factory) {
        return factory.getTicketFactoryImpl();
    }

    @Override
    public boolean closeLottery() {
        return LotteryManager.getDefault().closeLottery();
    }

    @Override
    public void setMaskedNumber(TicketConfig config, int maskedNumber) {
        config.setMaskedNumber(maskedNumber);
    }

    @Override
    public boolean setLottery(Lottery lot) {
        return LotteryManager.getDefault().setCurrentLottery(lot);
    }

    /**
     * Unlike setLottery, this does not check for the event dispatch thread; the switch runs on
     * whatever thread calls it.
     */
    @Override
    public boolean setLotteryNotAWT(Lottery lot) {
        return LotteryManager.getDefault()._setCurrentLottery(lot);
    }

    @Override
    public MatchResult createMatchResult(int resultIndex, 
                                         String tag) {
        return MatchResult.create(resultIndex, tag);
    }

    @Override
    public MatchResult createMatchResult(int bonusBasedIndex, 
                                            int lowestOrderBonusNumberPoolCount, 
                                            String repBonusNameWithNum) {
        return MatchResult.create(bonusBasedIndex, lowestOrderBonusNumberPoolCount, repBonusNameWithNum);
    }

    @Override
    public TicketBatch createByteTicketBatch(int bufferCapacity,
                                             TicketFactory factory) {
        return new ByteTicketBatch(bufferCapacity, factory);
    }

    /**
     * This and the next two methods cast, so they throw ClassCastException unless the batch came
     * from createByteTicketBatch.
     */
    @Override
    public void setByteTicketBatchPointer(TicketBatch batch, 
                                          int pointer) {
        ((ByteTicketBatch) batch).setPointer(pointer);
    }

    @Override
    public int getByteTicketBatchPointer(TicketBatch batch) {
        return ((ByteTicketBatch) batch).getPointer();
    }

    @Override
    public byte[] getByteTicketBatchBuffer(TicketBatch batch) {
        return ((ByteTicketBatch) batch).getByteBuffer();
    }

    @Override
    public void maskAndSortTicketNumbers(TicketBatch batch, TicketSorter sorter) {
        batch.maskAndSortTicketNumbers(sorter);
    }

    @Override
    public TicketBuffer createTicketBuffer(TicketBatch batch) {
        return batch.createTicketBuffer();
    }

    /**
     * Closing counterpart of setLotteryNotAWT, with no event dispatch thread check.
     */
    @Override
    public boolean closeLotteryNotAWT() {
        return LotteryManager.getDefault()._closeLottery();
    }

    @Override
    public TicketConfig makeBonusAsMain(TicketConfig tc) {
        return tc.makeBonusAsMain();
    }

    @Override
    public boolean isBonusAsMain(TicketConfig tc) {
        return tc.isBonusAsMain();
    }

    @Override
    public boolean isBonusAsMainSupported(TicketConfig tc) {
        return tc.isBonusAsMainSupported();
    }

    @Override
    public void adjustMainWindowTitle(LotteryManager lm) {
        lm.adjustMainWindowTitle();
    }

    @Override
    public int toIndex(MatchResult match) {
        return match.toIndex();
    }


    /**
     * Draw factories built here are always byte based, whatever factory the lottery's own tickets
     * use. The impl is wrapped in a TicketFactory before WnAccessor sees it.
     */
    @Override
    public DrawFactory createDrawFactory(TicketConfig drawConfig) {
        TicketFactoryImpl factoryImpl = new ByteTicketFactoryImpl(drawConfig);
        return WnAccessor.DEFAULT.createDrawFactory(new TicketFactory(factoryImpl));
    }

    @Override
    public DrawDate getAssociatedDrawDate(Ticket t) {
        return t.getAssociatedDrawDate();
    }

    
}
