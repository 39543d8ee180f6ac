/*
 * Checks a ticket's main and bonus numbers for range, repetition and overlap between the two
 * groups. validate only answers yes or no. userValidate stops at the same first fault but also
 * records a localized message and the positions of the offending fields.
 */
package ver4.com.cyleno.wn;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.Messages;
import ver4.com.cyleno.ticket.Ticket;
import ver4.com.cyleno.ticket.TicketValidator;
import ver4.com.cyleno.ticket.TicketValidatorImpl;

public class WnTicketValidatorImpl extends TicketValidatorImpl {

	/**
	 * Bonus bounds are read once from the lottery when the validator is built; the main-number
	 * bounds minNumber and maxNumber are inherited.
	 */
	int minBonus;
	int maxBonus;
	
	/**
	 * Creates a new validator for this lottery
	 * 
	 * @param lot	The lottery context
	 */
	public WnTicketValidatorImpl(Lottery lot) {
		super(lot);
		this.minBonus = lot.getMinBonus();
		this.maxBonus = lot.getMaxBonus();
	}

	public TicketValidator newInstance() {
		return new WnTicketValidatorImpl(this.lot);
	}

	public boolean validate(Ticket ticket) {
		int num;
		int count = ticket.getTicketNumberCount();
		for (int i=0; i<count; i++) {
			num = ticket.getNumberAt(i);

			if ((num < minNumber) || (num > maxNumber))
				return false;

			// Starting j after i compares each pair once, so the first repeated pair found ends
			// the check.
			for (int j=i+1; j<count; j++)
				if (num == ticket.getNumberAt(j))
					return false;
		}

		int bonusCount = ticket.getBonusNumberCount();
		for (int i=0; i<bonusCount; i++) {
			num = ticket.getBonusAt(i);

			// A bonus of zero is accepted even outside the range, but it still goes through the
			// repeat and main-number checks below, so two zero bonuses fail.
			if (((num < this.minBonus) || (num > this.maxBonus)) && (num != 0))
				return false;

			for (int j=i+1; j<bonusCount; j++)
				if (num == ticket.getBonusAt(j))
					return false;

			// A bonus equal to any main number is rejected.
			for (int j=0; j<count; j++)
				if (num == ticket.getNumberAt(j))
					return false;
		}
		
		return true;
	}

	public boolean userValidate(Ticket ticket) {
		// Clearing first drops the message and fields left by an earlier call, since the validator
		// keeps them as state between calls.
		this.clear();
		  
		int num;
		int count = ticket.getTicketNumberCount();
		for (int i=0; i<count; i++) {
			num = ticket.getNumberAt(i);

			if ((num < minNumber) || (num > maxNumber)) {				
				errorMessage = Messages.getString("ErrNumberOutOfRange");
				invalidFields.add(new Integer(i));
				return false;
			}

			// Only the first repeated pair is reported, and both of its positions are marked.
			for (int j=i+1; j<count; j++)
				if (num == ticket.getNumberAt(j)) {
					errorMessage = Messages.format("ErrNumbersCannotRepeat", new Integer(num), new Integer(ticket.getNumberAt(j)));
					invalidFields.add(new Integer(i));
					invalidFields.add(new Integer(j));
					return false;
				}
		}

		int bonusCount = ticket.getBonusNumberCount(); 
		for (int i=0; i<bonusCount; i++) {
			num = ticket.getBonusAt(i);

			if (((num < this.minBonus) || (num > this.maxBonus)) && (num != 0)) {
				errorMessage = Messages.getString("ErrBonusOutOfRange");
				// Bonus fields are numbered after the main ones: with six main numbers, bonus 0 is
				// field 6 and bonus 1 is field 7.
				invalidFields.add(new Integer(i + ticket.getTicketNumberCount()));
				return false;
			}

			for (int j=i+1; j<bonusCount; j++)
				if (num == ticket.getBonusAt(j)) {
					errorMessage = Messages.format("ErrBonusCannotRepeat", new Integer(num), new Integer(ticket.getBonusAt(j)));
					invalidFields.add(new Integer(i + ticket.getTicketNumberCount()));
					invalidFields.add(new Integer(j + ticket.getTicketNumberCount()));
					return false;
				}

			for (int j=0; j<count; j++)
				if (num == ticket.getNumberAt(j)) {
					errorMessage = Messages.format("WnTicketValidatorImpl.bonusMatchMain", new Integer(num));
					invalidFields.add(new Integer(i + ticket.getTicketNumberCount()));
					return false;
				}
		}
		
		return true;
	}

}
