/*
 * Holds a list of lottery numbers and an all-versus-any flag for the single, pair and triplet
 * filter parameters, checks that the list is not empty, and builds a short summary string.
 * Subclasses supply formatNumber for each entry and build their ticket filter from the protected
 * fields. The setters change state only when the new value differs, and setNumbers stores the
 * array returned by UtilFactory.copyArray rather than the caller's array.
 */
package com.cyleno.filter.numbers;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterParameters;
import com.cyleno.util.UtilFactory;

public abstract class NumbersFilterParameters extends AbstractFilterParameters
{   
	  protected boolean allMustBePresent = true;
    protected int[] numbers = new int[0];
    static private String[] messageKeys = new String[] {
    		decode(""),
    		decode(""),
    		decode(""),
    };

	public NumbersFilterParameters()
	{
	}

	/**
	 * Package-private copy constructor used by the subclasses' copy(); the numbers array is passed
	 * through UtilFactory.copyArray instead of being shared.
	 */
	NumbersFilterParameters(NumbersFilterParameters parameters)
	{
		super(parameters);
		allMustBePresent = parameters.allMustBePresent;
		numbers = UtilFactory.copyArray(parameters.numbers);
	}

	public boolean validate()
	{
		// A non-empty list is the only requirement; the values themselves are not checked.
		return numbers.length > 0;
	}

	protected abstract String formatNumber(int number);
  static public int mode = 0;
  /**
   * Joins up to three formatted numbers with a word taken from messageKeys according to
   * allMustBePresent, so {4, 9} gives "4 <word> 9"; a list longer than three has messageKeys[2]
   * appended after the third entry.
   */
  public String format()
	{
		boolean pp;
		StringBuffer sb = new StringBuffer(25);

		// at most the first three numbers are shown
		for (int index = 0; index < numbers.length && index < 3; index++)
		{
			sb.append(formatNumber(numbers[index]));
			// The separator follows every shown entry except the last in the whole list, so with
			// four numbers the third entry still ends with a separator.
			if (index < (numbers.length - 1))
			{
				sb.append(' ');
				pp = allMustBePresent;
				sb.append(pp ? Messages.getString(messageKeys[1]) : Messages.getString(messageKeys[0])); 
				sb.append(' ');
			} 
		}
		
		if (numbers.length > 3)
		{
			sb.append(messageKeys[2]);
		}
		
		return sb.toString();
	}

	public boolean isAllMustBePresent()
	{
	    return allMustBePresent;
	}
	public void setAllMustBePresent(boolean allMustBePresent)
	{
	    if (this.allMustBePresent == allMustBePresent)
	    {
	        return;
	    }
	    this.allMustBePresent = allMustBePresent;
	}
	public int[] getNumbers()
	{
	    return numbers;
	}
	/**
	 * numbers must not be null, because its length is read first; an array with the same length
	 * and values leaves the stored one untouched.
	 */
	public void setNumbers(int[] numbers)
	{
	    boolean changed;
	    if (numbers.length != this.numbers.length)
	    {
	        changed = true;
	    }
	    else
	    {
	        changed = false;
	        for (int i = 0; i < numbers.length; i++)
	        {
	            if (numbers[i] != this.numbers[i])
	            {
	                changed = true;
	                break;
	            } 
	        }
	    }
	    if (changed)
	    {
	        this.numbers = UtilFactory.copyArray(numbers);
	    }
	}

	// strings are stored XOR-scrambled with a five-step key
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 9;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 37;
					break;
				case 3:
					key = 87;
					break;
				default:
					key = 62;
					break;
			}
			// Each character is XORed with one of five keys chosen by its index modulo 5, so
			// running the method again restores the input; the result is interned.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
