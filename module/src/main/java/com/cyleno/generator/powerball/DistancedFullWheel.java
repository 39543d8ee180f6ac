/*
 * Walks the full-wheel sequence but returns only every distance-th combination. The first call
 * advances the iterators once and each later call advances them distance more times, so with
 * distance 3 the tickets are the 1st, 4th, 7th and so on.
 */
package com.cyleno.generator.powerball;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketConfig;

import java.util.Map;

/**
 * Full wheel that skips a number of combinations between each returned one.
 */
class DistancedFullWheel extends FullWheel {
  private final long distance;
  private boolean firstCombo = true;
  private TaskController progress;

  DistancedFullWheel(TicketConfig config, int comboSize, int[] pool, Map<String, int []> bonusPools, long ticketCount, long distance, TaskController progress) {
    super(config, comboSize, pool, bonusPools, ticketCount);
    this.distance = distance;
    this.progress = progress;
  }

  @Override
  protected boolean moveNext() {
    if (!firstCombo) {
      // The stride loop also ends as soon as the controller reports a cancel request.
      for (long i=0; i<distance && !progress.isCancelRequested(); i++) {
        if (!super.moveNext())
          return false;
      }
    }
    else {
      if (!super.moveNext())
        return false;

      firstCombo = false;
    }
    return true;
  }
}
