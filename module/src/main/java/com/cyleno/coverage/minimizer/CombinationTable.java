/*
 * Ranks a sorted combination of 1-based numbers within the lexicographic order of all picks-number
 * combinations drawn from ticketNumberCount numbers, using a table of binomial counts built once.
 */
package com.cyleno.coverage.minimizer;

import com.cyleno.util.UtilFactory;

import java.util.Arrays;

class CombinationTable {
  
  int[][] counts;
  
  /**
   * Row 0 holds how many combinations start with a number up to each index; the later rows hold
   * counts for the remaining positions.
   */
  public CombinationTable(int picks, int ticketNumberCount) {
    int i, m, total;
    counts = new int[picks-1][ticketNumberCount - picks + 2];
    for (i = 0; i < picks - 1; i++)
      Arrays.fill(counts[i], 0);
    // cumulative count of combinations that start below each first number
    for (i = 1; i < ticketNumberCount - picks + 1; i++)
      counts[0][i] = counts[0][i-1] + (int)UtilFactory.calculateCombinations(ticketNumberCount - i, picks - 1);
    for (i = 1; i < picks - 1; i++) {
      total = 1;
      for (m = ticketNumberCount - i - 1; m >= picks - i - 1; m--) {
        counts[i][total] = (int)UtilFactory.calculateCombinations(m, picks - i - 1);
        total = total+1;
      }
    }
  }  
  
  // position of a sorted combination in lexicographic order
  int rank(int[] ticket) {
    int position, offset, l, k, j, total;
    int picks;
    picks = ticket.length;
    // For 5 numbers and 3 picks, {1,3,4} adds nothing for its first number, 3 for skipping 2 in
    // the second place and 0 for the last gap, giving rank 3 after 123, 124 and 125.
    total = counts[0][ticket[0]-1];
    for (k = 1; k <= picks-2; k++) {
      offset = ticket[k] - ticket[k-1] - 1;
      position = ticket[k] - 1 - k - offset;
      for (j = position+1; j <= position+offset; j++)
        total = total+counts[k][j];
    }
    l = ticket[picks-1] - ticket[picks-2] - 1;
    total = total+l;
    return total;
  }

  int getIndex(int[] ticket) {
    return rank(ticket);
  }
}
