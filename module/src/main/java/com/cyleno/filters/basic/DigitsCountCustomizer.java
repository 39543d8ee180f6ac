/*
 * Builds a grid with a first/last digit toggle pair on row 0 and one min/max spinner row for each
 * digit 0-9. All values are loaded from DigitsCountSettings. validate, applyChanges and
 * createFilters all read the live widgets through values(), so they see edits that have not yet
 * been applied. Spinner bounds come from the ticket's main number count.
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

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;

import org.openide.util.NbBundle;

/**
 * Editor for the digits-count filter: first or last digits, and for each digit 0-9 the min/max
 * count of main numbers having it.
 */
class DigitsCountCustomizer extends FilterCustomizer<DigitsCountSettings, TicketFilter> {

    private final JToggleButton toggleFirst = new JToggleButton( NbBundle.getMessage( DigitsCountCustomizer.class, "DigitsCountCustomizer.toggleFirst.text" ) );
    private final JToggleButton toggleLast = new JToggleButton( NbBundle.getMessage( DigitsCountCustomizer.class, "DigitsCountCustomizer.toggleLast.text" ) );
    /**
     * Index i stands for digit i, matching the ten rows built in the constructor.
     */
    private final SpinnerNumberModel[] modelMin = new SpinnerNumberModel[ 10 ];
    private final SpinnerNumberModel[] modelMax = new SpinnerNumberModel[ 10 ];

    public DigitsCountCustomizer( DigitsCountSettings filterSettings ) {
        super( filterSettings );
        setLayout( new GridBagLayout() );
        // The ButtonGroup lets only one toggle be selected at a time. Both initial states come
        // from isFirstDigits, so exactly one starts selected.
        ButtonGroup group = new ButtonGroup();
        group.add( toggleFirst );
        group.add( toggleLast );
        toggleFirst.setSelected( filterSettings.isFirstDigits() );
        toggleLast.setSelected( !filterSettings.isFirstDigits() );
        // One constraints object is reused for every add. Its gridx stays at the RELATIVE default,
        // so each component in a row lands right of the previous one, and only gridy changes.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets( 2, 5, 2, 0 );
        c.gridy = 0;
        add( new JLabel( NbBundle.getMessage( DigitsCountCustomizer.class, "DigitsCountCustomizer.lblDigits.text" ) ), c );
        add( toggleFirst, c );
        add( toggleLast, c );
        trackChangesIn( toggleFirst );
        trackChangesIn( toggleLast );

        int mainCount = getTicketConfig().getMainNumberCount();
        int[] min = filterSettings.getMin();
        int[] max = filterSettings.getMax();
        for ( int i = 0; i < 10; i++ ) {
            // Clamping keeps a stored value within the model's maximum, because SpinnerNumberModel
            // rejects an initial value above it. With 6 main numbers, a stored 10 becomes 6.
            modelMin[ i ] = new SpinnerNumberModel( Math.min( min[ i ], mainCount ), 0, mainCount, 1 );
            modelMax[ i ] = new SpinnerNumberModel( Math.min( max[ i ], mainCount ), 0, mainCount, 1 );
            NumberSpinnerPair.integerPair( modelMin[ i ], modelMax[ i ] );
            // Row 0 holds the toggles, so digit i goes on row i + 1.
            c.gridy = i + 1;
            add( new JLabel( NbBundle.getMessage( DigitsCountCustomizer.class, "DigitsCountCustomizer.lblDigit.text", i ) ), c );
            add( spinner( modelMin[ i ] ), c );
            add( new JLabel( NbBundle.getMessage( DigitsCountCustomizer.class, "DigitsCountCustomizer.lblTo.text" ) ), c );
            add( spinner( modelMax[ i ] ), c );
            // Tracking starts only after each model holds its stored value, so loading does not
            // count as a change.
            trackChangesIn( modelMin[ i ] );
            trackChangesIn( modelMax[ i ] );
        }
    }

    private static JSpinner spinner( SpinnerNumberModel model ) {
        JSpinner res = ControlsFactory.createSpinner();
        res.setModel( model );
        return res;
    }

    /**
     * Reads each model in index order into a new array, so callers never share the result.
     */
    private int[] values( SpinnerNumberModel[] models ) {
        int[] res = new int[ models.length ];
        for ( int i = 0; i < res.length; i++ ) {
            res[ i ] = models[ i ].getNumber().intValue();
        }
        return res;
    }

    @Override
    public void validate( FilterValidationResult fvr ) {
        DigitsCountSettings.validate( fvr, values( modelMin ), values( modelMax ) );
    }

    @Override
    public void applyChanges() {
        getFilterSettings().setFirstDigits( toggleFirst.isSelected() );
        getFilterSettings().setMin( values( modelMin ) );
        getFilterSettings().setMax( values( modelMax ) );
    }

    @Override
    public TicketFilter[] createFilters( int filterCount ) {
        TicketFilter[] res = new TicketFilter[ filterCount ];
        for ( int i = 0; i < res.length; i++ ) {
            // values() is called again inside the loop, so each filter gets its own arrays.
            // toggleFirst selected means first digits are used.
            res[ i ] = new DigitsCountFilter( toggleFirst.isSelected(), values( modelMin ), values( modelMax ) );
        }
        return res;
    }
}
