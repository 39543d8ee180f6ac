package com.cyleno.core.api;

/**
 * Result of a match check. Contains information how well two tickets match
 * each other.
 */
public final class MatchResult implements Comparable<MatchResult>
{
    // When matchListSize is positive the ordering index is stored as a negative
    // offset from the end of the match list, shifted by 1000.
    private final int orderingIndex;

    private final int matchListSize;

    private final String label;

    /**
     * Asserts run only with -ea; without it a negative index or a null label is stored unchecked.
     */
    private MatchResult( int orderingIndex, int matchListSize, String label ) {
        assert( orderingIndex >= 0 );
        assert( null != label );
        // Example: orderingIndex 2 with matchListSize 5 is stored as -(5 - 2) - 1000 = -1003, and
        // toIndex turns it back into 2. A non-positive matchListSize stores the index unchanged.
        this.orderingIndex = matchListSize > 0 ? -(matchListSize - orderingIndex) - 1000 : orderingIndex;
        this.label = label;
        this.matchListSize = matchListSize;
    }

    static MatchResult create( int orderingIndex, String label) {
        return create( orderingIndex, -1, label );
    }

    static MatchResult create( int orderingIndex, int matchListSize, String label) {
        return new MatchResult( orderingIndex, matchListSize, label );
    }

    @Override
    public int compareTo(MatchResult o) {
        // Orders by the decoded index, so results built with and without a list size sort
        // together.
        return toIndex() - o.toIndex();
    }

    /**
     * @return The label of the match result.
     */
    @Override
    public String toString() {
        return label;
    }


    @Override
    public boolean equals( Object obj ) {
        if( null == obj ) {
            return false;
        } else if( getClass() != obj.getClass() ) {
            return false;
        } else {
            MatchResult other = (MatchResult) obj;
            // A stored value below zero is encoded, so it is decoded before being compared with a
            // plain one.
            if( orderingIndex >= 0 && other.orderingIndex < 0 ) {
                return orderingIndex == other.toIndex();
            } else if( orderingIndex < 0 && other.orderingIndex >= 0 ) {
                return toIndex() == other.orderingIndex;
            } else {
                return toIndex() == other.toIndex();
            }
        }
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 13 * hash + toIndex();
        return hash;
    }

    /**
     * NEVER EXPOSE NEGATIVE INDEX...
     */
    final int toIndex() {
        if( orderingIndex < 0 ) {
            return orderingIndex + matchListSize + 1000;
        } else {
            return orderingIndex;
        }
    }
}
