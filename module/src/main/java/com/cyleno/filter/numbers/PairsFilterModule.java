/*
 * Registers the pair filter by reporting a fixed identifier, building a PairsFilterPanel for
 * editing and fresh PairsFilterParameters with default settings, and resolving its display name
 * through Messages. Both strings are produced once, by the local decode method, when the class is
 * initialised.
 */
package com.cyleno.filter.numbers;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;

public class PairsFilterModule extends AbstractFilterModule
{
    static private String displayNameKey = decode("");
	static final String filterId = decode("");
	
	public String getId()
	{
		return filterId;
	}

	public AbstractFilterPanel createFilterPanel()
	{
		return new PairsFilterPanel();
	}

	public FilterParameters createParameters()
	{
		return new PairsFilterParameters();
	}

	public String getDisplayName()
	{
		return Messages.getString(displayNameKey);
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
					key = 119;
					break;
				case 1:
					key = 74;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 30;
					break;
				default:
					key = 102;
					break;
			}
			// Uses the same index-modulo-5 XOR as the other decode methods, but with this class's
			// own five keys.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
