package com.cyleno.stats;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;

/** Ticket filter based on statistics module */

public class StatsTicketFilter extends AbstractTicketFilter {

   private StatsModule module;
   private HitAndSkipStats stats;
   private int[] filterNumbers;
   private int minHits = 1, maxHits = 1;
   private int[] numbers;
   private int[] bonusNumbers;
   private boolean[] maskedNumbers;
   private long updateCount = 0;

/**
 * Constructor.
 * @param module The StatsModule that provides a ticket count as filter criterium
 * @param stats The Statistics counting numbers
 * @param filterNumbers The filter
 */
public StatsTicketFilter(StatsModule module, HitAndSkipStats stats, int[] filterNumbers, int minHits, int maxHits) {
   this.module = module;
   this.stats = stats;
   this.filterNumbers = filterNumbers;
   this.minHits = minHits;
   this.maxHits = maxHits;
   numbers = new int[Lottery.get().getTicketNumberCount()];
   bonusNumbers = new int[Lottery.get().getBonusNumberCount()];
   maskedNumbers = new boolean[Lottery.get().getTicketNumberCount()];
   stats.setFilterMode(true);
}
protected boolean doFilter(Ticket ticket, WorkerController controller) throws ApplicationException {
   // copy ticket numbers and their masks
   int i = 0;
   for (; i < numbers.length && i < ticket.getTicketNumberCount(); i++) {
      maskedNumbers[i] = ticket.isMaskedAt(i);
      numbers[i] = ticket.getNumberAt(i);
   }
   // copy bonus numbers
   i = 0;
   for (; i < bonusNumbers.length && i < ticket.getBonusNumberCount(); i++) {
      bonusNumbers[i] = ticket.getBonusAt(i);
   }
   stats.resetFilter();
   stats.setFilterMode(true);
   module.update(numbers, bonusNumbers, maskedNumbers, updateCount++, true);
   stats.setFilterMode(false);
   int hits = stats.countFilterHits(filterNumbers);
   return hits >= this.minHits && hits <= this.maxHits;
}
}
