/*
 * Base type for a ticket whose main numbers, bonus numbers and flags are read through
 * TicketNumbers. Its setters return a Ticket, so callers should use the returned object. Loading
 * the class installs AccessorImpl as Accessor.DEFAULT through the static initializer.
 */
package com.cyleno.core.api;

import com.cyleno.core.impl.Accessor;

/**
 * A ticket object. To handle bigger amounts of tickets see the TicketBatch.
 * @see TicketBatch
 */
public abstract class Ticket implements TicketNumbers
{
	public static final int FLAG_TAGGED = 1 << 0;

	static {
		// register the accessor used by the implementation package
		Accessor.DEFAULT = new AccessorImpl();
	}

	public abstract Ticket setNumberAt(int position, int number);
	
	public abstract Ticket setBonusAt(int index, int bonus);

	public abstract Ticket maskAt(int position);

	public final boolean isTagged()
	{
		return (getFlags() & FLAG_TAGGED) > 0;
	}

	public final Ticket setTagged(boolean tagged)
	{
		if (tagged) {
			// Only bit 0 changes: tagging 0x06 gives 0x07 and untagging 0x07 gives 0x06; the
			// result is whatever setFlags returns.
			return setFlags(getFlags() | FLAG_TAGGED);
		} else {
			return setFlags(getFlags() & (~FLAG_TAGGED));
		}
	}

	public abstract Ticket setFlags(int flags);

	@Override
	public String toString()
	{
		// Uses the same format as TicketBuffer, for example "1,2,3 [7]", reading through the
		// abstract accessors.
		StringBuilder res = new StringBuilder((getMainNumberCount() + getBonusNumberCount()) * 3 + 5);
		int mainCount = getMainNumberCount();
		for (int i = 0; i < mainCount; i++)
		{
			res.append(getNumberAt(i));
			if (i < mainCount - 1) res.append(',');
		}

		int bonusCount = getBonusNumberCount();
		if (bonusCount > 0)
		{
			res.append(" [");
			for (int i = 0; i < bonusCount; i++)
			{
				res.append(getBonusAt(i));
				if (i < bonusCount - 1) res.append(',');
			}
			res.append(']');
		}
		return res.toString();
	}

	public abstract int[] getNumbers(int[] target);

	public abstract int[] getBonuses(int[] target);

	public abstract boolean sameNumbers(TicketNumbers other);
}
