/*
 * Stores per-digit min and max counts for digits 0..9, plus whether tens digits or last digits are
 * counted. It builds DigitsCountFilter instances and a DigitsCountCustomizer from them. initialize
 * resets every bound to 0..main number count and selects last digits. The min and max arrays are
 * allocated once as final fields, so setMin and setMax write into them rather than replacing them.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.impl.Utilities;

import java.util.Arrays;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class DigitsCountSettings extends FilterSettings {

    private boolean firstDigits;
    private final int[] min;
    private final int[] max;

    public DigitsCountSettings() {
        super( NbBundle.getMessage( DigitsCountSettings.class, "LBL_DigitsCountProvider" ),
                new HelpCtx( "com.cyleno.filters.basic.DigitsCountProvider" ) );

        this.min = new int[ 10 ];
        this.max = new int[ 10 ];
    }

    @Override
    protected void initialize( TicketConfig config ) {
        Arrays.fill( min, 0 );
        // A max equal to the main number count never rejects, since no digit can be counted more
        // often than there are numbers.
        Arrays.fill( max, config.getMainNumberCount() );
        firstDigits = false;
    }

    public String describe() {
        StringBuilder res = new StringBuilder();
        // Output looks like the digit-mode label, then "0: 0-6, 1: 0-6" and so on through digit 9
        // for six main numbers.
        if ( firstDigits ) {
            res.append( NbBundle.getMessage( DigitsCountSettings.class, "Lbl_FIRST_DIGITS" ) );
        } else {
            res.append( NbBundle.getMessage( DigitsCountSettings.class, "Lbl_LAST_DIGITS" ) );
        }
        res.append( ", " ); // NOI18N
        for ( int i = 0; i < min.length; i++ ) {
            if ( i > 0 ) {
                res.append( ", " ); // NOI18N
            }
            res.append( i );
            res.append( ": " ); // NOI18N
            res.append( min[ i ] );
            res.append( '-' ); // NOI18N
            res.append( max[ i ] );
        }
        return res.toString();
    }

    public void validate( FilterValidationResult fvr ) {
        validate( fvr, min, max );
    }

    static void validate( FilterValidationResult fvr, int[] min, int[] max ) {
        // One error is added per digit whose min exceeds its max, so two bad digits give two
        // messages.
        for ( int i = 0; i < min.length; i++ ) {
            if ( min[ i ] > max[ i ] ) {
                fvr.addError( NbBundle.getMessage( DigitsCountSettings.class,
                        "Err_MinDigitCount>Max" ) ); // NOI18N
            }
        }
    }

    @Override
    public FilterCustomizer createCustomizer() {
        return new DigitsCountCustomizer( this );
    }

    @Override
    public TicketFilter[] createFilters( int filterCount ) {
        // The arrays are passed through copyArray once, and every filter in the result receives
        // that same pair.
        int[] minCopy = Utilities.copyArray( min );
        int[] maxCopy = Utilities.copyArray( max );

        TicketFilter[] res = new TicketFilter[ filterCount ];
        for ( int i = 0; i < res.length; i++ ) {
            res[ i ] = new DigitsCountFilter( firstDigits, minCopy, maxCopy );
        }
        return res;
    }

    boolean isFirstDigits() {
        return firstDigits;
    }

    void setFirstDigits( boolean firstDigits ) {
        this.firstDigits = firstDigits;
    }

    int[] getMin() {
        return Utilities.copyArray( min );
    }

    int[] getMax() {
        return Utilities.copyArray( max );
    }

    void setMin( int[] min ) {
        // Copies element by element into the fixed ten-slot array; a shorter input leaves the
        // later digits unchanged.
        for ( int i = 0; i < min.length; i++ ) {
            this.min[ i ] = min[ i ];
        }
    }

    void setMax( int[] max ) {
        for ( int i = 0; i < max.length; i++ ) {
            this.max[ i ] = max[ i ];
        }
    }
}
