/*
 * Hosts every draw-filter customizer as a card behind a column of toggle buttons, and keeps each
 * button, card and filter type in step. The constructor registers the built-in customizers, one
 * date-type-specific customizer and any supplied through the global Lookup. It then selects the
 * button whose customizer shares the incoming filter's type and loads that filter into it.
 * Selecting a button shows its card by type and restarts the executor, and getFilter asks the
 * selected customizer for a new filter. The suspended flag stays raised from the start of
 * construction until all maps and buttons exist.
 */
package com.cyleno.wn.filter;

import com.cyleno.wn.DateType;
import com.cyleno.wn.DrawSchedule;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;

public class DrawSelectorCustomizer extends BaseDrawSelectorCustomizer
                             implements ItemListener 
{
    /**
     * Kept in insertion order; its size also gives each new button its grid row.
     */
    private final ArrayList<AbstractDrawFilterCustomizer>           customizers;
    private final Map<String,AbstractDrawFilterCustomizer>          filterType2panel;
    /**
     * Iteration order of this HashMap is not insertion order, so the selection code scans it for a
     * type match rather than relying on position.
     */
    private final Map<JToggleButton,AbstractDrawFilterCustomizer>   button2panel;
    /**
     * Makes the toggle buttons mutually exclusive, so at most one is selected and getFilter finds
     * a single customizer.
     */
    private final ButtonGroup                                       filterTypeGroup;

    /**
     * Creates new form DrawSelector
     */
    public DrawSelectorCustomizer( WinningNumbersImpl wn, AbstractDrawFilter filter )
    {
        super( wn, filter );
        
        //
        // Keep suspended until all structures are initialized
        //
        this.suspended      = true;
        this.customizers    = new ArrayList<>( 10 );
        this.filterType2panel = new HashMap<>( 10 );
        this.button2panel   = new HashMap<>( 10 );
        this.filterTypeGroup = new ButtonGroup();
        
        final DrawSchedule  schedule = wn.getDrawSchedule();
        schedule.getDaysOfWeek();

        addCustomizer( new AllDrawsCustomizer( wn ));
        addCustomizer( new LatestDrawsCustomizer( wn ));
        addCustomizer( new LatestRangeFilterCustomizer( wn ));
        addCustomizer( new AllDrawsExceptCustomizer( wn ));
        addCustomizer( new OldestDrawsCustomizer( wn ));
        addCustomizer( new DateRangeFilterCustomizer( wn ));
        addCustomizer( new NthDrawCustomizer( wn ));
        // At most one of the month or week customizers joins, depending on the date type; other
        // date types get neither.
        if ( schedule.getDateType() == DateType.YearAndMonthAndDay )
        {
            addCustomizer( new MonthsFilterCustomizer( wn ));
        }
        else if ( schedule.getDateType() == DateType.YearAndWeek )
        {
            addCustomizer( new WeeksFilterCustomizer( wn ));
        }
        

        //
        // Look up other customizers from an external source
        //
        for( AbstractDrawFilterCustomizer.Provider customizerProvider : Lookup.getDefault().lookupAll( AbstractDrawFilterCustomizer.Provider.class ))
        {
            AbstractDrawFilterCustomizer    customizer = customizerProvider.create( wn );

            // Providers may decline by returning null; such results are skipped.
            if ( null != customizer )
                addCustomizer( customizer );
        }

        checkJackpots.setVisible( true );

        //
        // Selected the button that corresponds to the draw filter
        //
        for ( JToggleButton button : button2panel.keySet() )
        {
            AbstractDrawFilterCustomizer    customizer = button2panel.get( button );

            if ( !filter.getType().equals( customizer.getType() ))
                continue;

            customizer.setDrawFilter( filter );
            //
            // Check the corresponding day check boxes
            //
            for ( JCheckBox box : checks )
            {
                final DrawLabelWithDays       lwd = check2dayAndLabel.get( box );

                box.setSelected( lwd.isAccepted( filter ));
            }

            button.setSelected( true );
            break;
        }
        
        // Cleared only after every customizer is registered and the initial selection is made.
        this.suspended      = false;
        
        //
        // Done
        //
        restartExecutor();

        //
        // Set the help id
        //
        HelpCtx.setHelpIDString( this, DrawSelectorCustomizer.class.getName() );
    }

    /**
     * Wires one customizer in. Its button goes at the next grid row (0 for the first), the
     * customizer becomes a card named by its type, and its property changes go to propListener. A
     * second customizer with an existing type would replace the earlier one in filterType2panel.
     */
    private void addCustomizer( AbstractDrawFilterCustomizer customizer )
    {
        JToggleButton           button = new JToggleButton();
        
        // Mnemonics.setLocalizedText reads a mnemonic marker in the display name and strips it
        // from the shown text.
        Mnemonics.setLocalizedText( button, customizer.getDisplayName() );
        button.setHorizontalAlignment( SwingConstants.LEFT );
        button.setToolTipText( customizer.getDescription() );
        
        this.panelButtons.add( button, new GridBagConstraints( 0, 
                customizers.size(), 
                1, 1, 0.0, 0.0, 
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
                new Insets( 1, 0, 1, 0 ), 0, 0 ));
        
        customizers.add( customizer );
        button2panel.put( button, customizer );
        button.addItemListener( this );
        filterType2panel.put( customizer.getType(), customizer );

        this.panelContent.add( customizer, customizer.getType() );
        this.filterTypeGroup.add( button );

        customizer.addPropertyChangeListener( propListener );
    }
    
    
    @Override
    public void itemStateChanged( ItemEvent e )
    {
        // Deselection events from the previously selected button are ignored, so each switch acts
        // only once.
        if ( e.getStateChange() != ItemEvent.SELECTED )
            return;

        final CardLayout        layout = (CardLayout)panelContent.getLayout();
        final AbstractDrawFilterCustomizer customizer = button2panel.get( (JToggleButton)e.getSource() );

        // The card key is the customizer's type, matching how addCustomizer registered the card.
        layout.show( panelContent, customizer.getType() );
        customizer.requestFocusInWindow();

        restartExecutor();
    }


    @Override
    public void setFilter( AbstractDrawFilter filter )
    {
        // Repeats the constructor's selection step for a new filter after the base class takes it.
        // If the selected button actually changes, itemStateChanged also runs and calls
        // restartExecutor before the call at the end.
        super.setFilter( filter );

        //
        // Selected the button that corresponds to the draw filter
        //
        for ( JToggleButton button : button2panel.keySet() )
        {
            AbstractDrawFilterCustomizer    customizer = button2panel.get( button );

            if ( !filter.getType().equals( customizer.getType() ))
                continue;

            customizer.setDrawFilter( filter );
            //
            // Check the corresponding day check boxes
            //
            for ( JCheckBox box : checks )
            {
                final DrawLabelWithDays       lwd = check2dayAndLabel.get( box );

                box.setSelected( lwd.isAccepted( filter ));
            }

            button.setSelected( true );
            break;
        }
        restartExecutor();
    }


    @Override
    protected AbstractDrawFilter getFilter( int [] days, int [] labels, 
                                            boolean acceptAllDraws, boolean jackpotWinnersOnly )
    {
        // Finds the selected customizer by scanning the buttons. With no selection, selCustomizer
        // stays null; the assert catches this when assertions are on, and otherwise the call below
        // throws NullPointerException.
        AbstractDrawFilterCustomizer selCustomizer = null;

        for ( JToggleButton b : button2panel.keySet() )
        {
            if ( b.isSelected() )
            {
                selCustomizer = button2panel.get( b );
                break;
            }
        }
        assert( selCustomizer != null );

        return( selCustomizer.getDrawFilter( days, labels, acceptAllDraws, checkJackpots.isSelected() ));
    }
}
