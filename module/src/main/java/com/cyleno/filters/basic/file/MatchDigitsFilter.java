/*
 * TicketFilter that, for each ticket, reads every row of numbers from the provider's stream again
 * and counts how many unmasked main numbers have their tens digit (firstDigit) or units digit
 * present in that row. Each row's count is tallied in a MatchCounter slot for that count, and the
 * ticket is accepted when counter.isMatch() holds. prepare must be called before accept, because
 * it supplies the TaskController that accept uses; finish releases the provider.
 */
package com.cyleno.filters.basic.file;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.util.MatchCounter;

import java.io.IOException;
import java.util.ArrayList;

import org.openide.util.Lookup;

/**
 * Uses the prediction matching from another file and matches against the digits.
 * The prediction numbers are read from a text file and then checked against digits
 * of the current ticket. Depending on the parameter "firstDigit" either the most
 * significant digit or the least significant digit is matched. 
 */
class MatchDigitsFilter implements TicketFilter {
   private final NumbersProvider provider;
   private TaskController controller;
   private final MatchCounter counter;
   private final ArrayList<Integer> selectedMatchCounts;
   private final boolean firstDigit;
   
   public MatchDigitsFilter (NumbersProvider provider, boolean[] matches, int[] minMatch, int[] maxMatch, boolean firstDigit) {
      this.provider = provider;
      
      // Keeps only the selected counts. For matches {false, true, true} with minMatch {-1, 2, 0},
      // selectedMatchCounts is [1, 2] and min is [2, 0], so counter slot k belongs to count
      // selectedMatchCounts.get(k).
      int matchCount = 0;
      for (boolean b : matches) {
         if (b) {
            matchCount++;
         }
      }
      int [] min = new int[matchCount];
      int [] max = new int[matchCount];
      selectedMatchCounts = new ArrayList<Integer>(matchCount);
      
      int index = 0;
      for (int i = 0; i < matches.length; ++i) {
         if (matches[i]) {
            selectedMatchCounts.add(i);
            min[index] = minMatch[i];
            max[index] = maxMatch[i];
            ++index;
         }
      }
      counter = MatchCounter.create(min, max);
      this.firstDigit = firstDigit;
   }

   @Override
   public void prepare (TicketConfig config, Lookup lkp) throws IOException {
      provider.prepare(config, lkp);
      // accept dereferences controller, so calling accept before prepare throws a
      // NullPointerException.
      controller = lkp.lookup(TaskController.class);
   }

   @Override
   public boolean accept (TicketNumbers t) throws IOException {
      counter.reset();
      ArrayStream input = provider.getInputStream();
      try {
      // Reading stops on cancel, at the end of the rows, or once the counter reports isFull.
      while (!controller.isCancelRequested() && !counter.isFull()) {
         int[] numbers = input.read(controller);
         if (null == numbers) {
            break;
         }
         int matchCount = 0;
         for (int i = 0; i < t.getMainNumberCount(); ++i) {
            if (!t.isMaskedAt(i)) {
               int digit = t.getNumberAt(i);
               if (firstDigit) {
                  // For 37, firstDigit gives 3 and otherwise 7. For a one-digit 5 they give 0 and
                  // 5.
                  digit /= 10;
               } else {
                  digit %= 10;
               }
               // A ticket number counts at most once per row. Two ticket numbers that share a
               // digit each count, so 13 and 23 on units digits against row [3] give 2.
               for (int j = 0; j < numbers.length; ++j) {
                  if (digit == numbers [j]) {
                     ++matchCount;
                     break;
                  }
               }
            }
         }
         // Gives -1 when this count was not selected.
         int matchIndex = selectedMatchCounts.indexOf(matchCount);
         counter.increment(matchIndex);
      }
      } finally {
         // Closing in finally releases the file even when reading throws or the task is cancelled.
         input.close();
      }
      return counter.isMatch();
   }

   @Override
   public void finish () {
      // just free helper resources
      provider.finish();
   }
   
}
