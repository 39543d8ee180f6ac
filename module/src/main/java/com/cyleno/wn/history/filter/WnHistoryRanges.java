package com.cyleno.wn.history.filter;

import com.cyleno.Main;
import com.cyleno.Messages;
import com.cyleno.ShutdownHook;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.FilterRangeTracker;
import com.cyleno.wn.history.DrawWnHistory;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

class WnHistoryRanges implements ShutdownHook, Serializable { //NO_UCD
	
	private static WnHistoryRanges instance;
	
	private FilterRangeTracker rangeTracker;
	
	/**
	 * Private constructor because of singleton pattern
	 */
	private WnHistoryRanges() {
		Main.get().register( this );
		this.rangeTracker = FilterRangeTracker.getDefault();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.cyleno.ShutdownHook#shutdown()
	 */
	@Override
	public void shutdown() throws ApplicationException {
	}
	
	/**
	 * Returns the single instance of this singleton
	 * @return {@link WnHistoryRanges}
	 */
	public static WnHistoryRanges get() {
		if ( instance == null )
			instance = new WnHistoryRanges();
		return instance;
	}
	
	/**
	 * Resets the singleton instance
	 */
	public void reset() {
		instance = null;
	}
	
	/**
	 * Returns the maximum difference sum above the historic for a draw
	 * @param drawIndex The draw's index
	 * @return An integer number (rounded to the nearest integer)
	 */
	public int getDiffsMax( int drawIndex ) {
		double range = this.rangeTracker.getMaxRange( WnHistoryFilterModule.getRangeTrackingId( false,
				drawIndex ) );
		return (int) ( range + 0.5 );
	}
	
	/**
	 * Returns the minimum difference sum above the historic for a draw
	 * @param drawIndex The draw's index
	 * @return An integer number (rounded to the nearest integer)
	 */
	public int getDiffsMin( int drawIndex ) {
		double range = this.rangeTracker.getMinRange( WnHistoryFilterModule.getRangeTrackingId( false,
				drawIndex ) );
		return (int) ( range + 0.5 );
	}
	
	/**
	 * Returns the maximum number sum for a draw
	 * @param drawIndex The draw's index
	 * @return An integer number (rounded to the nearest integer)
	 */
	public int getSumsMax( int drawIndex ) {
		double range = this.rangeTracker.getMaxRange( WnHistoryFilterModule.getRangeTrackingId( true,
				drawIndex ) );
		return (int) ( range + 0.5 );
	}
	
	/**
	 * Returns the minimum number sum for a draw
	 * @param drawIndex The draw's index
	 * @return An integer number (rounded to the nearest integer)
	 */
	public int getSumsMin( int drawIndex ) {
		double range = this.rangeTracker.getMinRange( WnHistoryFilterModule.getRangeTrackingId( true,
				drawIndex ) );
		return (int) ( range + 0.5 );
	}
	
	/**
	 * Determines whether a minimum boundary of either the number sum or
	 * the difference is set
	 * @param drawIndex The draw's index
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean isMinValueSet( int drawIndex ) {
		if ( this.isSumsMinSet( drawIndex ) || this.isDiffMinSet( drawIndex ) )
			return true;
		return false;
	}
	
	/**
	 * Determines whether a minimum boundary of the number sum is set
	 * @param drawIndex The draw's index
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean isSumsMinSet( int drawIndex ) {
		return this.rangeTracker.isMinRangeSet( WnHistoryFilterModule.getRangeTrackingId(
				true, drawIndex ) );
	}
	
	/**
	 * Determines whether a minimum boundary of the number difference
	 * towards the historic is set
	 * @param drawIndex The draw's index
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean isDiffMinSet( int drawIndex ) {
		return this.rangeTracker.isMinRangeSet( WnHistoryFilterModule.getRangeTrackingId(
				false, drawIndex ) );
	}
	
	/**
	 * Determines whether a maximum boundary of either the number sum or
	 * the difference is set
	 * @param drawIndex The draw's index
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean isMaxValueSet( int drawIndex ) {
		if ( this.isSumsMaxSet( drawIndex ) || this.isDiffMaxSet( drawIndex ) )
			return true;
		return false;
	}
	
	/**
	 * Determines whether a maximum boundary of the number sum is set
	 * @param drawIndex The draw's index
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean isSumsMaxSet( int drawIndex ) {
		return this.rangeTracker.isMaxRangeSet( WnHistoryFilterModule.getRangeTrackingId(
				true, drawIndex ) );
	}
	
	/**
	 * Determines whether a maximum boundary of the number difference
	 * towards the historic is set
	 * @param drawIndex The draw's index
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean isDiffMaxSet( int drawIndex ) {		
		return this.rangeTracker.isMaxRangeSet( WnHistoryFilterModule.getRangeTrackingId(
				false, drawIndex ) );
	}
	
	/**
	 * Creates a combo box model defining a suggested range for the given
	 * draw's difference to the last historic sum value
	 * @param drawIndex The draw's index
	 * @param includeMin Whether the range is to include the minimum
	 * or only the maximum value
	 * @param wnHistory The current {@link DrawWnHistory} instance
	 * @return A {@link ComboBoxModel}
	 */
	@SuppressWarnings("unchecked")
	public ComboBoxModel createComboModel( int drawIndex, boolean includeMin,
			DrawWnHistory wnHistory ) {
		Vector<Value> values = new Vector<Value>();
		if ( includeMin ) {
			if ( this.isSumsMinSet( drawIndex ) )
				values.add( new SumValue( this.getSumsMin( drawIndex ), wnHistory.getSum( drawIndex ) ) );
			if ( this.isDiffMinSet( drawIndex ) )
				values.add( new DiffValue( this.getDiffsMin( drawIndex ), wnHistory.getSum( drawIndex ) ) );
		}
		if ( this.isSumsMaxSet( drawIndex ) )
			values.add( new SumValue( this.getSumsMax( drawIndex ), wnHistory.getSum( drawIndex ) ) );
		if ( this.isDiffMaxSet( drawIndex ) )
			values.add( new DiffValue( this.getDiffsMax( drawIndex ), wnHistory.getSum( drawIndex ) ) );
		return new RangeComboModel( values );
	}

	/**
	 * Represents a number sum value, stored as its difference to the draw's sum
	 */
	private static class SumValue extends Value {
		
		private String text;
		private static String messageKey;
		
		// Decodes the message key
		static {
			char[] chars = "".toCharArray(); //$NON-NLS-1$
			for ( int i = 0; i < chars.length; i++ ) {
				int key;
				switch ( i % 5 ) {
				case 0:
					key = 68;
					break;
				case 1:
					key = 109;
					break;
				case 2:
					key = 93;
					break;
				case 3:
					key = 30;
					break;
				default:
					key = 68;
					break;
				}
				chars[i] = (char) ( chars[i] ^ key );
			}
			messageKey = new String( chars ).intern();
		}
		
		/**
		 * Constructor
		 * @param value The number sum value to display
		 * @param sum The draw's sum, subtracted from <code>value</code>
		 * for <code>getIntegerValue()</code>
		 */
		private SumValue( int value, int sum ) {
			super( value - sum );
			StringBuffer textBuffer = new StringBuffer( 20 );
			textBuffer.append( Messages.getString( messageKey ) );
			textBuffer.append( ' ' );
			textBuffer.append( value );
			this.text = textBuffer.toString();
		}
		
		/*
		 * (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override public String toString() {
			return this.text;
		}
		
	}
	
	/**
	 * Represents a value for the hit numbers' difference sum from
	 * the last historic record
	 */
	private static class DiffValue extends Value {
		
		private String text;
		private static String messageKey;
		
		// Decodes the message key
		static {
			char[] chars = "".toCharArray(); //$NON-NLS-1$
			for ( int i = 0; i < chars.length; i++ ) {
				int key;
				switch ( i % 5 ) {
				case 0:
					key = 86;
					break;
				case 1:
					key = 109;
					break;
				case 2:
					key = 2;
					break;
				case 3:
					key = 58;
					break;
				default:
					key = 103;
					break;
				}
				chars[i] = (char) ( chars[i] ^ key );
			}
			messageKey = new String( chars ).intern();
		}
		
		/**
		 * Constructor
		 * @param value An integer value to return for <code>getIntegerValue()</code>
		 * @param lastSum The last historic sum value
		 */
		private DiffValue( int value, int lastSum ) {
			super( value );
			StringBuffer textBuffer = new StringBuffer( 20 );
			textBuffer.append( Messages.getString( messageKey ) );
			textBuffer.append( ' ' );
			textBuffer.append( lastSum );
			if ( value >= 0 )
				textBuffer.append( '+' );
			textBuffer.append( value );
			this.text = textBuffer.toString();
		}
		
		/*
		 * (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override public String toString() {
			return this.text;
		}
		
	}
	
	/**
	 * Represents a simple range value
	 */
	public static class Value {
		
		private int value;
		
		/**
		 * Constructor
		 * @param value An integer value range
		 */
		protected Value( int value ) {
			this.value = value;
		}
		
		/**
		 * @return {@link Integer}
		 */
		public Integer getIntegerValue() {
			return new Integer( this.value );
		}
		
		/*
		 * (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals( Object obj ) {
			if ( obj instanceof Integer )
				return ( ( ( Integer ) obj ).intValue() == this.value );
			return super.equals( obj );
		}
		
	}
	
	/**
	 * To support integer and value objects in combo
	 */
	private static class RangeComboModel extends DefaultComboBoxModel {
		
		/**
		 * Constructor
		 * @param values A {@link Vector} instance
		 */
		public RangeComboModel( Vector values ) {
			super( values );
		}
		
		/*
		 * (non-Javadoc)
		 * @see javax.swing.DefaultComboBoxModel#setSelectedItem(java.lang.Object)
		 */
		@Override
		public void setSelectedItem( Object anValue ) {
			if ( anValue instanceof Value ) {
				super.setSelectedItem( ( ( Value ) anValue ).getIntegerValue() );
				return;
			}
			super.setSelectedItem( anValue );
		}
		
		/*
		 * (non-Javadoc)
		 * @see javax.swing.DefaultComboBoxModel#getSelectedItem()
		 */
		@Override
		public Object getSelectedItem() {
			Object selectedItem = super.getSelectedItem();
			return ( ( selectedItem instanceof Value ) ? ( ( Value ) selectedItem ).getIntegerValue() : selectedItem );
		}
		
	}	
	
}
