/*
 * Adds bonus-ball checks to number validation: each bonus must lie within the lottery's inclusive
 * bonus range and must differ from every later bonus. validate only answers yes or no.
 * userValidate also records an error message and the invalid field indexes for the first problem
 * it finds.
 */
package ver4.com.cyleno.ticket;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.Messages;

public class PowerballTicketValidatorImpl extends TicketValidatorImpl {

    protected int minBonus;
    protected int maxBonus;

    public PowerballTicketValidatorImpl(Lottery lot){
        super(lot);

        minBonus = lot.getMinBonus();
        maxBonus = lot.getMaxBonus();
    }

    public boolean validate(Ticket ticket){
        // Validate numbers
        if (!super.validate(ticket)) return false;
        // Validate bonus ball(s)
        int count = ticket.getBonusNumberCount();
        for ( int i = 0; i < count; i++) {
            int num = ticket.getBonusAt(i);
            if ( num < minBonus || num > maxBonus ) return false;

            // Comparing each bonus only with later ones checks every pair once.
            for (int j = i+1; j < count; j++) {
                if ( num == ticket.getBonusAt(j) ) return false;
            }
        }

        return true;
    }

    public boolean userValidate(Ticket ticket) {
        // Validate numbers
        if (!super.validate(ticket)) return false;

        clear();

        // Validate bonus ball(s)
        int count = ticket.getBonusNumberCount();
        for ( int i = 0; i < count; i++) {
            int num = ticket.getBonusAt(i);
            if ( num < minBonus || num > maxBonus ){
                errorMessage = Messages.getString("ErrBonusOutOfRange");
                // Field indexes place bonuses after the main numbers, so with six numbers the
                // first bonus is field 6.
                invalidFields.add(new Integer(i + ticket.getTicketNumberCount()));
                return false;
            }

            for (int j = i+1; j < count; j++) {
                if ( num == ticket.getBonusAt(j) ) {
                    errorMessage = Messages.format("ErrBonusCannotRepeat", new Integer(num), new Integer(ticket.getBonusAt(j)));
                    invalidFields.add(new Integer(i + ticket.getTicketNumberCount()));
                    invalidFields.add(new Integer(j + ticket.getTicketNumberCount()));
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public TicketValidator newInstance() {
        // The new instance takes its bounds from the current Lottery.get() and does not copy this
        // instance's bounds.
        return new PowerballTicketValidatorImpl(Lottery.get());
    }
}
