/*
 * Serves as the base for ticket factories bound to one TicketConfig. It caches the main and bonus
 * number counts, registers the subclass's masked number on the config at construction, and hands
 * out number arrays sized by that config. Subclasses supply ticket and batch creation and the byte
 * layout between TicketBuffer and raw data.
 */
package com.cyleno.core.impl;

import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketBatch;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.wn.DrawDate;

/**
 * Contains implementation-specific data and methods to create 
 * lottery ticket related objects.
 *
 */
public abstract class TicketFactoryImpl {
   
   /**
    * One shared zero-length array serves every configuration without bonus numbers.
    */
   private static final int[] EMPTY = new int[0];

   protected final TicketConfig config;
   protected final int mainCount, bonusCount;
   
   public TicketFactoryImpl(TicketConfig config) {
      this.config = config;
      mainCount = config.getMainNumberCount();
      bonusCount = config.getBonusNumberCount();
      // The abstract getMaskedNumber runs inside this constructor, before subclass fields are
      // initialised, so overrides must not depend on them.
      Accessor.DEFAULT.setMaskedNumber(this.config, getMaskedNumber());
   }

   public abstract Ticket createTicket(int[] mainNumbers, int[] bonusNumbers, int multiplier);
   public abstract Ticket createDrawTicket(DrawDate date, int[] mainNumbers, int[] bonusNumbers, int multiplier);
   public abstract Ticket createTicketNoValidation(int[] mainNumbers, int[] bonusNumbers, int multiplier);
   public abstract TicketBatch createTicketBatch(int initialSize, TicketFactory factory) throws OutOfMemoryError;
   public final int[] createMainNumbers() { return new int[mainCount]; }
   public final int[] createBonusNumbers() { return bonusCount > 0 ? new int[bonusCount] : EMPTY; }
   public final TicketConfig getTicketConfig() { return config; }
   
   
   /**
    * CAUTION: this method is paired with fillRawData, they must use the same format.
    */
   public abstract int getTicketByteSize();
   
   public abstract void fillTicketBuffer(byte[] data, TicketBuffer tb);
   public abstract void fillRawData(TicketBuffer tb, byte[] data);
   
   public abstract int getMaskedNumber();
}
