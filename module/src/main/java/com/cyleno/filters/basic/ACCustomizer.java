/*
 * Edits the inclusive min and max bounds of an AC filter through two integer spinners in one row.
 * The constructor builds the controls, sizes both spinner models to 0..getMaxAC for the current
 * ticket config, loads the stored settings clamped into that range and registers the models for
 * change tracking. validate and createFilters read the live spinner models, so they act on edits
 * that have not been applied yet. applyChanges is what writes those edits into the ACSettings
 * object.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

class ACCustomizer extends FilterCustomizer<ACSettings, TicketFilter> {

    private final SpinnerNumberModel modelMin;
    private final SpinnerNumberModel modelMax;

    public ACCustomizer( ACSettings filterSettings ) {
        super( filterSettings );

        initComponents();

        // Example: with six main numbers getMaxAC returns 10, so both spinners run 0..10 and the
        // max spinner starts at 10.
        int maxAC = ACFilter.getMaxAC( getTicketConfig() );
        modelMin = new SpinnerNumberModel( 0, 0, maxAC, 1 );
        modelMax = new SpinnerNumberModel( maxAC, 0, maxAC, 1 );

        // Stored values are clamped into 0..maxAC before use, e.g. a stored max of 15 under maxAC
        // 10 becomes 10 and a min of -3 becomes 0.
        int min = filterSettings.getMin();
        min = Math.max( 0, min );
        min = Math.min( maxAC, min );
        int max = filterSettings.getMax();
        max = Math.max( 0, max );
        max = Math.min( maxAC, max );

        modelMin.setValue( min );
        modelMax.setValue( max );
        // Called after both values are set and before the models are attached to the spinners.
        NumberSpinnerPair.integerPair( modelMin, modelMax );

        spinMax.setModel( modelMax );
        spinMin.setModel( modelMin );

        trackChangesIn( modelMin );
        trackChangesIn( modelMax );
    }

    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        lblMin = new JLabel();
        spinMin = ControlsFactory.createSpinner();
        lblTo = new JLabel();
        spinMax = ControlsFactory.createSpinner();

        setLayout( new GridBagLayout() );

        lblMin.setText( NbBundle.getMessage( ACCustomizer.class, "ACCustomizer.lblMin.text" ) ); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add( lblMin, gridBagConstraints );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets( 0, 5, 0, 0 );
        add( spinMin, gridBagConstraints );

        lblTo.setText( NbBundle.getMessage( ACCustomizer.class, "ACCustomizer.lblTo.text" ) ); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets( 0, 5, 0, 0 );
        add( lblTo, gridBagConstraints );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets( 0, 5, 0, 0 );
        add( spinMax, gridBagConstraints );
    }

    @Override
    public void validate( FilterValidationResult fvr ) {
        // Checks the current spinner values, so a min above the max is flagged before it is
        // applied.
        ACSettings.validate( fvr, modelMin.getNumber().intValue(),
                modelMax.getNumber().intValue() );
    }

    public void applyChanges() {
        getFilterSettings().setMin( modelMin.getNumber().intValue() );
        getFilterSettings().setMax( modelMax.getNumber().intValue() );
    }

    public TicketFilter[] createFilters( int filterCount ) {
        int min = modelMin.getNumber().intValue();
        int max = modelMax.getNumber().intValue();

        // Every slot gets its own ACFilter with the same bounds, because each filter keeps
        // per-instance state that is set in prepare; a count of 0 returns an empty array.
        TicketFilter[] res = new TicketFilter[ filterCount ];
        for ( int i = 0; i < res.length; i++ ) {
            res[ i ] = new ACFilter( min, max );
        }

        return res;
    }

    // Variables declaration - do not modify
    private JLabel lblMin;
    private JLabel lblTo;
    private JSpinner spinMax;
    private JSpinner spinMin;
    // End of variables declaration
}
