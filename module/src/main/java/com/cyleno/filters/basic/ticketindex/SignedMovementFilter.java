/*
 * Accepts tickets whose index lies within a signed, normalized distance of the latest draw's
 * index. prepare must run before accept, because it sets the index calculator, the latest draw's
 * index and the largest index for the ticket configuration, all of which accept reads.
 */
package com.cyleno.filters.basic.ticketindex;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.filtering.api.WnTicketFilter;
import com.cyleno.ui.support.TicketIndexCalculator;

import java.io.IOException;
import java.util.List;

import org.openide.util.Lookup;

/**
 * A filter that computes movement as a positive or negative index difference between the ticket and the latest draw.
 *
 */
class SignedMovementFilter extends WnTicketFilter{

   private final double posMin, posMax, negMin, negMax;
   private TicketIndexCalculator tic;
   private long latestIndex;
   private double maxIndex;

   public SignedMovementFilter(DrawFilter drawFilter, double posMin, double posMax, double negMin, double negMax) {
      super(drawFilter);
      this.posMax = posMax;
      this.posMin = posMin;
      this.negMax = negMax;
      this.negMin = negMin;
   }

   @Override
   protected void prepare(TicketConfig config, Lookup context, List<Draw> draws) throws IOException {
      tic = TicketIndexCalculator.create(config);
      // -1 marks that there is no usable draw: either the list is empty, or the last draw's number
      // count differs from the ticket's main number count.
      latestIndex = -1;
      if (draws.size() > 0) {
         Draw latestDraw = draws.get(draws.size() - 1);
         int[] numbers = latestDraw.getNumbers(null);
         if (numbers.length == config.getMainNumberCount()) {
            latestIndex = tic.toIndex(numbers);
         }
      }
      maxIndex = TicketIndexCalculator.getMaxIndex(config);
   }

   @Override
   public boolean accept(TicketNumbers t) {
      if (latestIndex < 0) {
         // No usable latest draw to measure against, so movement is not constrained.
         return true;
      }
      long index = tic.toIndex(t);
      // Dividing by maxIndex + 1 scales the distance to a fraction of the index space. For
      // example, with maxIndex 99, a latest index of 40 and a ticket index of 55, diff = 15 / 100
      // = 0.15; a ticket index of 30 gives -0.10.
      double diff = ((double)(index - latestIndex)) / (maxIndex + 1);
      // && binds tighter than ||, so this tests two ranges: [posMin, posMax] or [negMax, negMin].
      // A diff of 0 passes whenever posMin or negMin is 0.
      return diff >= posMin && diff <= posMax || diff <= negMin && diff >= negMax;
   }

}
