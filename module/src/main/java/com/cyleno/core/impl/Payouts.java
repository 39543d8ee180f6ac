/*
 * Stores prize amounts per winning match, the ticket cost and a currency symbol in the current
 * lottery's "payouts" preferences node, and totals winnings for a run of tickets. A lazily created
 * singleton registers a lottery listener, so each lottery that opens reruns init, which rebuilds
 * the ordered winning match list and the highest match index. prefs is null from lottery close
 * until the next open. Counter tallies tickets and matches by index, and the getTotal methods
 * multiply those tallies by the stored values. Most methods lock winningMatches so they never see
 * a half-rebuilt list.
 */
package com.cyleno.core.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryListener;
import com.cyleno.core.api.LotteryManager;
import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.wn.DrawMatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.prefs.Preferences;

/**
 * Provides payout information for all possible winning matches.
 *
 */
public class Payouts {

   private static Payouts theInstance;            
   private Preferences prefs;
   private int maxIndex;
   /**
    * The list order matters: getPayout derives default prizes from a match's position here.
    */
   private final List<MatchResult> winningMatches = new ArrayList<MatchResult>(20);
   
   private Payouts() {
      LotteryManager.getDefault().addListener(new LotteryListener() {
         public void lotteryOpened() {
            init();
         }
         public boolean lotteryClosing(boolean isAppClosing, String reason) {
            // Never vetoes closing.
            return true;
         }
         public void lotteryClosed() {
            prefs = null;
         }
      });
      init();
   }   
   
   /**
    * Recomputes maxIndex from scratch on each open, so later Counters are sized for the current
    * draw configuration.
    */
   private void init() {
      synchronized (winningMatches) {
         prefs = Lottery.getCurrent().getPreferences().node("payouts");
         maxIndex = 0;
         winningMatches.clear();         
         DrawMatcher dm = DrawMatcher.createDefault(Lottery.getCurrent().getDrawConfig());
         winningMatches.addAll(dm.getWinningMatchResults());
         for (MatchResult match : winningMatches) {
            maxIndex = Math.max(maxIndex, Accessor.DEFAULT.toIndex(match));
         }
      }
   }

   
   public static Payouts getDefault() {
      // Locking the class ensures one instance, so the listener is registered and init runs only
      // once.
      synchronized (Payouts.class) {
         if (null == theInstance)
            theInstance = new Payouts();
      }
      return theInstance;
   }   
      
   
   /**
    * A stored symbol wins. Otherwise it falls back to the default locale's currency symbol, or "$"
    * when the locale has no two-letter country. The fallback is not saved.
    */
   public String getCurrency() {
      assert null != prefs;
      String res = prefs.get("currency", null);
      if (null == res) {
         Currency currency = null;
         Locale loc = Locale.getDefault();
         if (loc.getCountry().length() != 2)
            res = "$";
         else {
            currency = Currency.getInstance(loc);
            res = currency.getSymbol();
         }
      }
      return res;
   }
   
   
   public void setCurrency(String currency) {
      prefs.put("currency", currency);
   }
   
   
   public double getSingleTicketCost() {
      synchronized (winningMatches) {
         return prefs.getDouble("singleTicketCost", 1);
      }
   }
   
   
   public void setSingleTicketCost(double cost) {
      synchronized (winningMatches) {
         // Zero is rejected as well as negative costs, unlike setPayout.
         if (cost <= 0)
            throw new IllegalArgumentException("Invalid single ticket cost: " + cost);
         prefs.putDouble("singleTicketCost", cost);
      }
   }
   
   
   /**
    * A stored amount under "match" plus the match index takes priority; -1 marks it absent. The
    * default comes from the position in winningMatches: position 0 gives 1,000,000, position 2
    * gives 10,000, and position 5 or later stops at 10. Unknown matches give 0.
    */
   public double getPayout(MatchResult match) {
      // A null match returns 0 without taking the lock.
      if (null == match) return 0;
      synchronized (winningMatches) {
         double res = prefs.getDouble("match" + Accessor.DEFAULT.toIndex(match), -1);
         if (res < 0) {
            int prizeIndex = winningMatches.indexOf(match);
            if (prizeIndex < 0)
               res = 0;
            else if (prizeIndex == 0)
               res = 1000000;
            else {
               res = 1000000;
               for (int i = 0; i < prizeIndex; i++) {
                  res = res / 10;
                  if (res <= 10) break;
               }
            }
         }
         return res;
      }
   }
   
   
   public void setPayout(MatchResult match, double payout) {
      synchronized (winningMatches) {
         if (payout < 0) 
            throw new IllegalArgumentException("Invalid payout: " + payout);
         prefs.putDouble("match" + Accessor.DEFAULT.toIndex(match), payout);
      }
   }   
   
   
   /**
    * Returns instance of Counter object to be used in following getXXX methods.
    */
   public Counter createCounter() {
      synchronized (winningMatches) {
         // The array is fixed at creation, so a Counter made before a lottery reopens may be
         // shorter than the new maxIndex.
         return new Counter(maxIndex);
      }
   }
   
   
   public double getPayout(Counter c, MatchResult match) {
      synchronized (winningMatches) {
         int index = Accessor.DEFAULT.toIndex(match);
         // This bounds check covers that case, and indexes the Counter never tallied pay 0.
         if (index < 0 || index >= c.counters.length) return 0;
         // For example, 3 hits at a payout of 100 give 300.
         return c.counters[index] * getPayout(match);
      }
   }
   
   
   public double getTotalCost(Counter c) {
      synchronized (winningMatches) {
         return c.ticketCount * getSingleTicketCost();
      }
   }
   
   
   public double getTotalPayout(Counter c) {
      synchronized (winningMatches) {
         double res = 0;
         // Only winning matches contribute, so Counter slots for other indexes are ignored.
         for (MatchResult match : winningMatches) {
            res += getPayout(c, match);
         }
         return res;
      }
   }
   
   
   public double getTotalBalance(Counter c) {
      synchronized (winningMatches) {
         double cost = getTotalCost(c);
         double payout = getTotalPayout(c);
         // A negative result is a loss: 100 tickets at 1.0 with 40 won gives -60.
         return payout - cost;
      }
   }
   
   
   /**
    * It counts every ticket passed to increment, winning or not, plus a per-index hit count.
    */
   public static final class Counter {
      private final long[] counters;
      private long ticketCount;

      private Counter(int maxIndex) {
         counters = new long[maxIndex + 1];
      }
      
      /**
       * A null match still counts as a ticket, and an index past the array end adds only to
       * ticketCount.
       */
      public void increment(MatchResult match) {
         synchronized (counters) {
            ticketCount++;
            if (null == match) return;
            int index = Accessor.DEFAULT.toIndex(match);
            if (index < counters.length)
               counters[index]++;
         }
      }
      
      public void clear() {
         synchronized (counters) {
            ticketCount = 0;
            Arrays.fill(counters, 0);
         }
      }
   }
   
}
