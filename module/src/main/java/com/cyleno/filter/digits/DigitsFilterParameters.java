/*
 * Holds the settings of a digits filter: ten digit flags, a first-digit switch, an AND flag, and
 * an optional repeat check with digit and count ranges. validate decides whether the settings are
 * usable against the current lottery's ticket size. doGetFilter hands every field to a
 * DigitsTicketFilter, format turns the settings into a short summary, and copy goes through the
 * copy constructor.
 */
package com.cyleno.filter.digits;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.AbstractFilterParameters;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.util.UtilFactory;

public class DigitsFilterParameters extends AbstractFilterParameters {
    // The texts are kept masked and unmasked when the class loads.
    private static String[] texts = { unmask(""), unmask(""), unmask("") };
		
	private boolean		firstDigit;
	private boolean[]	digits;
	private boolean		andCondition;
	private boolean		checkRepeats;
	private int		minRepeatDigits;
	private int		maxRepeatDigits;
	private int		minRepeatCount;
	private int		maxRepeatCount;
	
	public DigitsFilterParameters() {
	    // Holds one flag per position, and format writes one character per flag, so a fresh
	    // instance formats as ten O characters.
	    digits = new boolean[10];
	}
	
	DigitsFilterParameters(DigitsFilterParameters parameters) {
	    super(parameters);
	    this.firstDigit = parameters.firstDigit;
	    this.digits = UtilFactory.copyArray(parameters.digits);
	    this.andCondition = parameters.andCondition;
	    this.checkRepeats = parameters.checkRepeats;
	    this.minRepeatDigits = parameters.minRepeatDigits;
	    this.maxRepeatDigits = parameters.maxRepeatDigits;
	    this.minRepeatCount = parameters.minRepeatCount;
	    this.maxRepeatCount = parameters.maxRepeatCount;
	}

	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0: mask = 2; break;
			case 1: mask = 77; break;
			case 2: mask = 118; break;
			case 3: mask = 22; break;
			default: mask = 87; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	/**
	 * With repeats off, the settings are valid exactly when at least one digit flag is set. With
	 * repeats on, no digit flag is needed, but both ranges must lie between 1 and the ticket
	 * number count capped at 10. For example, with 6 numbers per ticket, digits 2-3 and count 1-6
	 * pass, while count 0-2 fails. A fresh instance with repeats on fails because all ranges start
	 * at 0.
	 */
	public boolean validate() {
		boolean anyDigitSet = false;
		for(int j = 0; j < digits.length; j++) {
			if(digits[j]) {
				anyDigitSet = true;
				break;
			}
		}
	
		if(!anyDigitSet && !checkRepeats)
			return false;

		if(!checkRepeats)
			return true;
	
		int ticketCnt = Lottery.get().getTicketNumberCount();
	
		if(ticketCnt >= 10)
			ticketCnt = 10;
	
		return minRepeatDigits >= 1
		    && maxRepeatDigits <= ticketCnt
		    && minRepeatDigits <= maxRepeatDigits
		    && minRepeatCount >= 1
		    && maxRepeatCount <= ticketCnt
		    && minRepeatCount <= maxRepeatCount;
	}
	
	protected TicketFilter doGetFilter() {
		return new DigitsTicketFilter(firstDigit, digits, andCondition, checkRepeats, minRepeatDigits, maxRepeatDigits, minRepeatCount, maxRepeatCount);
	}

	public AbstractFilterPanel createCustomizerPanel() {
		return new DigitsFilterPanel();
	}
	
	public FilterParameters copy() {	
		return new DigitsFilterParameters(this);
	}

	public boolean isFirstDigit() {
		return firstDigit;
	}

	public void setFirstDigit(boolean firstDigit) {
		if(this.firstDigit == firstDigit)
			return;

		this.firstDigit = firstDigit;
	}

	/**
	 * Returns the live array, so a caller that changes it alters these parameters without going
	 * through setDigits.
	 */
	public boolean[] getDigits() {
		return digits;
	}

	/**
	 * Compares only across the argument's length, so the argument must not be longer than the
	 * current array. If they are equal, the current array is kept; otherwise UtilFactory.copyArray
	 * of the argument replaces it.
	 */
	public void setDigits(boolean[] digits) {
		boolean equal = true;
		
		for(int i = 0; i < digits.length; i++) {
			if(this.digits[i] != digits[i]) {
				equal = false;
				break;
			}
		}
	
		if(equal)
			return;
	
		this.digits = UtilFactory.copyArray(digits);
	}

	public boolean isAndCondition() {
		return andCondition;
	}

	public void setAndCondition(boolean andCondition) {
		if(this.andCondition == andCondition)
			return;
	
		this.andCondition = andCondition;
	}

	public boolean isCheckRepeats() {
		return checkRepeats;
	}

	public void setCheckRepeats(boolean checkRepeats) {
		if(this.checkRepeats == checkRepeats)
			return;

		this.checkRepeats = checkRepeats;
	}

	public int getMinRepeatDigits() {
		return minRepeatDigits;
	}

	public void setMinRepeatDigits(int minRepeatDigits) {
		if(this.minRepeatDigits == minRepeatDigits)
			return;

		this.minRepeatDigits = minRepeatDigits;
	}

	public int getMaxRepeatDigits() {
		return maxRepeatDigits;
	}

	public void setMaxRepeatDigits(int maxRepeatDigits) {
		if(this.maxRepeatDigits == maxRepeatDigits)
			return;
	
		this.maxRepeatDigits = maxRepeatDigits;
	}

	public int getMinRepeatCount() {
		return minRepeatCount;
	}

	public void setMinRepeatCount(int minRepeatCount) {
		if(this.minRepeatCount == minRepeatCount)
			return;
	
		this.minRepeatCount = minRepeatCount;
	}

	public int getMaxRepeatCount() {
		return maxRepeatCount;
	}

	public void setMaxRepeatCount(int maxRepeatCount) {
		if(this.maxRepeatCount == maxRepeatCount)
			return;
	
		this.maxRepeatCount = maxRepeatCount;
	}

	/**
	 * With the first digit on, flags 1 and 3 set, and repeats on with digits 2-3 and count 1-2,
	 * this yields the texts[0] message, then OXOXOOOOOO, then " 2-3", texts[2] and "1-2". texts[2]
	 * is appended as is, while the two prefixes are looked up through Messages.
	 */
	public String format() {	
		StringBuffer sb = new StringBuffer(digits.length + 20);
		
		if(firstDigit)
			sb.append(Messages.getString(texts[0]));
		else
			sb.append(Messages.getString(texts[1]));

		for(int i = 0; i < digits.length; i++) {
			if(digits[i]) {
				sb.append('X');
			}
			else {
				sb.append('O');
			}
		}
		
		if(checkRepeats) {
			sb.append(' ').append(minRepeatDigits).append('-').append(maxRepeatDigits).append(texts[2]).append(minRepeatCount).append('-').append(maxRepeatCount);
		}

		return sb.toString();
	}
	
	public static boolean strict;
}
