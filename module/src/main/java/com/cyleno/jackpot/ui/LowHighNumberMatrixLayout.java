/*
 * Splits the numbers, in ascending order, into a low half and a high half, with one separator at
 * the first high number, and labels both ends of each half.
 */
package com.cyleno.jackpot.ui;

import com.cyleno.core.api.TicketConfig;

import org.openide.util.NbBundle;

public class LowHighNumberMatrixLayout extends AbstractNumberMatrixLayout {

    private final int[] separators;

    private int minLow;

    private int minHigh;

    public LowHighNumberMatrixLayout( TicketConfig config ) {
        this( config, true );
    }

    public LowHighNumberMatrixLayout( TicketConfig config, boolean includeBonus ) {
        super( config, includeBonus );
        this.minLow = config.getMinNumber();
        // Integer division sets the first high number: maximum 49 gives 25, and with minimum 1 the
        // separator is index 24, which holds 25.
        this.minHigh = ( config.getMaxNumber() / 2 ) + 1;
        this.separators = new int[1];
        separators[0] = this.minHigh - config.getMinNumber();
    }

    public String getDisplayName() {
        return NbBundle.getMessage( LowHighNumberMatrixLayout.class, "Lbl_LowHigh" );
    }

    public int[] getSeparators() {
        final int[] res = new int[this.separators.length];
        System.arraycopy( this.separators, 0, res, 0, this.separators.length );
        return res;
    }

    public int getNumberAt( int index ) {
        return this.minLow + index;
    }

    public String getHeaderValueAt( int index ) {
        final int number = getNumberAt( index );
        // Labels go on the first and last index and on the two numbers on either side of the
        // split. All other indexes return null.
        if ( index == 0 || number == this.minHigh || number == this.minHigh - 1 || index == getShapeCount() - 1 ) {
            return String.valueOf( number );
        }
        return null;
    }
}
