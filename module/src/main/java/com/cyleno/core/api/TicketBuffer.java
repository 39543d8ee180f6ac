/*
 * Holds one ticket's main numbers, bonus numbers and an 8-bit flag value in arrays that callers
 * can edit in place. It then hands them to the owning factory to build a Ticket. The factory's
 * config supplies the masked-number value and the counts that set and sameNumbers check against.
 * The array getters return the live arrays, so writes through them change this buffer.
 */
package com.cyleno.core.api;

/**
 * A mutable holder for the numbers and flags of a single ticket.
 */
public class TicketBuffer implements TicketNumbers
{
	private final TicketFactory factory;

	private final int[] mainNumbers;
	
	private final int[] bonusNumbers;

	/**
	 * Kept within 0..0xFF by both the array constructor and setFlags.
	 */
	private int flags;

	/**
	 * Fills the arrays from the ticket's getNumbers(null) and getBonuses(null); the flags are
	 * taken without a range check here.
	 */
	TicketBuffer(TicketFactory factory, Ticket t)
	{
		assert null != factory;
		this.factory = factory;
		mainNumbers = t.getNumbers(null);
		bonusNumbers = t.getBonuses(null);
		flags = t.getFlags();
	}

	/**
	 * Stores the given arrays without copying, so caller and buffer share them; a flag value such
	 * as -1 or 256 throws.
	 */
	TicketBuffer(TicketFactory factory, int[] mainNumbers, int[] bonusNumbers, int flags)
	{
		assert null != factory;
		assert null != mainNumbers;
		assert null != bonusNumbers;
		if (flags < 0 || flags > 0xFF) {
			throw new IllegalArgumentException("Invalid Ticket flag value: " + flags);
		}

		this.factory = factory;
		this.mainNumbers = mainNumbers;
		this.bonusNumbers = bonusNumbers;
		this.flags = flags;
	}

	/**
	 * Returns the backing array itself, so writing to it changes this buffer and what toTicket
	 * passes on.
	 */
	public int[] getMainNumbers()
	{
		return mainNumbers;
	}
	
	public int[] getBonusNumbers()
	{
		return bonusNumbers;
	}

	@Override
	public int getFlags()
	{
		return flags;
	}

	public void setFlags(int flags)
	{
		if (flags < 0 || flags > 0xFF) {
			throw new IllegalArgumentException("Invalid Ticket flag value: " + flags);
		}

		this.flags = flags;
	}

	public Ticket toTicket()
	{
		// Whatever the arrays hold at this moment goes to the factory's no-validation path
		// unchecked.
		return factory.createTicketNoValidation(mainNumbers, bonusNumbers, flags);
	}

	public Ticket toTicket(int newFlags)
	{
		// newFlags replaces the stored flags only for this ticket and is not range-checked; the
		// buffer's own flags stay as they are.
		return factory.createTicketNoValidation(mainNumbers, bonusNumbers, newFlags);
	}

	/**
	 * Checks if the main number at the specified position is masked.
	 * @param mainNumberIndex the position of the main number
	 * @return true, if the pos-th number is masked
	 */
	@Override
	public boolean isMaskedAt(int mainNumberIndex)
	{
		// An index outside 0..length-1 raises IllegalArgumentException carrying the index.
		if (mainNumberIndex < 0 || mainNumberIndex >= mainNumbers.length) {
			throw new IllegalArgumentException(String.valueOf(mainNumberIndex));
		}
		return factory.getTicketFactoryImpl().getMaskedNumber() == mainNumbers[mainNumberIndex];
	}

	/**
	 * Masks the main number at the specified position.
	 * @param mainNumberIndex the position of the main number
	 */
	public void maskAt(int mainNumberIndex)
	{
		if (mainNumberIndex < 0 || mainNumberIndex >= mainNumbers.length) {
			throw new IllegalArgumentException(String.valueOf(mainNumberIndex));
		}

		// Overwrites the number with the config's masked value, so the original number at that
		// position is lost.
		mainNumbers[mainNumberIndex] = factory.getTicketConfig().getMaskedNumber();
	}

	public final boolean isTagged()
	{
		return (getFlags() & Ticket.FLAG_TAGGED) > 0;
	}

	public void setTagged(boolean tagged)
	{
		// Changes only the tagged bit, e.g. 0x04 becomes 0x05 when tagged and 0x05 becomes 0x04
		// when untagged; going through setFlags keeps the range check.
		if (tagged) {
			this.setFlags(getFlags() | Ticket.FLAG_TAGGED);
		} else {
			this.setFlags(getFlags() & (~Ticket.FLAG_TAGGED));
		}
	}

	/**
	 * Sets the numbers and flags to the values from the ticket.
	 * @param t a valid ticket
	 */
	public void set(Ticket t)
	{
		TicketConfig config = factory.getTicketConfig();
		// Counts are compared with the factory config, so a ticket of another shape is rejected
		// before anything changes.
		if (t.getMainNumberCount() != config.getMainNumberCount() || t.getBonusNumberCount() != config.getBonusNumberCount()) {
			throw new IllegalArgumentException();
		}
		// Flags are set first, so an out-of-range value throws before either array is overwritten.
		setFlags(t.getFlags());
		// The existing arrays are passed as targets and the return value is ignored, so this
		// relies on the ticket filling the given arrays in place.
		t.getNumbers(mainNumbers);
		t.getBonuses(bonusNumbers);
	}

	public void set(TicketNumbers tn)
	{
		TicketConfig config = factory.getTicketConfig();
		if (tn.getMainNumberCount() != config.getMainNumberCount() || tn.getBonusNumberCount() != config.getBonusNumberCount()) {
			throw new IllegalArgumentException();
		}

		setFlags(tn.getFlags());
		for (int i = 0; i < mainNumbers.length; i++) {
			mainNumbers[i] = tn.getNumberAt(i);
		}
		
		for (int i = 0; i < bonusNumbers.length; i++) {
			bonusNumbers[i] = tn.getBonusAt(i);
		}
	}

	public boolean sameNumbers(TicketBuffer other)
	{
		// Different lengths throw rather than return false, so only buffers of the same shape may
		// be compared.
		if (other.getMainNumbers().length != mainNumbers.length || other.getBonusNumbers().length != bonusNumbers.length) {
			throw new IllegalArgumentException();
		}

		// size is known ...
		for (int i = 0; i < mainNumbers.length; i++) {
			// Stops at the first differing main number; bonuses are checked only if all main
			// numbers match, and flags play no part.
			if (mainNumbers[i] != other.getMainNumbers()[i]) {
				return false;
			}
		}
		
		for (int i = 0; i < bonusNumbers.length; i++) {
			if (bonusNumbers[i] != other.getBonusNumbers()[i]) {
				return false;
			}
		}

		return true;
	}

	public boolean sameNumbers(TicketNumbers other)
	{
		TicketConfig config = factory.getTicketConfig();
		// Shape mismatches throw, as in the buffer overload, but here they are checked against the
		// config counts.
		if (other.getMainNumberCount() != config.getMainNumberCount() || other.getBonusNumberCount() != config.getBonusNumberCount()) {
			throw new IllegalArgumentException();
		}

		// size is known ...
		for (int i = 0; i < mainNumbers.length; i++) {
			if (mainNumbers[i] != other.getNumberAt(i)) {
				return false;
			}
		}
		
		for (int i = 0; i < bonusNumbers.length; i++) {
			if (bonusNumbers[i] != other.getBonusAt(i)) {
				return false;
			}
		}

		return true;
	}

	@Override
	public String toString()
	{
		// The capacity allows about three characters per number plus the bracket part; it only
		// sizes the builder.
		StringBuilder res = new StringBuilder((mainNumbers.length + bonusNumbers.length) * 3 + 5);
		for (int i = 0; i < mainNumbers.length; i++)
		{
			res.append(mainNumbers[i]);
			if (i < mainNumbers.length - 1) res.append(',');
		}
		// Main numbers 1,2,3 with bonus 7 give "1,2,3 [7]"; with no bonus numbers the bracket part
		// is left out.
		if (bonusNumbers.length > 0)
		{
			res.append(" [");
			for (int i = 0; i < bonusNumbers.length; i++)
			{
				res.append(bonusNumbers[i]);
				if (i < bonusNumbers.length - 1) res.append(',');
			}
			res.append(']');
		}
		return res.toString();
	}

	@Override
	public int getMainNumberCount() {
		return mainNumbers.length;
	}
	
	@Override
	public int getBonusNumberCount() {
		return bonusNumbers.length;
	}

	@Override
	public int getNumberAt(int position) {
		// A bad position surfaces as ArrayIndexOutOfBoundsException from the array access.
		return mainNumbers[position];
	}
	
	@Override
	public int getBonusAt(int index) {
		return bonusNumbers[index];
	}
	
	@Override
	public TicketConfig getConfig() {
		return factory.getTicketConfig();
	}
}
