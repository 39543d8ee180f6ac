/*
 * Orders the numbers with all odd values first in ascending order, then all even values in
 * ascending order, and marks one separator where the evens begin. getNumberAt relies on minOdd,
 * minEven and oddCount, which are all set once by the constructor.
 */
package com.cyleno.jackpot.ui;

import com.cyleno.core.api.TicketConfig;

import org.openide.util.NbBundle;

/**
 * layout the numbers based on their odd/even part.
 */
public class OddEvenNumberMatrixLayout extends AbstractNumberMatrixLayout {

    private final int[] separators;

    private int minOdd;

    private int minEven;

    private int oddCount;

    public OddEvenNumberMatrixLayout( TicketConfig config ) {
        this( config, true );
    }

    public OddEvenNumberMatrixLayout( TicketConfig config, boolean includeBonus ) {
        super( config, includeBonus );
        // minOdd and minEven become the first odd number and the first even number at or above the
        // minimum.
        this.minOdd = config.getMinNumber();
        if ( this.minOdd % 2 == 0 )
            this.minOdd++;
        this.minEven = config.getMinNumber();
        if ( this.minEven % 2 != 0 )
            this.minEven++;
        // Counts the odd numbers over the inclusive range. This count is both the index where the
        // evens start and the separator value.
        for ( int i = config.getMinNumber(); i <= config.getMaxNumber(); i++ ) {
            if ( i % 2 != 0 ) {
                this.oddCount++;
            }
        }
        this.separators = new int[1];
        this.separators[0] = this.oddCount;
    }

    public String getDisplayName() {
        return NbBundle.getMessage( OddEvenNumberMatrixLayout.class, "Lbl_OddEven" );
    }

    public int[] getSeparators() {
        final int[] res = new int[this.separators.length];
        System.arraycopy( this.separators, 0, res, 0, this.separators.length );
        return res;
    }

    public int getNumberAt( int index ) {
        int number;
        // For the range 1 to 49, oddCount is 25, so index 24 maps to 49, index 25 maps to 2 and
        // index 48 maps to 48.
        if ( index >= this.oddCount ) {
            number = 2 * ( index - this.oddCount ) + this.minEven;
        } else {
            number = 2 * index + this.minOdd;
        }
        return number;
    }

    public String getHeaderValueAt( int index ) {
        final int number = getNumberAt( index );
        // Labels the first and last odd entries and the first and last even entries. The last odd
        // entry sits at oddCount - 1 and the first even entry at oddCount, giving 1, 49, 2 and 48
        // for the range 1 to 49.
        if ( index == 0 || index == this.oddCount - 1 || index == this.oddCount || index == getShapeCount() - 1 ) {
            return String.valueOf( number );
        }
        return null;
    }
}
