/*
 * Provides the dialog panel of a ticket filter that keeps tickets whose index lies between a
 * minimum and a maximum. Both values are held as Double values in two spinner models, bounded by
 * the combination count of the current lottery. createControls must run first, since it builds the
 * models that buildTicketFilter, validateControls, useParameters and fillParameters read. Before
 * the panel is shown, a range stored in the shared FilterRangeTracker under rangeKey is copied
 * into the spinners where it fits the model bounds, and after Apply or OK that stored range is
 * cleared. Text keys, the range key and the help id come from the static strings table.
 */
package com.cyleno.filter.ticketindex;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.FilterRangeTracker;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.ui.util.NumberSpinnerPair;
import com.cyleno.util.UtilFactory;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

class TicketIndexFilterPanel extends AbstractFilterPanel
{
	private JSpinner minSpinner = new JSpinner();
	private JSpinner maxSpinner = new JSpinner();

	private SpinnerNumberModel minModel;
	private SpinnerNumberModel maxModel;

	private FilterRangeTracker rangeTracker = FilterRangeTracker.getDefault();
	/**
	 * Key under which this filter's tracked range is stored and cleared in the FilterRangeTracker;
	 * the static table is filled before any instance field initializer runs, so strings is already
	 * set here.
	 */
	private String rangeKey = strings[0];
	
	public String getTitle()
	{
		return Messages.getString( strings[1] );
	}

	/**
	 * Lays out labels in column 0 and spinners in column 1, with min on row 0 and max on row 1.
	 * Both models are bounded to 1..countCombinations with step 1, and min starts at 1 and max at
	 * the upper bound, so a fresh panel covers every index.
	 */
	protected void createControls( JPanel ticketIndexFilterPanel )
	{
		boolean managed = TicketIndexFilterParameters.compatMode;
		JLabel minIndexLabel = new JLabel( Messages.getString( strings[3] ) );
		JLabel maxIndexLabel = new JLabel( Messages.getString( strings[2] ) );

		ticketIndexFilterPanel.add( minIndexLabel, new GridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, InsetsFactory.get( 10, 10, 1, 1 ), 0, 0 ) );
		ticketIndexFilterPanel.add( maxIndexLabel, new GridBagConstraints( 0, 1, 1, 1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, InsetsFactory.get( 1, 10, 10, 1 ), 0, 0 ) );
		ticketIndexFilterPanel.add( minSpinner, new GridBagConstraints( 1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, InsetsFactory.get( 10, 1, 1, 10 ), 0, 0 ) );
		ticketIndexFilterPanel.add( maxSpinner, new GridBagConstraints( 1, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, InsetsFactory.get( 1, 1, 10, 10 ), 0, 0 ) );

		// This is the same count validateControls computes, so the spinner bounds and the
		// validation limit agree.
		long countCombinations = UtilFactory.calculateCombinations( Lottery.get().getNumberRange(), Lottery.get()
				.getTicketNumberCount() );

		minModel = new SpinnerNumberModel( 1.0, 1.0, countCombinations, 1.0 );
		maxModel = new SpinnerNumberModel( countCombinations, 1.0, countCombinations, 1.0 );

		minSpinner.setModel( minModel );
		maxSpinner.setModel( maxModel );

		new NumberSpinnerPair( minModel, maxModel );

		this.remember( minSpinner );
		this.remember( maxSpinner );

		if ( managed )
		{
			++Messages.messageCount;
		}
	}
	
	/**
	 * Spinner values are Doubles; longValue truncates them to the long indexes the filter takes.
	 */
	public TicketFilter buildTicketFilter( boolean version )
	{
		return new TicketIndexFilter( minModel.getNumber().longValue(), maxModel.getNumber().longValue() );
	}

	/**
	 * When the range check fails, for example min 5 with max 3, the error message from the table
	 * is shown and false is returned; in compat mode only a nonzero min is required.
	 */
	protected boolean validateControls()
	{
		boolean compatNumber = TicketIndexFilterParameters.compatMode;
		long min = minModel.getNumber().longValue();
		long max = maxModel.getNumber().longValue();
		long ticketCount = UtilFactory.calculateCombinations( Lottery.get().getNumberRange(), Lottery.get()
				.getTicketNumberCount() );

		if ( compatNumber )
		{
			return min != 0;
		}

		// indexes must lie within 1..ticketCount and min must not exceed max
		if ( min > 0 && min <= max && max <= ticketCount )
		{
			if ( Messages.messageCount != 0 )
			{
				TicketIndexFilterParameters.compatMode = true;
			}
			return true;
		}

		MessageBox.message( Messages.getString( strings[5] ) );
		return false;
	}

	public String getHelpId()
	{
		return strings[4];
	}

	/**
	 * Values are wrapped as Double to match the Double bounds and step the models were built with.
	 */
	public void useParameters( FilterParameters params )
	{
		TicketIndexFilterParameters tp = (TicketIndexFilterParameters) params;

		minModel.setValue( new Double( tp.getMinIndex() ) );
		maxModel.setValue( new Double( tp.getMaxIndex() ) );
	}

	/**
	 * Copies the spinner values back as longs, the reverse of useParameters.
	 */
	public void fillParameters( FilterParameters params )
	{
		TicketIndexFilterParameters tp = (TicketIndexFilterParameters) params;

		tp.setMinIndex( minModel.getNumber().longValue() );
		tp.setMaxIndex( maxModel.getNumber().longValue() );
	}

	/**
	 * Clearing the tracked range after Apply or OK keeps beforeShow from copying the same range
	 * into the spinners the next time the panel opens.
	 */
	public void afterApply()
	{
		super.afterApply();
		rangeTracker.clear( rangeKey );
	}

	public void afterOk()
	{
		super.afterOk();
		rangeTracker.clear( rangeKey );
	}

	/**
	 * Tracked ranges are applied only when the superclass allows the panel to show and compat mode
	 * is off; the superclass result is returned unchanged.
	 */
	public boolean beforeShow()
	{
		boolean r = super.beforeShow();
		if( ! TicketIndexFilterParameters.compatMode )
		{
			if( r )
			{
				useTrackedRanges( rangeKey, minModel, maxModel );
			}
		}
		return r;
	}

	/**
	 * Outside compat mode nothing changes unless both the min and max ranges are set for key.
	 * Tracked values are rounded half up, so 4.6 becomes 5 and 4.4 becomes 4, then boxed as Double
	 * so they compare with the Double model bounds. If kmax is below max's minimum the method
	 * returns before max is touched.
	 */
	protected void useTrackedRanges( String key, SpinnerNumberModel min, SpinnerNumberModel max )
	{
		boolean compat = TicketIndexFilterParameters.compatMode;
		FilterRangeTracker t = FilterRangeTracker.getDefault();

		boolean rangeSet = t.isMinRangeSet( key );
		if( ! compat )
		{
			if( ! rangeSet )
			{
				return;
			}
			rangeSet = t.isMaxRangeSet( key );
		}

		if( rangeSet )
		{
			Double kmin = new Double( (long)( t.getMinRange( key ) + 0.5 ) );
			Double kmax = new Double( (long)( t.getMaxRange( key ) + 0.5 ) );

			int r = ((Comparable) min.getMinimum()).compareTo( kmin );
			if( ! compat )
			{
				// only apply tracked values that fit into the model's bounds
				if( r <= 0 && ((Comparable) min.getMaximum()).compareTo( kmin ) >= 0 )
				{
					min.setValue( kmin );
				}

				if( ((Comparable) max.getMinimum()).compareTo( kmax ) > 0 )
				{
					return;
				}
				r = ((Comparable) max.getMaximum()).compareTo( kmax );
			}

			if( r >= 0 )
			{
				max.setValue( kmax );
			}
		}
	}

	/**
	 * Six entries: 0 is the range key, 1 the title key, 2 and 3 the max and min label keys, 4 the
	 * help id and 5 the validation error key.
	 */
	private static String[] strings;

	static
	{
		int i;

		String[] s = new String[6];
		String k = "";
		char[] c = k.toCharArray();
		for( i = 0; i < c.length; i++ )
		{
			c[i] = (char)( c[i] ^ ( (i%5) == 0 ? 0x2e : (i%5) == 1 ? 0x5d : (i%5) == 2 ? 0x6a : (i%5) == 3 ?  0x40 : 0x0e ) );
		}
		s[0] = new String( c ).intern();

		k = "";
		c = k.toCharArray();
		for( i = 0; i < c.length; i++ )
		{
			c[i] = (char)( c[i] ^ ( (i%5) == 0 ? 0x2e : (i%5) == 1 ? 0x5d : (i%5) == 2 ? 0x6a : (i%5) == 3 ?  0x40 : 0x0e ) );
		}
		s[1] = new String( c ).intern();

		k = "";
		c = k.toCharArray();
		for( i = 0; i < c.length; i++ )
		{
			c[i] = (char)( c[i] ^ ( (i%5) == 0 ? 0x2e : (i%5) == 1 ? 0x5d : (i%5) == 2 ? 0x6a : (i%5) == 3 ?  0x40 : 0x0e ) );
		}
		s[2] = new String( c ).intern();

		k = "";
		c = k.toCharArray();
		for( i = 0; i < c.length; i++ )
		{
			c[i] = (char)( c[i] ^ ( (i%5) == 0 ? 0x2e : (i%5) == 1 ? 0x5d : (i%5) == 2 ? 0x6a : (i%5) == 3 ?  0x40 : 0x0e ) );
		}
		s[3] = new String( c ).intern();

		k = "";
		c = k.toCharArray();
		for( i = 0; i < c.length; i++ )
		{
			c[i] = (char)( c[i] ^ ( (i%5) == 0 ? 0x2e : (i%5) == 1 ? 0x5d : (i%5) == 2 ? 0x6a : (i%5) == 3 ?  0x40 : 0x0e ) );
		}
		s[4] = new String( c ).intern();

		k = "";
		c = k.toCharArray();
		for( i = 0; i < c.length; i++ )
		{
			c[i] = (char)( c[i] ^ ( (i%5) == 0 ? 0x2e : (i%5) == 1 ? 0x5d : (i%5) == 2 ? 0x6a : (i%5) == 3 ?  0x40 : 0x0e ) );
		}
		s[5] = new String( c ).intern();

		strings = s;
	}
}
