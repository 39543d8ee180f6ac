/*
 * Holds the parameter state shared by position filters: one selection flag per ticket position,
 * whether selected positions combine with AND or OR, and an optional min/max pass-count range. The
 * position array is copied in the copy constructor, getter and setter, so callers never share it
 * with this object. Subclasses in this package read usePosition and andCondition directly and
 * apply stricter validation than the base check here.
 */
package com.cyleno.filter.position;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterParameters;
import com.cyleno.util.UtilFactory;

public abstract class AbstractPositionFilterParameters extends AbstractFilterParameters {
    /**
     * One flag per ticket position; null until set, which makes validate fail.
     */
    boolean[] usePosition;
    boolean andCondition;
    /**
     * Stays false until enabled, so formatMinMaxToPass returns an empty string by default.
     */
    private boolean checkMinMaxToPass = false;
    private int minToPass, maxToPass;

    private static String minMaxKey = decode("");

    public AbstractPositionFilterParameters() {		

	}
    
    /**
     * Copy constructor used by subclasses' copy(); it duplicates the position array instead of
     * sharing it.
     */
    AbstractPositionFilterParameters(AbstractPositionFilterParameters p) {
    	super(p);
    	andCondition = p.andCondition;
    	usePosition = UtilFactory.copyArray(p.usePosition);
    	checkMinMaxToPass = p.checkMinMaxToPass;
    	minToPass = p.minToPass;
    	maxToPass = p.maxToPass;
    }

    /**
     * Checks only that positions were set; subclasses add length and selection checks.
     */
    public boolean validate() {
        if (usePosition == null)
        	return false;
        return true;
    }
    
    public boolean isAndCondition() {
    	return andCondition;
    }

    public void setAndCondition(boolean b) {
    	andCondition = b;
    }
    
    public boolean[] getUsePosition() {
    	return UtilFactory.copyArray(usePosition);
    }
    
    public void setUsePosition(boolean[] b) {
    	usePosition = UtilFactory.copyArray(b);
    }
    

    public boolean isCheckMinMaxToPass() {
		return checkMinMaxToPass;
	}

	public void setCheckMinMaxToPass(boolean b) {
		checkMinMaxToPass = b;
	}

	public int getMaxToPass() {
		return maxToPass;
	}

	public void setMaxToPass(int i) {
		maxToPass = i;
	}

	public int getMinToPass() {
		return minToPass;
	}

	public void setMinToPass(int i) {
		minToPass = i;
	}

	/**
	 * With the range enabled, min 2 and max 4 gives " 2 <msg> 4 <msg>", where <msg> is the
	 * localized text for minMaxKey; the leading space lets callers append it directly to a
	 * summary.
	 */
	public String formatMinMaxToPass() {
		if (isCheckMinMaxToPass()) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(" ").append(getMinToPass()).append(" ");
			buffer.append(Messages.getString(minMaxKey)).append(" ");
			buffer.append(getMaxToPass()).append(" ");
			buffer.append(Messages.getString(minMaxKey));
			return buffer.toString();
		} else {
			return "";
		}
			
	}

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(String s) {
		// Each character is XORed with a key chosen by its index mod 5, and the result is
		// interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 112;
					break;
				case 1:
					key = 113;
					break;
				case 2:
					key = 84;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 84;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
