/*
 * Swing panel for picking a filter. Its button opens a FilterSelectionPopup that reports back
 * through filterSelected. That call stores the chosen FilterParameters, shows their display name
 * in a read-only field and notifies ComponentDependencyManager. getFilter later builds the
 * TicketFilter from whichever parameters are stored.
 */
package com.cyleno.filter;

import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DataComponent;
import com.cyleno.ui.util.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;

public class TicketFilterSelector extends TransparentPanel implements DataComponent, FilterSelectionPopup.Listener
{
	private JButton filterButton = new JButton("");
	private JTextField filterNameField;
	private FilterParameters filterParameters;
	/**
	 * Decoded once; the constructor uses these as BorderLayout constraints, index 1 for the text
	 * field and index 0 for the button.
	 */
	private static String[] labels;

	// Strings are stored XOR-encoded and decoded once at class load.
	static
	{
		labels = new String[]
			{ decode( "" ),
			  decode( "" ) };
	}

	/**
	 * XORs each character with a key that cycles every five positions, then interns the result.
	 */
	private static String decode( String s )
	{
		char[] chars = s.toCharArray();
		for ( int i = 0; i < chars.length; i++ )
		{
			int key;
			switch ( i % 5 )
			{
				case 0:
					key = 46;
					break;
				case 1:
					key = 34;
					break;
				case 2:
					key = 113;
					break;
				case 3:
					key = 63;
					break;
				default:
					key = 24;
					break;
			}
			chars[i] = (char)( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}
	
	/**
	 * The constructor is private, so this factory is the only way to create a selector.
	 */
	public static TicketFilterSelector createDefault( FilterPerformer performer )
	{
	    return new TicketFilterSelector( performer );
	}
	
	public TicketFilter getFilter()
	{
	    FilterParameters fp = filterParameters;
	    // When mode is 0, missing parameters give a null filter; for any other mode getFilter is
	    // called on the parameters without that check.
	    if (AbstractFilterPanel.mode == 0)
	    {
    	    if ( fp == null )
    	        return null;
    	    fp = filterParameters;
	    }
	    return fp.getFilter();
	}
	
	public FilterParameters getFilterParameters()
	{
	    return filterParameters;
	}

	private TicketFilterSelector( final FilterPerformer performer )
	{
		super( new BorderLayout() );
		
		filterButton.setMargin( new Insets(1,1,1,1) );
		filterButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
			    // The performer is handed to FilterManager on every click, before the popup is
			    // built.
			    FilterManager.get().setFilterPerfomer( performer );
				FilterSelectionPopup popup = new FilterSelectionPopup( true );
				popup.addListener( TicketFilterSelector.this );
				// The popup is placed at the button's right edge, level with its top.
				popup.show( filterButton, filterButton.getWidth(), 0 );
			}

		}
		);

		filterNameField = new JTextField(20);
		filterNameField.setEditable( false );

		add( filterNameField, labels[1] );
		add( filterButton, labels[0] );
	}

	public void setButtonText( String text )
	{
		filterButton.setText( text );
	}

	public boolean isReady()
	{
		// Ready once parameters have been set by filterSelected or setFilter; setFilter with null
		// makes it not ready again.
		if ( filterParameters != null )
			return true;

		return false;
	}

	public void fireDataContentChanged()
	{
		ComponentDependencyManager.get().dataContentChanged( this );
	}
	
	@Override
	public void filterSelected( FilterParameters parameters )
	{
		// A null selection keeps the previous filter and sends no notification.
		if ( parameters == null )
			return;
		
		filterParameters = parameters;
		filterNameField.setText( parameters.getDisplayName() );
		filterNameField.setToolTipText( filterNameField.getText() );
		// Moving the caret to the start keeps the beginning of a long name in view.
		filterNameField.setCaretPosition(0);
		
		fireDataContentChanged();
	}

	public void setEnabled( boolean enabled )
	{
		super.setEnabled( enabled );
		// The button is updated explicitly; the name field is not editable in any case.
		filterButton.setEnabled( enabled );
	}
	
	/**
	 * Unlike filterSelected, this does not notify dependents, and the shown name is the one passed
	 * in, not the display name of the parameters.
	 */
	public void setFilter( FilterParameters filterParameters, String name )
	{
		this.filterParameters = filterParameters;
		this.filterNameField.setText( name );
	}
	
	public String getFilterName()
	{
		return this.filterNameField.getText();
	}

}
