package ver4.com.cyleno.ticket;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.exception.ApplicationException;

/**
 * This type replace masked numbers  with unmask numbers and unmasked numbers with masked numbers
 *
 */
public class SwapTicketNumbersModifier implements TicketModifier {

    /**
     * Indexed by a number minus minNumber. Each entry is that number's replacement.
     */
    int[] swapMatrix;
    /**
     * Indexed by a mask value minus minMask.
     */
    int[] maskedNumbersSwapMatrix;
    /**
     * Indexed by a bonus minus minNumber, not by a minimum bonus.
     */
    int[] bonusNumbersSwapMatrix;

    int minMask;
    int maxMask;
    int minNumber;

    public SwapTicketNumbersModifier(int[] swapMatrix, int[] maskedNumbersSwapMatrix, int[] bonusNumbersSwapMatrix ) {
        this.swapMatrix = swapMatrix;
        this.maskedNumbersSwapMatrix = maskedNumbersSwapMatrix;
        this.bonusNumbersSwapMatrix = bonusNumbersSwapMatrix;

        Lottery l = Lottery.get();

        // The ranges are captured once, so later lottery changes are not seen.
        this.minMask = l.getMinMask();
        this.maxMask = l.getMaxMask();
        this.minNumber = l.getMinNumber();
    }

    /**
     * Modify ticket numbers.
     * This function process masked and unmask numbers and also bonuses.
     * @param ticket
     * @throws ApplicationException
     */
    public void modify(Ticket ticket) throws ApplicationException {

        int numberCount = ticket.getTicketNumberCount();

        for ( int i = 0; i < numberCount; i++){

            int newNum = 0;
            int oldNum = ticket.getNumberAt(i);

            if ( ticket.isMaskedAt(i) ){
                // masked numbers are looked up relative to the lowest mask value
                newNum = maskedNumbersSwapMatrix[ ticket.getNumberAt(i) - minMask ];
            }else {
                // plain numbers are looked up relative to the lowest number
                newNum = swapMatrix[ ticket.getNumberAt(i) - minNumber ];
            }

            // Values that map to themselves are left alone, so such a masked slot stays masked.
            if ( newNum != oldNum ) {
                // a mask value the ticket already holds is applied as a mask
                if ( newNum >= minMask && newNum <= maxMask && ticket.hasMaskedNumber(newNum) )
                    ticket.maskNumberAt(i);
                else
                    ticket.setNumberAt(i,newNum);
            }
        }

        int bonusCount = ticket.getBonusNumberCount();

        for ( int i = 0; i < bonusCount; i++){
            // Example: with minNumber 1, bonus 3 is replaced by bonusNumbersSwapMatrix[2]. Every
            // bonus must fall inside this array.
            ticket.setBonusAt(i,bonusNumbersSwapMatrix[ ticket.getBonusAt(i) - minNumber ]);
        }

        // Sort numbers in ascending order
        ticket.sort();
    }
}
