/*
 * Stores the inclusive min and max AC bounds, defaulting them to the full 0..getMaxAC range of the
 * ticket config. It produces ACFilter instances and an ACCustomizer for editing. The static
 * validate holds the single rule, min not above max, so the customizer can check unsaved spinner
 * values with the same logic.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterSettings;
import com.cyleno.filtering.api.FilterValidationResult;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

class ACSettings extends FilterSettings {

    private int min;
    private int max;

    public ACSettings() {
        super( NbBundle.getMessage( ACSettings.class, "LBL_ACProvider" ),
                new HelpCtx( "com.cyleno.filters.basic.ACProvider" ) );
    }

    @Override
    protected void initialize( TicketConfig config ) {
        this.min = 0;
        // The defaults accept every ticket; for example, six main numbers give 0..10.
        this.max = ACFilter.getMaxAC( config );
    }

    public String describe() {
        StringBuilder res = new StringBuilder();
        // The bundle text receives min and max as its two arguments.
        res.append( NbBundle.getMessage( ACSettings.class, "Descr_AC",
                Integer.valueOf( min ), Integer.valueOf( max ) ) );
        return res.toString();
    }

    public void validate( FilterValidationResult fvr ) {
        validate( fvr, min, max );
    }

    /*
     * Package-private because used by the customizer
     */
    static void validate( FilterValidationResult fvr, int min, int max ) {
        if ( min > max ) {
            fvr.addError( NbBundle.getMessage( ACSettings.class, "Err_Min>Max" ) ); // NOI18N
        }
    }

    @Override
    public FilterCustomizer createCustomizer() {
        return new ACCustomizer( this );
    }

    @Override
    public TicketFilter[] createFilters( int filterCount ) {
        // Each filter gets the stored bounds, not any unsaved values in the customizer.
        TicketFilter[] res = new TicketFilter[ filterCount ];
        for ( int i = 0; i < res.length; i++ ) {
            res[ i ] = new ACFilter( min, max );
        }
        return res;
    }

    public int getMin() {
        return min;
    }

    public void setMin( int min ) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax( int max ) {
        this.max = max;
    }
}
