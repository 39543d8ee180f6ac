/*
 * Checks a lottery ticket's bonus numbers on top of the base ticket check: each bonus must lie
 * within the lottery's inclusive bonus range and no bonus may repeat. validate only answers yes or
 * no, while userValidate also records an error message and the positions of the offending fields,
 * where bonus positions come after the main numbers.
 */
package com.cyleno.ticket;

import com.cyleno.Lottery;
import com.cyleno.Messages;

public class PowerballTicketValidatorImpl
    extends TicketValidatorImpl
{
	/**
	 * Inclusive bonus bounds, read once from the lottery when the validator is built.
	 */
	protected int minBonus;
	protected int maxBonus;

	public PowerballTicketValidatorImpl(Lottery lottery)
	{
		super(lottery);
		this.minBonus = lottery.getMinBonus();
		this.maxBonus = lottery.getMaxBonus();
	}

	public boolean validate(Ticket ticket)
	{
		if (!super.validate(ticket)) {
			return false;
		}

		int bonusNumberCount = ticket.getBonusNumberCount();

		// Each bonus is compared only with later ones, so each pair is tested once; a ticket with
		// no bonus numbers skips the loop and passes.
		for (int i = 0; i < bonusNumberCount; i++) {

			int bonus = ticket.getBonusAt(i);

			if (bonus < minBonus) {
				return false;
			}
			if (bonus > maxBonus) {
				return false;
			}

			// bonus numbers must not repeat
			for (int j = i + 1; j < bonusNumberCount; j++) {
				if (bonus == ticket.getBonusAt(j)) {
					return false;
				}
			}
		}

		return true;
	}

	public boolean userValidate(Ticket ticket)
	{
		if (!super.validate(ticket)) {
			return false;
		}

		// Runs before any errorMessage or invalidFields entry is set below.
		clear();

		int bonusNumberCount = ticket.getBonusNumberCount();

		for (int i = 0; i < bonusNumberCount; i++) {

			int bonus = ticket.getBonusAt(i);

			if (bonus < minBonus) {
				errorMessage = Messages.getString(strings[1]);
				// Field positions count the main numbers first, so with five main numbers the
				// first bonus is field 5.
				invalidFields.add(new Integer(i + ticket.getTicketNumberCount()));
				return false;
			}

			if (bonus > maxBonus) {
				errorMessage = Messages.getString(strings[1]);
				invalidFields.add(new Integer(i + ticket.getTicketNumberCount()));
				return false;
			}

			// bonus numbers must not repeat
			for (int j = i + 1; j < bonusNumberCount; j++) {
				if (bonus == ticket.getBonusAt(j)) {
					errorMessage = Messages.format(strings[0], new Integer(bonus),
						new Integer(ticket.getNumberAt(j)));
					// Both the earlier and the later copy of the repeated bonus are marked
					// invalid.
					invalidFields.add(new Integer(i + ticket.getTicketNumberCount()));
					invalidFields.add(new Integer(j + ticket.getTicketNumberCount()));
					return false;
				}
			}
		}

		return true;
	}

	public TicketValidator newInstance()
	{
		// Builds from the current Lottery.get(), not from the lottery this validator was made
		// with.
		return new PowerballTicketValidatorImpl(Lottery.get());
	}

	/**
	 * Message keys: index 0 is formatted with two values when a bonus repeats, and index 1 is used
	 * when a bonus is out of range.
	 */
	private static String[] strings;

	static {
		String a = "";
		char[] charArray = a.toCharArray();
		for (int i = 0, len = charArray.length; i < len; i++) {
			int k = i % 5;
			charArray[i] = (char) (charArray[i] ^ (k == 0 ? 17 : k == 1 ? 6 : k == 2 ? 66 : k == 3 ? 31 : 65));
		}
		a = new String(charArray).intern();

		String b = "";
		charArray = b.toCharArray();
		for (int i = 0, len = charArray.length; i < len; i++) {
			int k = i % 5;
			charArray[i] = (char) (charArray[i] ^ (k == 0 ? 17 : k == 1 ? 6 : k == 2 ? 66 : k == 3 ? 31 : 65));
		}
		b = new String(charArray).intern();

		strings = new String[2];
		strings[0] = a;
		strings[1] = b;
	}

}
