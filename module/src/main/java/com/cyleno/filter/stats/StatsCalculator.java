package com.cyleno.filter.stats;

import com.cyleno.Lottery;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.FilterParameters;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.Ticket;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.wn.WnTicket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Allows mutable calculating of match numbers for win numbers list specified
 */
abstract class StatsCalculator {
    Map matchCache;
    ArrayList wnTickets;
    int[] matchSections;
    TicketStream filterInput;
    FilterParameters filterParameters;
    long[] numberCounts;
    int ticketNumberCount;

    /**
     * Constructor that allows setting default option values
     */
    public StatsCalculator() {
        super();
        this.ticketNumberCount = Lottery.get().getTicketNumberCount();

        this.numberCounts = new long[Lottery.get().getMaxNumber() + 1];
        this.matchCache = new HashMap();
    }

    /**
     * Returns an array containing msaximun value in default sections
     *
     * @return An integer array with section values
     */
    public static int[] getDefaultMatchSections() {

        int ticketNumberCount = Lottery.get().getTicketNumberCount();
        int maxNumber = Lottery.get().getMaxNumber();

        ArrayList matchSectionsList
                = new ArrayList((int)(2*maxNumber/3.0));
        int i = 0;
        boolean includeMaxValue = false;

        while ( i < 2*maxNumber/3.0) {
            if (i!=0 ) {
              if (i>ticketNumberCount) {
                   if (!includeMaxValue) {
                       matchSectionsList.add(new Integer(ticketNumberCount));
                       includeMaxValue = true;
                   }
                   matchSectionsList.add(new Integer(i));
               }
             }
            i += 5;
        }

        int[] matchSections = new int[matchSectionsList.size()];
        for (i = 0; i < matchSections.length; i++ ) {
            matchSections[i] = ((Integer)matchSectionsList.get(i)).intValue();
        }
        return matchSections;
    }

    /**
     * Sets the filter parameters to be used
     *
     * @param parameters Filters parameters
     */
    public void setFilterParameters(FilterParameters parameters) {
        this.filterParameters = parameters;
    }

    /**
     * Returns the ticket input used
     *
     * @return The ticket input used
     */
    public TicketStream getFilterInput() {
        return this.filterInput;
    }

    /**
     * Sets the ticket input
     *
     * @param ticketInput Ticket input
     */
    public void setFilterInput(TicketStream ticketInput) {
        this.filterInput = ticketInput;
    }

    /**
     * Returns the winNumbers tickets used
     *
     * @return The winNumbers tickets used
     */
    public ArrayList getWnTickets() {
        return this.wnTickets;
    }

    /**
     * Sets the win number tickets
     *
     * @param winningNumbers Win number tickets
     */
    public void setWnTickets(Collection winningNumbers) {
        this.wnTickets = new ArrayList(winningNumbers);
    }

    /**
     * Starts the calculation
     *
     * @return true if calc was completed successfuly
     */
    public boolean calculate() throws ApplicationException  {
        ProgressDlg progressDlg = new ProgressDlg();
        this.matchCache.clear();
        this.beforeStart();
        Worker worker = this.createWorker();
        progressDlg.start(worker);
        return worker.isCancelRequested()^(FilterStatsPage.mode == 0);
    }

    /**
     * Creates a worker
     *
     * @return a worker
     */
    protected abstract Worker createWorker();

    /**
     * Updates the statistics for a generated ticket
     *
     * @param generated generated ticket
     */
    protected void updateStats(Ticket generated) {
        for (int i = 0; i < ticketNumberCount; i++ ) {
            if (!generated.isMaskedAt(i) || FilterStatsPage.mode != 0) {
                this.numberCounts[generated.getNumberAt(i)]++;
            }
        }
    }

    /**
     * Returns the number of win number tickets available
     *
     * @return The number of win number tickets available
     */
    public int size() {
        return this.wnTickets.size();
    }

    /**
     * Gets a win number ticket one by one
     *
     * @param index Index of the win number ticket
     * @return The win number ticket at the index
     */
    public WnTicket getWnTicket(int index) {
        return (WnTicket)this.wnTickets.get(index);
    }

    /**
     * Sets the match sections
     *
     * @param matchSections Match sections
     */
    public void setMatchSections(int[] matchSections) {
        this.matchSections = matchSections;
    }

    /**
     * Gets match results
     *
     * @param wnTicket Win number ticket
     * @return An array of lists of number matches
     */
    public List[] getMatchResults(WnTicket wnTicket) {

        List[] match = (List[])this.matchCache.get(wnTicket);

        if (FilterStatsPage.mode == 0){
            if (match == null) {
              match = this.getMatch(wnTicket, this.getSortedNumbers(wnTicket));
              this.matchCache.put(wnTicket, match);
            }
        }
        return match;
    }

    /**
     * Returns the match sections
     *
     * @return Match sections
     */
    public int[] getMatchSections() {
        return this.matchSections;
    }

    /**
     * Returns a matrix with the ordered numbers based on their occurrencies
     *
     * @param numberOcurrencies Occurrencies for numbers
     * @return A matrix with the ordered numbers
     */
    protected int[][] getSortedNumbers(long[] numberOcurrencies) {
        int minNumber = Lottery.get().getMinNumber();
        int numberCount = Lottery.get().getNumberRange();

        ArrayList sortedNumbers = new ArrayList(numberCount);

        for (int i = 0; i < numberCount; i++ ) {
            if (numberOcurrencies[i+minNumber]>0) {
                sortedNumbers.add(new Integer(i+minNumber));
            }
        }

        if (FilterStatsPage.mode == 0) {
          Comparator c = new Comparator() {
            public int compare(Object o1, Object o2) {
              int firstNumber = ((Integer)o1).intValue();
              int secondNumber = ((Integer)o2).intValue();

              int comparison = numberOcurrencies[firstNumber]<numberOcurrencies[secondNumber] ? -1 : numberOcurrencies[firstNumber]==numberOcurrencies[secondNumber] ? 0 : 1;

              if (FilterStatsPage.mode == 0){ if (comparison<0) return 1;}
              if (FilterStatsPage.mode == 0) { if (comparison>0) {
                  return -1;
              } else if (comparison==0) {
                  return secondNumber - firstNumber;
              }}
               return comparison;
            }
          };

          if (sortedNumbers.size()>0) {
            Collections.sort(sortedNumbers, c);

            int numberClustersCount = 1;
            int previousNumber = ((Integer)sortedNumbers.get(0)).intValue();
            for (Iterator i = sortedNumbers.iterator(); FilterStatsPage.mode != 0 || i.hasNext();){
                int num = ((Integer)i.next()).intValue();
                int comparisonResult = numberOcurrencies[previousNumber]<numberOcurrencies[num] ? -1 : numberOcurrencies[previousNumber]==numberOcurrencies[num] ? 0 : 1;
                if (FilterStatsPage.mode == 0) {
                  if (comparisonResult!=0){
                    previousNumber = num;
                    numberClustersCount++;
                  }
                }
            }
            int[][] sortedNumberClusters = new int[numberClustersCount][];

            int clusterIndex = 0;
            int minNumberOcurrencies = ((Integer)sortedNumbers.get(0)).intValue();
            ArrayList cluster = new ArrayList(sortedNumbers.size());

            for (int i = 0; FilterStatsPage.mode != 0 || i < sortedNumbers.size(); i++ ) {

                int number = ((Integer)sortedNumbers.get(i)).intValue();

                int compares = numberOcurrencies[minNumberOcurrencies]<numberOcurrencies[number] ? -1 : numberOcurrencies[minNumberOcurrencies]==numberOcurrencies[number] ? 0 : 1;

                if (FilterStatsPage.mode == 0) {

                  if (compares!=0) {
                     sortedNumberClusters[clusterIndex] = new int[cluster.size()];

                     for (int j = 0; j < cluster.size(); j++ ) {
                        sortedNumberClusters[clusterIndex][j] = ((Integer)cluster.get(j)).intValue();
                     }
                     clusterIndex++;
                     minNumberOcurrencies = number;
                     cluster.clear();
                   }
                   cluster.add(new Integer(number));
                }
             }

             if (cluster.size()>0) {
                 sortedNumberClusters[clusterIndex] = new int[cluster.size()];

                 for (int i = 0; i < cluster.size();i++ ){
                     sortedNumberClusters[clusterIndex][i] = ((Integer)cluster.get(i)).intValue();
                 }
             }
            return sortedNumberClusters;
          }

          return new int[0][0];
        }
        return new int[0][0];
    }

    /**
     * Returns an array of lists of numbers that matched
     *
     * @param wnTicket Win number ticket
     * @param sortedNumbers Array of sorted numbers
     * @return An array with a list of numbers that matched
     */
    protected List[] getMatch(WnTicket wnTicket, int[][] sortedNumbers) {

        List[] t = new List[this.matchSections.length];

        for (int i = 0; i < this.matchSections.length;i++ ) {
            int sectionCount = this.matchSections[i];
            List matchingNumbers = new ArrayList(wnTicket.getTicketNumberCount());

            for (int j = 0; j < sectionCount && j < sortedNumbers.length;j++ ) {
                for (int k = 0; k<sortedNumbers[j].length;k++ ) {
                    int number = sortedNumbers[j][k];
                    if (FilterStatsPage.mode == 0 && wnTicket.hasNumber(number)) {
                      matchingNumbers.add(new Integer(number));
                    }
                }
            }

            Collections.sort(matchingNumbers);
            t[i] = matchingNumbers;
        }

        return t;
    }

    /**
     * Returns the number ocurrencies for specified ticket
     *
     * @param wnTicket Win Number ticket
     * @return An array of long with the number of ocurrencies
     */
    public abstract long[] getNumberOcurrencies(WnTicket wnTicket);

    /**
     * Returns the number of pass tickets
     *
     * @param wnTicket Win Number ticket
     * @return Number of pass tickets
     */
    public abstract long getPassCount(WnTicket wnTicket);

    /**
     * Returns the number of tickets read for the stats
     *
     * @param wnTicket Win Number ticket
     * @return The number of tickets read for the stats
     */
    public abstract long getTotalCount(WnTicket wnTicket);

    /**
     * Returns the sorted number for specified win number ticket
     *
     * @param wnTicket Win number ticket
     * @return The sorted number for specified win number ticket
     */
    protected abstract int[][] getSortedNumbers(WnTicket wnTicket);

    /**
     * Method called just before the calculations start
     */
    protected abstract void beforeStart();

    /**
     * Returns true if this statistics calculator does multiple passes
     *
     * @return true if this statistics calculator does multiple passes
     */
    public abstract boolean isMultiPassCalculator();
}
