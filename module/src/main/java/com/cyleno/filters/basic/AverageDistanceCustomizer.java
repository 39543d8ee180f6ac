/*
 * Edits the min and max average distance through two decimal spinners in a single row.
 * initComponents creates both spinners with 0..100 models in steps of 1. The constructor then
 * narrows them to steps of 0.01 and an upper bound equal to the ticket config's number range,
 * loads the stored settings capped at that range and registers the models for change tracking.
 * getMin and getMax read the live models, so validate and createFilters act on edits not yet
 * applied. applyChanges writes those edits into the settings object.
 */
package com.cyleno.filters.basic;

import com.cyleno.core.api.TicketFilter;
import com.cyleno.filtering.api.FilterCustomizer;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.ui.api.ControlsFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

class AverageDistanceCustomizer extends FilterCustomizer<AverageDistanceSettings, TicketFilter> {

    /** Creates new form <code>AverageDistanceCustomizer</code> */
    public AverageDistanceCustomizer( AverageDistanceSettings filterSettings ) {
        super( filterSettings );

        // This must run first: the spinners and their models exist only after initComponents, and
        // the step and maximum changes below modify those models in place.
        initComponents();
        ( ( SpinnerNumberModel ) spinMin.getModel() ).setStepSize( Double.valueOf( 0.01 ) );
        ( ( SpinnerNumberModel ) spinMax.getModel() ).setStepSize( Double.valueOf( 0.01 ) );

        ( ( SpinnerNumberModel ) spinMin.getModel() ).setMaximum(
                Double.valueOf( getTicketConfig().getNumberRange() ) );
        ( ( SpinnerNumberModel ) spinMax.getModel() ).setMaximum(
                Double.valueOf( getTicketConfig().getNumberRange() ) );

        // Stored values are capped only from above, e.g. a stored max of 60 under range 49 loads
        // as 49.0; the models' lower bound stays 0.0.
        double min = Math.min( filterSettings.getMin(),
                getTicketConfig().getNumberRange() );
        ( ( SpinnerNumberModel ) spinMin.getModel() ).setValue( Double.valueOf( min ) );
        double max = Math.min( filterSettings.getMax(),
                getTicketConfig().getNumberRange() );
        ( ( SpinnerNumberModel ) spinMax.getModel() ).setValue( Double.valueOf( max ) );

        trackChangesIn( spinMin.getModel() );
        trackChangesIn( spinMax.getModel() );
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        lblMin = new JLabel();
        spinMin = ControlsFactory.createSpinner();
        lblMax = new JLabel();
        spinMax = ControlsFactory.createSpinner();

        setLayout( new java.awt.GridBagLayout() );

        lblMin.setText( NbBundle.getMessage( AverageDistanceCustomizer.class, "AverageDistanceCustomizer.lblMin.text" ) ); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        // All four controls share row 0 in columns 0 to 3. The max label gets a 10 pixel left
        // inset to separate the two label-spinner pairs.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add( lblMin, gridBagConstraints );

        spinMin.setModel( new SpinnerNumberModel( 0.0, 0.0, 100.0, 1.0 ) );
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets( 0, 5, 0, 0 );

        add( spinMin, gridBagConstraints );

        lblMax.setText( NbBundle.getMessage( AverageDistanceCustomizer.class, "AverageDistanceCustomizer.lblMax.text" ) ); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets( 0, 10, 0, 0 );

        add( lblMax, gridBagConstraints );

        spinMax.setModel( new SpinnerNumberModel( 0.0, 0.0, 100.0, 1.0 ) );
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets( 0, 5, 0, 0 );

        add( spinMax, gridBagConstraints );
    }//GEN-END:initComponents

    @Override
    public void validate( FilterValidationResult fvr ) {
        // Validates the current spinner values rather than the stored ones.
        AverageDistanceSettings.validate( fvr, getMin(), getMax() );
    }

    public void applyChanges() {
        getFilterSettings().setMin( getMin() );
        getFilterSettings().setMax( getMax() );
    }

    public TicketFilter[] createFilters( int filterCount ) {
        TicketFilter[] res = new TicketFilter[ filterCount ];
        for ( int i = 0; i < res.length; i++ ) {
            res[ i ] = new AverageDistanceFilter( getMin(), getMax() );
        }
        return res;
    }

    /**
     * Converts the model's Number to double; every value set in this class is a Double.
     */
    private double getMin() {
        return ( ( SpinnerNumberModel ) spinMin.getModel() ).getNumber().doubleValue();
    }

    private double getMax() {
        return ( ( SpinnerNumberModel ) spinMax.getModel() ).getNumber().doubleValue();
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel lblMax;
    private JLabel lblMin;
    private JSpinner spinMax;
    private JSpinner spinMin;
    // End of variables declaration//GEN-END:variables
}
