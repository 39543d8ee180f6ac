/*
 * Plugs the number-groups filter into the filter framework. getId returns MODULE_ID, and each call
 * to createFilterPanel or createParameters returns a fresh NumberGroupsFilterPanel or
 * NumberGroupsFilterParameters. getDisplayName looks up the module's label through Messages, using
 * a key decoded when the class loads.
 */
package com.cyleno.numbergroups;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;

/**
 * Filter module using number groups.
 */
public class NumberGroupsFilterModule extends AbstractFilterModule
{
	private static String displayNameKey = decode("");
	public static final String MODULE_ID = decode("");

	// Decodes an XOR-masked string constant.
	private static String decode(String s)
	{
		// Same scheme as in NumberGroups, but with its own five-value key cycle.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 67;
					break;
				case 1:
					key = 52;
					break;
				case 2:
					key = 99;
					break;
				case 3:
					key = 72;
					break;
				default:
					key = 115;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public String getId()
	{
		return MODULE_ID;
	}

	@Override
	public AbstractFilterPanel createFilterPanel()
	{
		return new NumberGroupsFilterPanel();
	}

	@Override
	public FilterParameters createParameters()
	{
		return new NumberGroupsFilterParameters();
	}

	@Override
	public String getDisplayName()
	{
		// The label is looked up on every call rather than cached.
		return Messages.getString(displayNameKey);
	}
}
