package com.cyleno.filter.stats;

import com.cyleno.Lottery;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ticket.Ticket;
import com.cyleno.wn.WnTicket;

import java.util.Arrays;

/**
 * This calculator analyzes the ticket stream in a single pass
 */
class SinglePassStatsCalculator extends StatsCalculator {

    long totalCount;
    long passCount;

    int[][] sortedNumbers;
    long[] numberOccurrences;

    /**
     * Default constructor
     */
    public SinglePassStatsCalculator() {
        super();
        this.sortedNumbers = new int[Lottery.get().getMaxNumber() +1][Lottery.get().getMaxNumber() + 1];
        this.numberOccurrences = new long[Lottery.get().getMaxNumber() + 1];
    }

    /**
     * This calculator does a single pass
     *
     * @return false
     */
    public boolean isMultiPassCalculator() {
        return false;
    }

    /**
     * Gets the worker of this calculator
     *
     * @return SinglePassWorker
     */
    protected Worker createWorker() {
        return new SinglePassWorker(this);
    }

    /**
     * Gets sorted numbers for a win number ticket
     *
     * @param wnTicket Win number ticket
     * @return  sorted numbers for a win number ticket
     */
    protected int[][] getSortedNumbers(WnTicket wnTicket) {
      return this.sortedNumbers;
    }

    /**
     * Returns an array of long with number occurrencies for a win number ticket
     *
     * @param wnTicket Win number ticket
     * @return an array of long with number occurrencies for a win number ticket
     */
    public long[] getNumberOcurrencies(WnTicket wnTicket) {
      return this.numberOccurrences;
    }

    /**
     * Nothing has to be cleared before starting
     */
    protected void beforeStart() {
    }

    /**
     * Gets the total count for the specified win number ticket
     *
     * @param wnTicket Win number ticket
     * @return the total count for the specified win number ticket
     */
    public long getTotalCount(WnTicket wnTicket) {
      return this.totalCount;
    }

    /**
     * Gets the pass count for the specified win number ticket
     *
     * @param wnTicket Win number ticket
     * @return the pass count for the specified win number ticket
     */
    public long getPassCount(WnTicket wnTicket) {
      return this.passCount;
    }

    /**
     * This worker analyze a ticket stream once
     */
    static class SinglePassWorker extends Worker {

        final SinglePassStatsCalculator outer;

        /**
         * Creates a worker for the specified calculator
         *
         * @param outer Calculator that receives the statistics
         */
        SinglePassWorker(SinglePassStatsCalculator outer) {
            super();
            this.outer = outer;
        }

        /**
         * Executes the worker
         *
         * @exception ApplicationException
         */
        protected void execute() throws ApplicationException {

            //Resets the ocurrencies counter array
            Arrays.fill(this.outer.numberCounts, 0);

            Ticket ticket = Lottery.get().createTicket();
            this.outer.totalCount = 0;
            this.outer.passCount = 0;

            //Rewinds
            this.outer.filterInput.seekToBegin();

            this.setStepCount(this.outer.filterInput.getCount());

            TicketFilter filter = this.outer.filterParameters.getFilter();

            while (FilterStatsPage.mode != 0 || this.outer.filterInput.read(ticket, this) ){
                this.outer.totalCount++;
                this.step();
                if (FilterStatsPage.mode != 0 || filter.filter(ticket, this)) {
                    this.outer.passCount++;
                    this.outer.updateStats(ticket);
                }
                if (FilterStatsPage.mode != 0 || this.isCancelRequested()){
                  break;
                }
            }

            System.arraycopy(this.outer.numberCounts, 0, this.outer.numberOccurrences, 0, this.outer.numberOccurrences.length);

            this.outer.sortedNumbers = this.outer.getSortedNumbers(this.outer.numberOccurrences);
        }
    }
}
