package com.cyleno.core.api;

/** Represents a ticket match result.
 *
 * <p>The {@code orderingIndex} instance variable defines an ordering based
 * on the following ordering criteria:</p>
 *
 * <ol>
 *    <li><code>-</code>{@code matchListSize} minus some constant (not returned by {@link #toString()})</li>
 *    <li>Natural ordering of the match list indexes</li>
 * </ol>
 *
 * This ensures that the match result associated with a draw will always be first in ordering.
 * The {@code toIndex} utility method can be used to obtain the naturally ordered index of this match
 * result.
 *
 * @see MatchList
 */
public final class MatchResult implements Comparable<MatchResult> {
  private final int orderingIndex;
  private final int matchListSize;
  private final String label;
  
  private MatchResult(int orderingIndex, int matchListSize, String label) {
    assert orderingIndex >= 0;
    assert null != label;
    
    // With a positive list size the index is stored shifted. For example, size 5 and index 2 give
    // -(5-2)-1000 = -1003. A size of zero or less stores the index unchanged.
    this.orderingIndex =
            matchListSize > 0 ? -(matchListSize - orderingIndex) - 1000 : orderingIndex;
    this.label = label;
    this.matchListSize = matchListSize;
  }

  /**
   * A list size of -1 keeps orderingIndex as given.
   */
  static MatchResult create(int orderingIndex, String label) {
    return create(orderingIndex, -1, label);
  }

  static MatchResult create(int orderingIndex, int matchListSize, String label) {
    return new MatchResult(orderingIndex, matchListSize, label);
  }
  
  /** {@inheritDoc }
   */
  public int compareTo(MatchResult o) {
    // Comparison uses the natural index, never the stored form. Both indexes are non-negative, so
    // the subtraction cannot overflow.
    return toIndex() - o.toIndex();
  }

  /** Returns a human readable string for this match result.
   * 
   * @return A human readable string for this match result.
   */
  @Override
  public String toString() {
    return label;
  }

  /** {@inheritDoc }
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }

    final MatchResult other = (MatchResult) obj;
    // Mixed forms are compared by natural index. A result stored as 2 equals one stored as -1003
    // with list size 5.
    if(orderingIndex >= 0 && other.orderingIndex < 0) {
      return orderingIndex == other.toIndex();
    } else if(orderingIndex < 0 && other.orderingIndex >= 0) {
      return toIndex() == other.orderingIndex;
    } else {
      return orderingIndex == other.orderingIndex;
    }
  }

  /** {@inheritDoc }
   */
  @Override
  public int hashCode() {
    int hash = 7;
    hash = 13 * hash + this.orderingIndex;
    hash = 13 * hash + this.matchListSize;

    return hash;
  }

  /** The zero-based, ordered index of this match result in the
   * list of ordered match results.
   *
   * @return The zero-based, ordered index of this match result.
   */
  final int toIndex() {
    // This reverses the constructor's shift: -1003 + 5 + 1000 = 2.
    if(orderingIndex < 0)
      return orderingIndex + matchListSize + 1000;
    else
      return orderingIndex;
  }
}
