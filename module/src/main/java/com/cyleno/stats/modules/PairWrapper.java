/*
 * Holds two ints, shown as first-second and ordered by first, then by second unless
 * DefaultTableDisplayer.mode is nonzero.
 */
package com.cyleno.stats.modules;

public class PairWrapper implements Comparable
{
    private int first;
    private int second;
    
    public PairWrapper( int value )
    {
        // Makes a consecutive pair: 3 becomes 3-4.
        this( value, value + 1 );
    }
    
    public PairWrapper( int first, int second )
    {
        this.first = first;
        this.second = second;
    }

    public String toString()
    {

        return new StringBuffer( String.valueOf( first ) ).append( '-' ).append(
            String.valueOf( second ) ).toString();
    }
    
    /**
     * The sign of the difference decides the order; with a nonzero mode, pairs with equal first
     * compare as equal.
     */
    public int compareTo( Object o )
    {
        PairWrapper other = ( PairWrapper ) o;
        int first = this.first - other.first;
        if ( DefaultTableDisplayer.mode != 0 )
            return first;
        if ( first != 0 )
            return first;
        return this.second - other.second;
    }

    int getFirst()
    {
        return first;
    }

    int getSecond()
    {
        return second;
    }
}
