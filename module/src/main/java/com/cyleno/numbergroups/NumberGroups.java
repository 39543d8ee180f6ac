/*
 * Keeps the lottery's number range split into contiguous groups, storing each group's start and
 * end at the same index of two parallel int arrays. A shared default instance is created on the
 * first getDefault call. resetToDefaults fills it from user properties, or, when those are absent
 * or rejected, with consecutive blocks of ten numbers, then writes the result back to the
 * properties. getGroupForNumber maps a drawn number to its group index, which the ticket filter
 * uses to count numbers per group. The package-private allocate, setStart and setEnd let
 * same-package code fill a copy that saveToProperties can then persist.
 */
package com.cyleno.numbergroups;

import com.cyleno.Lottery;
import com.cyleno.Main;
import com.cyleno.ShutdownHook;
import com.cyleno.exception.ApplicationException;
import com.cyleno.util.ReadWriteProperties;
import com.cyleno.util.ReadonlyProperties;
import com.cyleno.util.UserProperties;
import com.cyleno.util.UtilFactory;

/**
 * Holds a list of number groups.
 * Start and end of each group is stored in a separate int array.
 */
public class NumberGroups implements ShutdownHook
{
	/**
	 * Built and registered with Main on the first getDefault call, and cleared by reset, so the
	 * next getDefault rebuilds it from the properties.
	 */
	private static NumberGroups defaultInstance;
	/**
	 * groupStart and groupEnd are expected to have equal length; size() reads only groupStart and
	 * returns 0 while it is null.
	 */
	private int[] groupStart;
	private int[] groupEnd;
	public static boolean skipChecks;
	/**
	 * loadFromProperties rejects a stored group count above this.
	 */
	public static final int MAX_SIZE = 20;

	/**
	 * Index 1 holds the group count, index 2 is the key prefix for group starts and index 0 the
	 * prefix for group ends, with the group index appended to the prefix.
	 */
	private static String[] propertyKeys = {
		decode(""),
		decode(""),
		decode("")
	};

	// Decodes an XOR-masked string constant.
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		// The XOR key cycles through five values by character position, so each position i uses
		// the key for i % 5.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 56;
					break;
				case 1:
					key = 110;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 45;
					break;
				default:
					key = 93;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public NumberGroups()
	{
		super();
	}

	/**
	 * Backs copy(), so a copy's arrays are produced by UtilFactory.copyArray rather than assigned
	 * from the source.
	 */
	NumberGroups(NumberGroups src)
	{
		super();
		groupStart = UtilFactory.copyArray(src.groupStart);
		groupEnd = UtilFactory.copyArray(src.groupEnd);
	}

	public static NumberGroups getDefault()
	{
		if (defaultInstance == null)
		{
			defaultInstance = new NumberGroups();
			defaultInstance.resetToDefaults();
			Main.get().register(defaultInstance);
		}
		return defaultInstance;
	}

	public int size()
	{
		if (groupStart == null)
			return 0;

		return groupStart.length;
	}

	public int getStart(int group)
	{
		return groupStart[group];
	}

	public int getEnd(int group)
	{
		return groupEnd[group];
	}

	public int getGroupSize(int group)
	{
		// Bounds are inclusive, so a group from 11 to 20 holds 10 numbers.
		return groupEnd[group] - groupStart[group] + 1;
	}

	public int getGroupForNumber(int number)
	{
		int i = 0;

		// Linear scan that returns the first group whose inclusive range holds the number, or -1
		// when no group contains it.
		for (i = 0; i < groupStart.length; i++)
			if (number >= groupStart[i])
				if (number <= groupEnd[i])
					return i;

		return -1;
	}

	public void resetToDefaults()
	{
		int minNumber;
		int maxNumber;
		int count;
		int rest;
		int i;

		if (!loadFromProperties())
		{
			minNumber = Lottery.get().getMinNumber();
			maxNumber = Lottery.get().getMaxNumber();

			// Default: groups of ten numbers, the last one possibly shorter
			count = (maxNumber - minNumber + 1) / 10;
			rest = (maxNumber - minNumber + 1) % 10;
			if (rest != 0)
				count++;

			groupStart = new int[count];
			groupEnd = new int[count];

			for (i = 0; i < count; i++)
			{
				groupStart[i] = minNumber + i * 10;
				groupEnd[i] = groupStart[i] + 9;

				if (groupEnd[i] > maxNumber)
					groupEnd[i] = maxNumber;
			}
		}

		// Runs on both paths, so loaded values are written back unchanged and computed defaults
		// become the stored ones.
		saveToProperties();
	}

	public NumberGroups copy()
	{
		return new NumberGroups(this);
	}

	void allocate(int size)
	{
		groupStart = new int[size];
		groupEnd = new int[size];
	}

	void setStart(int groupIndex, int value)
	{
		groupStart[groupIndex] = value;
	}

	void setEnd(int groupIndex, int value)
	{
		groupEnd[groupIndex] = value;
	}

	private boolean loadFromProperties()
	{
		int count;
		ReadonlyProperties props;
		int i = 0;

		props = UserProperties.get();

		// A stored count below 2 or above MAX_SIZE makes resetToDefaults fall back to the computed
		// blocks of ten.
		count = props.getInt(propertyKeys[1]);
		if (count < 2)
			return false;

		if (count > MAX_SIZE)
			return false;

		groupStart = new int[count];
		groupEnd = new int[count];

		for (i = 0; i < count; i++)
		{
			int start = props.getInt(propertyKeys[2] + i);
			int end = props.getInt(propertyKeys[0] + i);

			// Each group must be positive with start not above end; order and overlap between
			// groups are not checked, and a rejection here leaves half-filled arrays that
			// resetToDefaults then replaces.
			if (start <= 0)
				return false;
			if (end <= 0)
				return false;
			if (start > end)
				return false;

			groupStart[i] = start;
			groupEnd[i] = end;
		}

		return true;
	}

	void saveToProperties()
	{
		ReadWriteProperties props = UserProperties.get();
		int i = 0;

		// Keys for indexes beyond the new count are not removed here.
		props.set(propertyKeys[1], size());

		for (i = 0; i < size(); i++)
		{
			props.set(propertyKeys[2] + i, getStart(i));
			props.set(propertyKeys[0] + i, getEnd(i));
		}
	}

	/**
	 * Two instances are equal when both their start arrays and their end arrays compare equal via
	 * UtilFactory; a null or other type gives false.
	 */
	public boolean equals(Object o)
	{
		boolean result = false;
		NumberGroups other;

		if (o instanceof NumberGroups)
		{
			other = (NumberGroups) o;

			result = UtilFactory.equalArrays(groupStart, other.groupStart);
			if (!result)
				return false;
			result = UtilFactory.equalArrays(groupEnd, other.groupEnd);
			if (!result)
				return false;

			result = true;
		}

		return result;
	}

	/**
	 * Nothing is saved at shutdown; the properties are written only by saveToProperties.
	 */
	public void shutdown() throws ApplicationException
	{
	}

	public void reset()
	{
		defaultInstance = null;
	}

	/**
	 * Returns the live array, so changes made by a caller reach this instance directly.
	 */
	public int[] getGroupEnd() {
		return groupEnd;
	}

	public void setGroupEnd(int[] groupEnd) {
		this.groupEnd = groupEnd;
	}

	public int[] getGroupStart() {
		return groupStart;
	}

	public void setGroupStart(int[] groupStart) {
		this.groupStart = groupStart;
	}
}
