/*
 * Draws lottery numbers and bonus numbers uniformly from the inclusive ranges the current Lottery
 * reports, using a clock-seeded Random. Each get() builds a new generator.
 */
package com.cyleno.util;

import com.cyleno.Lottery;

import java.util.Date;
import java.util.Random;

public class RandomGenerator
{
  private Random random;
  private int minNumber;
  private int maxNumber;
  private int minBonus;
  private int maxBonus;

  private RandomGenerator()
  {
    this.random = new Random();
    init();
  }

  public static RandomGenerator get()
  {
    return new RandomGenerator();
  }

  /**
   * Each call reseeds from the clock and rereads the bounds from Lottery.get().
   */
  public void init() {
    this.random.setSeed(new Date().getTime());
    Lottery lottery = Lottery.get();
    this.minNumber = lottery.getMinNumber();
    this.maxNumber = lottery.getMaxNumber();
    this.minBonus = lottery.getMinBonus();
    this.maxBonus = lottery.getMaxBonus();
  }

  public int getNumber() {
    // With min 1 and max 49, nextInt(49) yields 0 to 48, and adding 1 gives 1 to 49. If max is
    // below min, nextInt throws IllegalArgumentException.
    return this.random.nextInt(this.maxNumber - this.minNumber + 1) + this.minNumber;
  }

  public int getBonus() {
    return this.random.nextInt(this.maxBonus - this.minBonus + 1) + this.minBonus;
  }

  public int getNumber(int bound) {
    // The result is 0 to bound - 1, independent of the lottery range.
    return this.random.nextInt(bound);
  }
}
