/*
 * Checks tickets against the lottery's number and mask ranges. It rejects values outside both
 * ranges, any repeated value, and tickets made only of masks. validate answers only true or false.
 * userValidate runs the same checks but records a message and the offending slot indexes, which
 * getErrorMessage and getInvalidFields return until the next clear. The ranges are copied from the
 * Lottery in the constructor.
 */
package ver4.com.cyleno.ticket;

import java.util.ArrayList;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.Messages;
import ver4.com.cyleno.exception.ApplicationException;

public class TicketValidatorImpl implements TicketValidator {


    protected int minNumber;
    protected int maxNumber;
    protected int minMask;
    protected int maxMask;

    protected java.util.ArrayList invalidFields;
    protected String errorMessage;
    protected Lottery lot;
    public TicketValidatorImpl(Lottery lot) {
        this.lot = lot;

        minNumber = lot.getMinNumber();
        maxNumber = lot.getMaxNumber();
        minMask = lot.getMinMask();
        maxMask = lot.getMaxMask();

        invalidFields = new java.util.ArrayList(lot.getTicketNumberCount());
    }

    public boolean validate(Ticket ticket) {
        boolean allMasked = true;
        int count = ticket.getTicketNumberCount();
        for (int i = 0; i < count; i++) {
            int num = ticket.getNumberAt(i);
            // A value passes if it lies in either the number range or the mask range; only values
            // outside both fail.
            if ((num < minNumber || num > maxNumber) &&
                (num < minMask || num > maxMask)) {
                return false;
            } else {
                if (num < minMask || num > maxMask) {
                    allMasked = false;
                }
            }

            // Each slot is compared with every later slot, so any repeat fails, and two equal mask
            // values count as a repeat too.
            for (int j = i + 1; j < count; j++) {
                if (num == ticket.getNumberAt(j)) {
                    return false;
                }
            }
        }
        // Fails when no slot holds a real number; an empty ticket also fails because allMasked
        // stays true.
        return !allMasked;
    }

    public boolean userValidate(Ticket ticket) {
        // Resets the message and fields so that results from an earlier call do not mix in.
        clear();
        boolean allMasked = true;
        int count = ticket.getTicketNumberCount();
        for (int i = 0; i < count; i++) {
            int num = ticket.getNumberAt(i);
            if ((num < minNumber || num > maxNumber) &&
                (num < minMask || num > maxMask)) {
                errorMessage = Messages.getString("ErrNumberOutOfRange");
                invalidFields.add(new Integer(i));
                return false;
            } else {
                if (num < minMask || num > maxMask) {
                    allMasked = false;
                }
            }

            for (int j = i + 1; j < count; j++) {
                if (num == ticket.getNumberAt(j)) {
                    errorMessage = Messages.format("ErrNumbersCannotRepeat",
                                                   new Integer(num),
                                                   new Integer(ticket.
                            getNumberAt(j)));
                    // Both slots of the first repeated pair are flagged, the earlier one first.
                    invalidFields.add(new Integer(i));
                    invalidFields.add(new Integer(j));
                    return false;
                }
            }
        }

        if (allMasked) {
            errorMessage = Messages.getString("TicketValidatorImpl.dummyOnly");
            // Every slot is flagged when the ticket holds only masks.
            for (int i = 0; i < count; i++) {
                invalidFields.add(new Integer(i));
            }
        }

        return !allMasked;
    }


    public String getErrorMessage() {
        return errorMessage;
    }

    public int[] getInvalidFields() {
        // Copies the recorded indexes, in the order they were added, into a new int array.
        int[] res = new int[invalidFields.size()];
        for (int i = 0; i < invalidFields.size(); i++) {
            res[i] = ( (Integer) invalidFields.get(i)).intValue();
        }
        return res;
    }

    public void clear() {
        invalidFields.clear();
        errorMessage = null;
    }
    
    public TicketValidator newInstance() {
        return new TicketValidatorImpl(lot);
    }
    
    public void initialize() throws ApplicationException {
    }
}
