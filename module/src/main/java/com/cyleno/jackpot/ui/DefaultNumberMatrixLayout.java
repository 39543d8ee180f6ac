/*
 * Lays numbers out in ascending order from the minimum, with a separator and a header label at
 * each multiple of ten.
 */
package com.cyleno.jackpot.ui;

import com.cyleno.core.api.TicketConfig;

import java.util.ArrayList;

import org.openide.util.NbBundle;

public class DefaultNumberMatrixLayout extends AbstractNumberMatrixLayout {

    private final int[] separators;

    public DefaultNumberMatrixLayout( TicketConfig config ) {
        this( config, true );
    }

    public DefaultNumberMatrixLayout( TicketConfig config, boolean includeBonus ) {
        super( config, includeBonus );
        // Each multiple of ten strictly between the minimum and the maximum yields one separator.
        // With a minimum of 0 or 1, the stored value is the index of the number just after it:
        // minimum 1 and maximum 49 give 10, 20, 30, 40, and index 10 holds 11.
        final ArrayList<Integer> seps = new ArrayList<Integer>( config.getNumberRange() );
        for ( int i = config.getMinNumber() + 1; i < config.getMaxNumber(); i++ ) {
            if ( i % 10 == 0 && i > 0 ) {
                if ( config.getMinNumber() == 0 ) {
                    seps.add( i + 1 );
                } else {
                    seps.add( i );
                }
            }
        }
        this.separators = new int[seps.size()];
        for ( int i = 0; i < seps.size(); i++ ) {
            this.separators[i] = seps.get( i );
        }
    }

    public String getDisplayName() {
        return NbBundle.getMessage( DefaultNumberMatrixLayout.class, "Lbl_DEFAULT" );
    }

    public int[] getSeparators() {
        // A copy is returned so callers cannot change the stored separators.
        final int[] res = new int[this.separators.length];
        System.arraycopy( this.separators, 0, res, 0, this.separators.length );
        return res;
    }

    public int getNumberAt( int index ) {
        return this.minNumber + index;
    }

    public String getHeaderValueAt( int index ) {
        final int number = getNumberAt( index );
        // The minimum gets no label even when it is a multiple of ten, and every other non-decade
        // index returns null.
        if ( number % 10 == 0 && number != this.minNumber )
            return String.valueOf( number );
        return null;
    }
}
