/*
 * Parameters for the first/last digit position filter: per-position digit selections held as a
 * boolean[][] plus a firstDigit flag, on top of the shared position flags. validate accepts the
 * parameters only when the position array matches the lottery's ticket number count, at least one
 * position is selected, and digits has one row per position. doGetFilter passes the whole state to
 * PositionDigitFilter, and format renders a readable summary. Arrays are deep-copied on get, set
 * and copy, so no caller shares rows with this object.
 */
package com.cyleno.filter.position;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.util.UtilFactory;

public class FirstLastDigitFilterParameters extends AbstractPositionFilterParameters {
    private boolean[][] digits;
    private boolean firstDigit;
    

    public FirstLastDigitFilterParameters() {
    }

    FirstLastDigitFilterParameters(FirstLastDigitFilterParameters p) {
        super(p);
        if (p.digits == null) {
        	digits = null;
        } else {
        	// Rows are created empty and then replaced by copies, giving each row its own array.
        	this.digits = new boolean[p.digits.length][0];
	        for (int i = 0; i < digits.length; i++) {
	        	digits[i] = UtilFactory.copyArray(p.digits[i]);
	        }
        }
    	firstDigit = p.firstDigit;
    }

	/**
	 * Example: with 6 ticket numbers, a 6-long usePosition with position 3 true and a 6-row digits
	 * array passes; if every flag is false, or digits is null or has 5 rows, validation fails.
	 */
	public boolean validate() {
        if (usePosition == null)
        	return false;
        if (usePosition.length != Lottery.get().getTicketNumberCount())
        	return false;
        boolean selectedPositions = false;
        for (int i = 0; i < usePosition.length; i++) {
			if (usePosition[i]) {
				selectedPositions = true;
				break;
			}
		}
        if (selectedPositions && digits != null && 
        		digits.length == Lottery.get().getTicketNumberCount())
        	return true;
        return false;
	}

	protected TicketFilter doGetFilter() {
		return new PositionDigitFilter(usePosition, andCondition, firstDigit, digits,
                isCheckMinMaxToPass(), getMinToPass(), getMaxToPass());
	}

	
    /**
     * Returns null when digits is unset; otherwise assumes usePosition is set and digits has a row
     * for every selected index. Each selected position i is shown as the localized prefix, i+1,
     * messageKeys[0] appended as raw text, then one X or O per digit, for example a prefix, 1, a
     * suffix, then "XOOX".
     */
    public String format() {
    	if (digits == null)
    		return null;
        StringBuffer buffer = new StringBuffer();
        boolean first = true;
    	for (int i = 0; i < usePosition.length; i++) {
            if (usePosition[i]) {
            	if (first) {
            		first = false;
            	} else {
            		// The joiner between selected positions is messageKeys[3] under AND and
            		// messageKeys[2] under OR.
            		buffer.append(' ').append(andCondition ? Messages.getString(messageKeys[3]) : Messages.getString(messageKeys[2])).append(' ');
                }
                buffer.append(Messages.getString(messageKeys[1]) + (i + 1) + messageKeys[0]);
                for (int j = 0; j < digits[i].length; j++) {
					buffer.append(digits[i][j] ? 'X' : 'O');
				}
            }
        }
        buffer.append(formatMinMaxToPass());
        return buffer.toString();
    }

    public AbstractFilterPanel createCustomizerPanel() {
        return new FirstLastDigitFilterPanel();
    }

    public FilterParameters copy() {
    	return new FirstLastDigitFilterParameters(this);
    }

	/**
	 * @return Returns the digits.
	 */
	public boolean[][] getDigits()  {
		if (digits == null)
			return null;
		boolean[][] temp = new boolean[digits.length][0];
		for (int j=0;j<temp.length;++j) {
			temp[j] = UtilFactory.copyArray(digits[j]);
		}
		return temp;
	}

	/**
	 * @param p The digits to set.
	 */
	public void setDigits(boolean[][] p) {
		// A null argument is ignored and the previous digits are kept.
		if (p == null)
			return;
		this.digits = new boolean[p.length][0];
        for (int i = 0; i < digits.length; i++)
        	digits[i] = UtilFactory.copyArray(p[i]);
	}

	/**
	 * @return Returns the firstDigit.
	 */
	public boolean isFirstDigit() {
		return firstDigit;
	}

	/**
	 * @param firstDigit The firstDigit to set.
	 */
	public void setFirstDigit(boolean firstDigit) {
		this.firstDigit = firstDigit;
	}
	
	/**
	 * Keys are decoded once, when the class is initialized.
	 */
	private static String[] messageKeys = { 
		decode(""), 
		decode(""), 
		decode(""), 
		decode("") 
		};

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 123;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 78;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 39;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
