/*
 * Adds random bonus numbers to tickets whose main numbers come from another stream. Each read
 * first pulls one ticket from the wrapped stream. It then fills the ticket's bonus slots pool by
 * pool, in the order the config lists the separate bonus pools. Within a pool, numbers are drawn
 * without repeats and sorted if the config asks for it. Skipping and closing go straight to the
 * wrapped stream, so skipped tickets never receive bonus numbers.
 */
package com.cyleno.generator.powerball;

import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.util.RandomNumbersIterator;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

public class PowerballRandomCombos
  implements TicketInputStream
{
  private final RandomNumbersIterator powerballRandom;
  private final TicketConfig config;
  private final TicketInputStream mainNumbers;
  /**
   * One flag array per bonus pool, indexed like that pool's number array, marking which entries
   * the current ticket already drew.
   */
  private final boolean[][] usedNumbers;
  private final int[][] powerballCombos;
  private final int[][] powerballPools;

  public PowerballRandomCombos(
    TicketInputStream mainNumbers,
    TicketConfig config,
    Map<String, int[]> powerballs)
  {
    this.powerballRandom = RandomNumbersIterator.getDefault();
    this.mainNumbers = mainNumbers;
    this.config = config;
    this.usedNumbers = new boolean[config.getSeparateBonusPoolIds().size()][];
    this.powerballCombos = new int[config.getSeparateBonusPoolIds().size()][];
    this.powerballPools = new int[config.getSeparateBonusPoolIds().size()][];
    int index = 0;

    // The map must hold an array for every separate pool id, and each pool's draw count must fit
    // within its array length.
    for (String id : config.getSeparateBonusPoolIds()) {
      int[] pool = powerballs.get(id);
      usedNumbers[index] = new boolean[pool.length];
      powerballCombos[index] = new int[config.getBonusNumberCount(id)];
      powerballPools[index] = powerballs.get(id);
      index++;
    }
  }

  @Override
  public boolean read(TicketBuffer tb)
    throws IOException
  {
    if (!mainNumbers.read(tb)) {
      return false;
    }

    int position = 0;
    int[] bonusNumbers = tb.getBonusNumbers();

    for (int i = 0 ; i < powerballCombos.length ; i++) {
      // The flags are cleared for every ticket, so repeats are excluded only within one ticket,
      // not across tickets.
      Arrays.fill(usedNumbers[i], false);
      int[] combo = powerballCombos[i];

      for (int j = 0 ; j < combo.length ; j++) {
        int num = -1;

        // This draws again until it hits an unused index, which gives distinct numbers for the
        // ticket.
        do {
          num = powerballRandom.next(0, usedNumbers[i].length);
        } while (usedNumbers[i][num]);

        usedNumbers[i][num] = true;
        combo[j] = powerballPools[i][num];
      }

      if (config.numbersAreSorted()) {
        Arrays.sort(combo);
      }

      // Pools are laid out one after another: with draw counts 1 and 2, the first pool fills slot
      // 0 and the second fills slots 1 and 2.
      System.arraycopy(combo, 0, bonusNumbers, position, combo.length);
      position += combo.length;
    }

    return true;
  }

  @Override
  public long skip(long ticketCount)
    throws IOException
  {
    return mainNumbers.skip(ticketCount);
  }

  @Override
  public void close()
    throws IOException
  {
    mainNumbers.close();
  }
}
