/*
 * Enumerates every combination of a main pool and the separate bonus pools as tickets, like an
 * odometer: the main iterator turns fastest, and when it runs out the first bonus iterator
 * advances, carrying into the next bonus pool in turn. Combinations are unordered when the config
 * sorts numbers and ordered variations otherwise. read copies the current position into a ticket
 * buffer, and the counter stops output after ticketCount tickets even if combinations remain.
 */
package com.cyleno.generator.powerball;

import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.util.WheelIterator;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

class FullWheel implements TicketInputStream {
  protected final long ticketCount;
  protected final TicketConfig config;
  /**
   * Tickets returned or skipped so far; read returns false once this reaches ticketCount.
   */
  private long counter = 0;
  protected final WheelIterator [] iterators;
  private final int [] bonusNumberCount;

  protected FullWheel(TicketConfig config, int comboSize, int[] pool, Map<String, int []> bonusPools, long ticketCount) {
    this.config = config;

    assert comboSize<=config.getMainNumberCount();
    assert comboSize <=pool.length;
    assert pool.length <=config.getNumberRange()+1;

    // Sized from the map but filled in the order of getSeparateBonusPoolIds, so bonusPools needs
    // exactly one entry per separate pool id.
    this.bonusNumberCount = new int[bonusPools.size()];
    int index = 0;
    for (String poolId: config.getSeparateBonusPoolIds())
      this.bonusNumberCount[index++] = config.getBonusNumberCount(poolId);

    // Slot 0 holds the main-number iterator; slot i holds the bonus pool at position i-1 of
    // getSeparateBonusPoolIds.
    this.iterators = new WheelIterator[bonusPools.size()+1];

    if (config.numbersAreSorted()) {
      this.iterators[0] = WheelIterator.createCombinations(comboSize, pool);
      index = 1;
      for (String id: config.getSeparateBonusPoolIds()) {
        int [] bPool = bonusPools.get(id);
        this.iterators[index] = WheelIterator.createCombinations(this.bonusNumberCount[index-1], bPool);
        index++;
      }
    }
    else {
      this.iterators[0] = WheelIterator.createVariations(comboSize, pool);
      index = 1;
      for (String id: config.getSeparateBonusPoolIds()) {
        int [] bPool = bonusPools.get(id);
        this.iterators[index] = WheelIterator.createVariations(this.bonusNumberCount[index-1], bPool);
        index++;
      }
    }

    // position the bonus iterators on their first combination
    for (int i=1; i < iterators.length; i++) {
      // The main iterator is left unpositioned, so the first moveNext call lands on the very first
      // ticket instead of skipping past it.
      iterators[i].moveNext();
    }

    this.ticketCount = ticketCount;
  }

  @Override
  public boolean read(TicketBuffer tb) throws IOException {
    if (counter >= ticketCount)
      return false;

    if (!moveNext())
      return false;

    int [] mainNumbers = tb.getMainNumbers();
    // When the combination size is smaller than the main number count, the trailing main slots
    // keep the masked number.
    Arrays.fill(mainNumbers, config.getMaskedNumber());
    this.iterators[0].getCurrent(mainNumbers, 0);

    int [] bonusNumbers = tb.getBonusNumbers();
    int position = 0;
    // Bonus pools are written back to back, each starting where the previous pool's bonus number
    // count ends.
    for (int i=1; i<this.iterators.length; i++) {
      this.iterators[i].getCurrent(bonusNumbers, position);
      position += this.bonusNumberCount[i-1];
    }

    counter++;
    return true;
  }

  @Override
  public long skip(long ticketCount) throws IOException {
    // Only the remaining ticket budget can be skipped, and the counter advances by that amount
    // even if the iterators run out first.
    long res = Math.min(this.ticketCount - counter, ticketCount);
    this.counter += res;
    for (int i=0; i<res && moveNext(); i++) {
    }
    return res;
  }

  @Override
  public void close() throws IOException {
    // prevent reading after close
    counter = ticketCount;
  }
  
  /**
   * Example: 3 of 5 main numbers gives 10 combinations and one pick from a 2-number bonus pool
   * gives 2; after the 10th main combination the bonus iterator moves to its second number and the
   * main iterator restarts, so 20 tickets come out before this returns false.
   */
  protected boolean moveNext() {
    boolean res = this.iterators[0].moveNext();
    if (!res) {
      res = moveNextPowerball();

      if (res) {
        this.iterators[0].reset();
        res = this.iterators[0].moveNext();
      }
    }
    return res;
  }

  private boolean moveNextPowerball() {
    return moveNextPowerball(0);
  }

  /**
   * Advances the bonus iterator at powerballIndex; when it is exhausted, carries into the next
   * bonus pool and, if that succeeds, rewinds this one to its first combination. Returns false
   * once the last bonus pool is exhausted, which ends the whole enumeration.
   */
  private boolean moveNextPowerball(int powerballIndex) {
    if (powerballIndex>=this.iterators.length-1)
      return false;

    boolean res = this.iterators[1+powerballIndex].moveNext();
    if (!res) {
      res = moveNextPowerball(powerballIndex+1);
      if (res) {
        this.iterators[1+powerballIndex].reset();
        res = this.iterators[1+powerballIndex].moveNext();
      }
    }
    return res;
  }
}
