package com.cyleno.filter.succ;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.AbstractFilterParameters;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;

/**
 * FilterParameters for the successive numbers filters
 */
public class SuccNumbersFilterParameters extends AbstractFilterParameters {
	/* ************************************** Fields ************************************** */
	
	/**
	 * Successive numbers type: 0 for pairs, 1 for triples, 2 for quadruples.
	 */
	private int succType = 0;

	/**
	 * Required number of successive series for pairs and triples;
	 * 0 means that no such series are allowed.
	 */
	private int succCount = 0;

	/**
	 * Creates empty 
	 */
	public SuccNumbersFilterParameters() {
	}

	/**
	 * Copy constructor
	 */
	SuccNumbersFilterParameters(SuccNumbersFilterParameters params) {
		super(params);
		succCount = params.succCount;
		succType = params.succType;
	}
	/* ********************************* Filter creation ******************************** */

	/**
	 * Creates filter based on supplied filter parameters
	 * @return filter {@link TicketFilter}, generated from current parameters, or null for an unknown type
	 */
	public TicketFilter doGetFilter() {
		TicketFilter retval = null;
		if (succType == 0) retval = new SuccPairFilter(succCount);
		else if (succType == 1) retval = new SuccTripleFilter(succCount);
		else if (succType == 2) retval = new SuccQuadrupleFilter();
		return retval;
	}

	/**
	 * Checks whether {@link #succType} is one of the supported types.
	 * @return true if parameters are valid, false otherwise.
	 */
	public boolean validate() {
		return succType >= 0 && succType <= 2;
	}

	/**
	 * Creates customizer panel, which can be displayed in GUI
	 * @return {@link SuccNumbersFilterPanel}
	 */
	public AbstractFilterPanel createCustomizerPanel() {
		return new SuccNumbersFilterPanel();
	}

	/**
	 * Creates a copy of this {@link FilterParameters}
	 * @return {@link SuccNumbersFilterParameters} data structure.
	 */
	public FilterParameters copy() {
		return new SuccNumbersFilterParameters(this);
	}
	
	/**
	 * Returns a string to be displayed in parameters viewer.
	 * @return {@link String} with textual representation of these parameters, or null for an unknown type.
	 */
	public String format() {
		String retval = null;
		if (succType == 0) retval = Messages.format(stringTable[0],
				new Integer(succCount));
		else if (succType == 1) retval = Messages.format(stringTable[2],
				new Integer(succCount));
		else if (succType == 2) retval = Messages.getString(stringTable[1]);
			
		return retval;
	}

    /* ***************************** Getters and setters ******************************* */

	/**
	 * Gets the required number of successive series
	 * @return {@link #succCount} property value
	 */
	public int getSuccCount() {
		return succCount;
	}

	/**
	 * Sets the required number of successive series. 
	 * @param newSuccFieldCount new value for {@link #succCount} property
	 */
	public void setSuccCount(int newSuccFieldCount) {
		this.succCount = newSuccFieldCount;
	}

	/**
	 * Gets current successive numbers type
	 * @return {@link #succType} property value
	 */
	public int getSuccType() {
		return succType;
	}

	/**
	 * Sets new successive numbers type
	 * @param newSuccType new {@link #succType} property value
	 */
	public void setSuccType(int newSuccType) {
		this.succType = newSuccType;
	}
	private static String[] stringTable;
	// Decodes the message keys used by format().
	static {
		String[] encoded = new String[] { "", "", "" };
		String[] local = new String[3];
		for (int n = 0; n < encoded.length; n++) {
			char[] array = encoded[n].toCharArray();
			for (int i = 0; i < array.length; i++) {
				switch (i % 5) {
				case 0: {
					array[i] ^= 33;
					break;
				}
				case 1: {
					array[i] ^= 1;
					break;
				}
				case 2: {
					array[i] ^= 45;
					break;
				}
				case 3: {
					array[i] ^= 64;
					break;
				}
				default: {
					array[i] ^= 6;
				}
				}
			}
			local[n] = new String(array).intern();
		}
		stringTable = local;
	}
}
