/*
 * Holds the inclusive min and max average distance, defaulting to 1 and 10, and creates
 * AverageDistanceFilter instances and an AverageDistanceCustomizer for editing. The defaults are
 * set once in the constructor, and initialize leaves them unchanged for any ticket config. The
 * static validate is shared with the customizer, so unsaved spinner values are checked by the same
 * rule.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class AverageDistanceSettings extends FilterSettings {

    private double min;
    private double max;

    public AverageDistanceSettings() {
        super( NbBundle.getMessage( AverageDistanceSettings.class, "LBL_AverageDistanceProvider" ),
                new HelpCtx( "com.cyleno.filters.basic.AverageDistanceProvider" ) );

        this.min = 1;
        this.max = 10;
    }

    @Override
    protected void initialize( TicketConfig config ) {
    }

    public String describe() {
        // The pattern prints one or two decimals, e.g. 1 as 1.0 and 4.567 as 4.57.
        NumberFormat format = new DecimalFormat( "0.0#" );
        StringBuilder res = new StringBuilder();
        res.append( NbBundle.getMessage( StdDevSettings.class,
                        "Descr_AverageDistance", format.format( min ), format.format( max ) ) ); // NOI18N
        return res.toString();
    }

    public void validate( FilterValidationResult fvr ) {
        validate( fvr, min, max );
    }

    /*
     * Package-private because used by the customizer
     */
    static void validate( FilterValidationResult fvr, double min, double max ) {
        // A negative bound and a min above the max both produce the same single error.
        if ( min < 0.0 || max < 0.0 || min > max ) {
            fvr.addError( NbBundle.getMessage( StdDevSettings.class, "Err_Min>Max" ) ); // NOI18N
        }
    }

    @Override
    public FilterCustomizer createCustomizer() {
        return new AverageDistanceCustomizer( this );
    }

    @Override
    public TicketFilter[] createFilters( int filterCount ) {
        TicketFilter[] res = new TicketFilter[ filterCount ];
        // Every filter gets the stored bounds.
        for ( int i = 0; i < res.length; i++ ) {
            res[ i ] = new AverageDistanceFilter( min, max );
        }
        return res;
    }

    void setMin( double min ) {
        this.min = min;
    }

    void setMax( double max ) {
        this.max = max;
    }

    double getMin() {
        return min;
    }

    double getMax() {
        return max;
    }
}
