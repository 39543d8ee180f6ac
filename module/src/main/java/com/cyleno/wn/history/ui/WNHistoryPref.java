/*
 * Preferences page with four number spinners: a draw count and a limit, both stored in the user
 * properties, and two segment ends that are read from and written to DrawWnHistory. initialize
 * must run before the page is shown or applied, because it builds the models that doApply reads.
 * Labels, the page name, the description, the help id, the page id and the property names all come
 * from the strings table filled by the static block.
 */
package com.cyleno.wn.history.ui;

import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.help.Help;
import com.cyleno.preferences.PreferencesPropertyPage;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;
import com.cyleno.util.ReadWriteProperties;
import com.cyleno.util.UserProperties;
import com.cyleno.wn.history.DrawWnHistory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class WNHistoryPref extends JComponent implements PreferencesPropertyPage
{
	/**
	 * Backs the draw count spinner, range 1 to 10000. buildControls replaces its starting value
	 * with the stored one.
	 */
	SpinnerNumberModel drawCountModel;
	/**
	 * Backs the limit spinner, range 100 to 1000000 in steps of 100.
	 */
	SpinnerNumberModel limitModel;
	
	/**
	 * The two segment models each take values from 1 to 100 and start from DrawWnHistory's current
	 * segment ends.
	 */
	SpinnerNumberModel segmentEnd0Model;
	SpinnerNumberModel segmentEnd1Model;
	
	JSpinner drawCountSpinner;
	JSpinner limitSpinner;
	
	JSpinner segmentEnd0Spinner;
	JSpinner segmentEnd1Spinner;
	
	/**
	 * Pairs the two segment models through NumberSpinnerPair.integerPair.
	 */
	NumberSpinnerPair segmentSpinnerPair;
	
	/**
	 * Page identifier, taken from the strings table.
	 */
	public String getId( )
	{
		return strings[9];
	}
	
	public boolean isApplicable( )
	{
		return true;
	}
	
	/**
	 * Every control and model is created here and not in a constructor, so the fields stay null
	 * until this runs.
	 */
	public void initialize( ) throws ApplicationException
	{
		buildControls( );
	}

	private void buildControls( )
	{
		// Labels go in column 0 and spinners in column 1, one setting per row from 0 to 3.
		this.setLayout( new GridBagLayout( ) );
		
		this.drawCountModel = new SpinnerNumberModel( 212, 1, 10000, 1 );
		this.limitModel = new SpinnerNumberModel( 100000, 100, 1000000, 100 );
		
		this.drawCountSpinner = new JSpinner( drawCountModel );
		this.limitSpinner = new JSpinner( limitModel );
		
		// NumberEditor gives each spinner a formatted numeric text field.
		this.drawCountSpinner.setEditor( new JSpinner.NumberEditor( this.drawCountSpinner ) );
		this.limitSpinner.setEditor( new JSpinner.NumberEditor( this.limitSpinner ) );
		
		this.segmentEnd0Model = new SpinnerNumberModel( DrawWnHistory.getSegmentEnd( 0 ), 1, 100, 1 );
		this.segmentEnd1Model = new SpinnerNumberModel( DrawWnHistory.getSegmentEnd( 1 ), 1, 100, 1 );
		
		this.segmentEnd0Spinner = new JSpinner( this.segmentEnd0Model );
		this.segmentEnd1Spinner = new JSpinner( this.segmentEnd1Model );
		
		this.segmentSpinnerPair = NumberSpinnerPair.integerPair(segmentEnd0Model, segmentEnd1Model, 0 );
		
		this.add( new JLabel( Messages.getString( strings[6] ) ), new GridBagConstraints( 0, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get( 10, 10, 5, 1 ), 0, 0 ) );
		this.add( drawCountSpinner, new GridBagConstraints( 1, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get( 10, 1, 5, 10 ), 0, 0 ) );
		
		this.add( new JLabel( Messages.getString( strings[5] ) ), new GridBagConstraints( 0, 1, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get( 5, 10, 5, 1 ), 0, 0 ) );
		this.add( limitSpinner, new GridBagConstraints( 1, 1, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get( 5, 1, 5, 10 ), 0, 0 ) );
		
		this.add( new JLabel( Messages.getString( strings[4] ) ), new GridBagConstraints( 0, 2, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get( 5, 10, 5, 1 ), 0, 0 ) );
		this.add( segmentEnd0Spinner, new GridBagConstraints( 1, 2, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get( 5, 1, 5, 10 ), 0, 0 ) );
		
		this.add( new JLabel( Messages.getString( strings[3] ) ), new GridBagConstraints( 0, 3, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get( 5, 10, 10, 1 ), 0, 0 ) );
		this.add( segmentEnd1Spinner, new GridBagConstraints( 1, 3, 1, 1, 0d, 0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get( 5, 1, 10, 10 ), 0, 0 ) );
		
		// Only the draw count and the limit are loaded from the user properties, with 200 and
		// 100000 passed as defaults. The segment ends were taken from DrawWnHistory above.
		ReadWriteProperties p = UserProperties.get( );

		// SpinnerNumberModel.setValue does not clamp to the model's bounds, so a stored value
		// outside the range is taken as is.
		this.drawCountModel.setValue( new Integer( p.getInt( strings[7], 200 ) ) );
		this.limitModel.setValue( new Integer( p.getInt( strings[2], 100000 ) ) );
		
		// Registers the help topic for this component under the id in strings[8].
		Help.enableHelpKey( this, strings[8] );
	}

	/**
	 * No validation is done before doApply.
	 */
	public boolean canApply( )
	{
		return true;
	}

	/**
	 * Writes all four settings: the draw count and limit go to the user properties, and the
	 * segment ends go through the static DrawWnHistory._setSegmentEnd.
	 */
	public void doApply( )
	{		
		ReadWriteProperties p = UserProperties.get( );
		
		p.set( strings[7], this.drawCountModel.getNumber( ).intValue( ) );
		p.set( strings[2], this.limitModel.getNumber( ).intValue( ) );

		DrawWnHistory._setSegmentEnd( 0, this.segmentEnd0Model.getNumber( ).intValue( ) );
		DrawWnHistory._setSegmentEnd( 1, this.segmentEnd1Model.getNumber( ).intValue( ) );
	}

	public String getDescription( )
	{
		return Messages.getString( strings[1] );
	}

	/**
	 * Showing and hiding the page need no work here.
	 */
	public void activate( )
	{
	}
	
	public void deactivate( )
	{
	}
	
	/**
	 * The page is its own component.
	 */
	public Component getComponent( )
	{
		return this;
	}

	/**
	 * Overrides Component.getName to return the localized page name.
	 */
	public String getName( )
	{
		return Messages.getString( strings[0] );
	}
	/**
	 * Ten strings used as message keys, property names and ids. Index 0 is the name, 1 the
	 * description, 2 the limit property, 3 to 6 the labels, 7 the draw count property, 8 the help
	 * id and 9 the page id.
	 */
	private static String[] strings;
	/**
	 * Fills strings once, at class initialization. Each entry is built the same way: the
	 * characters of a literal are XORed in place with a mask picked by position modulo 5, and the
	 * result becomes an interned String.
	 */
	static
	{
		String[] init = new String[10];
		// toDecode and decoded name the same array, so the loop changes the array that becomes the
		// string.
		char[] toDecode = "".toCharArray(); int key = 0; int i = 0; char[] decoded = toDecode;
		int len =decoded.length;
		char ch ;
		
		while(len>i)
		{
			ch=decoded[i];
			// Positions 0 to 3 each have their own case. Position 4 falls to the default branch,
			// which uses the same value as position 3, so the pattern repeats every five
			// characters.
			switch(i%5)
			{
				case 0: key = 61;break;
				case 1: key = 110;break;
				case 2: key = 45;break;
				case 3: key = 24;break;
				default: key = 24;break;
			}
			// The post-increment moves i to the next character after the store.
			decoded[i++]=(char)(ch^key);
		}
		
		// intern() returns the pooled instance for the string's contents.
		init[0] = new String( decoded ).intern( );
		// Every variable is reset before the next entry, so each entry's mask cycle starts again
		// at position 0.
		toDecode = "".toCharArray(); key = 0; i = 0; decoded = toDecode;
		len =decoded.length;
		
		while(len>i)
		{
			ch=decoded[i];
			switch(i%5)
			{
				case 0: key = 61;break;
				case 1: key = 110;break;
				case 2: key = 45;break;
				case 3: key = 24;break;
				default: key = 24;break;
			}
			decoded[i++]=(char)(ch^key);
		}
		
		init[1] = new String( decoded ).intern( );
		toDecode = "".toCharArray(); key = 0; i = 0; decoded = toDecode;
		len =decoded.length;
		
		while(len>i)
		{
			ch=decoded[i];
			switch(i%5)
			{
				case 0: key = 61;break;
				case 1: key = 110;break;
				case 2: key = 45;break;
				case 3: key = 24;break;
				default: key = 24;break;
			}
			decoded[i++]=(char)(ch^key);
		}
		
		init[2] = new String( decoded ).intern( );
		toDecode = "".toCharArray(); key = 0; i = 0; decoded = toDecode;
		len =decoded.length;
		
		while(len>i)
		{
			ch=decoded[i];
			switch(i%5)
			{
				case 0: key = 61;break;
				case 1: key = 110;break;
				case 2: key = 45;break;
				case 3: key = 24;break;
				default: key = 24;break;
			}
			decoded[i++]=(char)(ch^key);
		}
		
		init[3] = new String( decoded ).intern( );
		toDecode = "".toCharArray(); key = 0; i = 0; decoded = toDecode;
		len =decoded.length;
		
		while(len>i)
		{
			ch=decoded[i];
			switch(i%5)
			{
				case 0: key = 61;break;
				case 1: key = 110;break;
				case 2: key = 45;break;
				case 3: key = 24;break;
				default: key = 24;break;
			}
			decoded[i++]=(char)(ch^key);
		}
		
		init[4] = new String( decoded ).intern( );
		toDecode = "".toCharArray(); key = 0; i = 0; decoded = toDecode;
		len =decoded.length;
		
		while(len>i)
		{
			ch=decoded[i];
			switch(i%5)
			{
				case 0: key = 61;break;
				case 1: key = 110;break;
				case 2: key = 45;break;
				case 3: key = 24;break;
				default: key = 24;break;
			}
			decoded[i++]=(char)(ch^key);
		}
		
		init[5] = new String( decoded ).intern( );
		toDecode = "".toCharArray(); key = 0; i = 0; decoded = toDecode;
		len =decoded.length;
		
		while(len>i)
		{
			ch=decoded[i];
			switch(i%5)
			{
				case 0: key = 61;break;
				case 1: key = 110;break;
				case 2: key = 45;break;
				case 3: key = 24;break;
				default: key = 24;break;
			}
			decoded[i++]=(char)(ch^key);
		}
		
		init[6] = new String( decoded ).intern( );
		toDecode = "".toCharArray(); key = 0; i = 0; decoded = toDecode;
		len =decoded.length;
		
		while(len>i)
		{
			ch=decoded[i];
			switch(i%5)
			{
				case 0: key = 61;break;
				case 1: key = 110;break;
				case 2: key = 45;break;
				case 3: key = 24;break;
				default: key = 24;break;
			}
			decoded[i++]=(char)(ch^key);
		}
		
		init[7] = new String( decoded ).intern( );
		toDecode = "".toCharArray(); key = 0; i = 0; decoded = toDecode;
		len =decoded.length;
		
		while(len>i)
		{
			ch=decoded[i];
			switch(i%5)
			{
				case 0: key = 61;break;
				case 1: key = 110;break;
				case 2: key = 45;break;
				case 3: key = 24;break;
				default: key = 24;break;
			}
			decoded[i++]=(char)(ch^key);
		}
		
		init[8] = new String( decoded ).intern( );
		toDecode = "".toCharArray(); key = 0; i = 0; decoded = toDecode;
		len =decoded.length;
		
		while(len>i)
		{
			ch=decoded[i];
			switch(i%5)
			{
				case 0: key = 61;break;
				case 1: key = 110;break;
				case 2: key = 45;break;
				case 3: key = 24;break;
				default: key = 24;break;
			}
			decoded[i++]=(char)(ch^key);
		}
		
		init[9] = new String( decoded ).intern( );
		// The table is published only after all ten entries are built.
		strings = init;
	}
}
