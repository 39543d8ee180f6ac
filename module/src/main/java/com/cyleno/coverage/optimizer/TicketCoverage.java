/*
 * Pairs a ticket index with its count of covered combinations. Sorting puts the highest count
 * first, and ties go to the lower index. equals and hashCode compare both fields, so compareTo
 * returns 0 only for equal objects.
 */
package com.cyleno.coverage.optimizer;

/**
 * Ranks a ticket by the number of combinations it covers.
 * 
 */
class TicketCoverage implements Comparable<TicketCoverage> {

  protected final int ticketIndex;
  protected final int coveredCombinations;

  public TicketCoverage ( int ticketIndex, int coveredCombinations ) {
    this.ticketIndex = ticketIndex;
    this.coveredCombinations = coveredCombinations;
  }

  /**
   * Example: (index 4, 10 covered) against (index 2, 10 covered) gives 10 - 10 = 0, then 4 - 2 =
   * 2, so index 2 sorts first.
   */
  @Override
  public int compareTo ( TicketCoverage o ) {
    // Bigger first
    int res = o.coveredCombinations - this.coveredCombinations;
    // Lower first
    if ( 0 == res ) res = this.ticketIndex - o.ticketIndex;
    return res;
  }

  @Override
  public boolean equals ( Object obj ) {
    if ( obj == null ) {
      return false;
    }
    if ( getClass () != obj.getClass () ) {
      return false;
    }
    final TicketCoverage other = ( TicketCoverage ) obj;
    if ( this.ticketIndex != other.ticketIndex ) {
      return false;
    }
    if ( this.coveredCombinations != other.coveredCombinations ) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mixes both fields with the multiplier 53, matching the fields that equals compares.
    int hash = 5;
    hash = 53 * hash + this.ticketIndex;
    hash = 53 * hash + this.coveredCombinations;
    return hash;
  }

}
