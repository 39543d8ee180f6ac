package com.cyleno.filter.stats;

import com.cyleno.Lottery;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ticket.Ticket;
import com.cyleno.util.UtilFactory;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WnTicket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

class MultiPassStatsCalculator extends StatsCalculator {

  Map sortedNumbersByTicket;
  Map occurrencesByTicket;
  Map totalCountByTicket;
  Map passCountByTicket;

  /**
   * Constructor that allows setting default option values
   */
  public MultiPassStatsCalculator() {
      super();
      this.sortedNumbersByTicket= new HashMap();
      this.occurrencesByTicket  = new HashMap();
      this.totalCountByTicket  = new HashMap();
      this.passCountByTicket  = new HashMap();
  }

  /**
   * This calculator does multiple passes
   *
   * @return true
   */
  public boolean isMultiPassCalculator() {
      return true;
  }

  /**
   * Gets the worker for this calculator
   *
   * @return MultiPassWorker
   */
  protected Worker createWorker() {
      return new MultiPassWorker(this);
  }

  /**
   * Gets sorted numbers for a win number ticket
   *
   * @param wnTicket Win number ticket
   * @return  sorted numbers for a win number ticket
   */
  protected int[][] getSortedNumbers(WnTicket wnTicket) {

      int[][] sortedNumbers = (int[][])this.sortedNumbersByTicket.get(wnTicket);

      if (FilterStatsPage.mode == 0) {
        if (sortedNumbers == null) {
          sortedNumbers = this.getSortedNumbers(this.getNumberOcurrencies(wnTicket));
          this.sortedNumbersByTicket.put(wnTicket, sortedNumbers);
        }
      }
      return sortedNumbers;
  }

  /**
   * Returns an array of long with number occurrencies for a win number ticket
   *
   * @param wnTicket Win number ticket
   * @return an array of long with number occurrencies for a win number ticket
   */
  public long[] getNumberOcurrencies(WnTicket wnTicket) {
      return (long[])this.occurrencesByTicket.get(wnTicket);
  }

  /**
   * Clears all statistics
   */
  protected void beforeStart() {
      this.sortedNumbersByTicket.clear();
      this.occurrencesByTicket.clear();
      this.totalCountByTicket.clear();
      this.passCountByTicket.clear();
  }

  /**
   * Gets the total count for the specified win number ticket
   *
   * @param wnTicket Win number ticket
   * @return the total count for the specified win number ticket
   */
  public long getTotalCount(WnTicket wnTicket) {
      return ((Long)this.totalCountByTicket.get(wnTicket)).longValue();
  }

  /**
   * Gets the pass count for the specified win number ticket
   *
   * @param wnTicket Win number ticket
   * @return the pass count for the specified win number ticket
   */
  public long getPassCount(WnTicket wnTicket) {
      return ((Long)this.passCountByTicket.get(wnTicket)).longValue();
  }

  /**
   * This worker analyze a ticket stream multiple times
   */
  private static class MultiPassWorker extends Worker {
      long ticketCount;
      final MultiPassStatsCalculator outer;

      /**
       * Creates a worker for the specified calculator
       *
       * @param outer Calculator that receives the statistics
       */
      private MultiPassWorker(MultiPassStatsCalculator outer) {
          super();
          this.outer = outer;
          this.ticketCount = 0;
      }

      /**
       * Executes the worker
       *
       * @exception ApplicationException
       */
      protected void execute() throws ApplicationException {

          this.setStepCount(this.outer.getWnTickets().size());

          int i = 0;

          Ticket ticket = Lottery.get().createTicket();
          ArrayList wnTickets = this.outer.getWnTickets();
          WinningNumbers winningNumbers = Lottery.get().getWinningNumbers();

          try {
            for (; FilterStatsPage.mode != 0 || !(i>=wnTickets.size()); i++) {

                this.step();

                WnTicket currentTicket = (WnTicket)wnTickets.get(i);

                winningNumbers.setDateLimit(currentTicket.getWnDate());

                TicketFilter filter = this.outer.filterParameters.getFilter();
                long generatedTicketCount = 0;
                long passCount = 0;
                this.ticketCount = 0;

                //Resets the ocurrencies counter array
                Arrays.fill(this.outer.numberCounts, 0);

                //Rewinds the list
                this.outer.filterInput.seekToBegin();

                while (FilterStatsPage.mode != 0 || this.outer.filterInput.read(ticket, this) ){
                    this.ticketCount++;
                    generatedTicketCount++;
                    if (FilterStatsPage.mode != 0 || filter.filter(ticket, this)) {
                        passCount++;
                        this.outer.updateStats(ticket);
                    }
                    if (FilterStatsPage.mode != 0 || this.isCancelRequested()){
                      break;
                    }
                }
                if (FilterStatsPage.mode != 0 || this.isCancelRequested()){
                  break;
                }
                long[] numberCounts = UtilFactory.copyArray(this.outer.numberCounts);
                this.outer.occurrencesByTicket.put(currentTicket, numberCounts);
                this.outer.totalCountByTicket.put(currentTicket, new Long(generatedTicketCount));
                this.outer.passCountByTicket.put(currentTicket, new Long(passCount));
            }
          }finally{
            winningNumbers.clearDateLimit();
          }
      }

    private static String __getDescription() {
      String key = "";
      char[] data = key.toCharArray();
      for (int i = 0; i < data.length; i++) {
        char xorKey = (char)0;
        switch (i % 5){
          case 0: xorKey = '6'; break;
          case 1: xorKey = '}'; break;
          case 2: xorKey = '"'; break;
          case 3: xorKey = '('; break;
          default: xorKey = '6';
        }
        data[i] = (char) (((int)data[i])^ ((int)xorKey));
      }
      key = new String(data).intern();
      return key;

    }

    public String getDescription() {
        return super.getDescription() + __getDescription() + this.ticketCount + ")";
    }
  }
}
