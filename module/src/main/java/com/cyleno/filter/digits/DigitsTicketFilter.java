package com.cyleno.filter.digits;

import com.cyleno.Lottery;
import com.cyleno.WorkerController;
import com.cyleno.filter.AbstractTicketFilter;
import com.cyleno.ticket.Ticket;

import java.util.Arrays;

/**
 * Filter tickets which contain selected digits a number of time within a given range 
 */
class DigitsTicketFilter extends AbstractTicketFilter {
    boolean useTens;
    boolean selectedDigits[];
    boolean strictCount;
    boolean checkRange;
    int minCount;
    int maxCount;
    int minPerDigit;
    int maxPerDigit;
    
    // Variables to optimize processes
    // Fixed variables
    int ticketNumberCount;
    int selectedCount;
    
    // Variables reused at each filter pass 
    int digitCounts[];  // [10]
    boolean usedDigits[]; // [10]

    public DigitsTicketFilter(boolean useTens, boolean[] selectedDigits, boolean strictCount, boolean checkRange, int minCount,
            int maxCount, int minPerDigit, int maxPerDigit) {
        super();
        this.useTens = useTens;
        this.selectedDigits = selectedDigits;
        this.strictCount = strictCount;
        this.checkRange = checkRange;
        this.minCount = minCount;
        this.maxCount = maxCount;
        this.minPerDigit = minPerDigit;
        this.maxPerDigit = maxPerDigit;

        // Prepare check optimization
        ticketNumberCount = Lottery.get().getTicketNumberCount();
        digitCounts = new int[10];
        usedDigits = new boolean[10];
        
        // Count the number of selected digits
        selectedCount = 0;
        for (int i = 0; i < selectedDigits.length; i++) {
            if (selectedDigits[i])
                selectedCount++;
        }
        
        // A ticket cannot use more distinct digits than it has numbers
        if (selectedCount > ticketNumberCount) {
            // Capping lets strictCount still pass when more digits are selected than the ticket
            // has numbers.
            selectedCount = ticketNumberCount;
        }
    }
    
    @Override
    protected boolean doFilter(Ticket iTicket, WorkerController iController) {
        int selectedUseCount;
        int digit;
        int validateCount;
        boolean valid;
        
        // Initializes counters
        Arrays.fill(digitCounts, 0);
        Arrays.fill(usedDigits, false);

        // Count the number of time each digit has been used
        for (int i = 0; i < ticketNumberCount; i++) {
            if (useTens) {
                // With tens, 37 counts as digit 3 and 7 as digit 0; with units, 37 counts as digit
                // 7.
                digit = iTicket.getNumberAt(i) / 10;
            } else {
                digit = iTicket.getNumberAt(i) % 10;
            }
            digitCounts[digit]++;
            // selectedDigits is indexed by digit value, so it needs an entry for every digit 0 to
            // 9.
            if (selectedDigits[digit]) {
                usedDigits[digit] = true;
            }
        }
        
        // Check number of selected digits used in ticket
        valid = true;
        selectedUseCount = 0;
        for (int i = 0; i < usedDigits.length; i++) {
            if (usedDigits[i])
                selectedUseCount++;
        }
        // With strictCount, the ticket must use as many distinct selected digits as selectedCount.
        if (strictCount && (selectedUseCount != selectedCount)) {
            valid = false;
        }
        // Check selected digits contains in ticket
        if (valid) {
            // With no digit selected, this check is skipped and any ticket passes it.
            if (selectedCount > 0) {
                valid = selectedUseCount > 0;
            }
        }
        
        // Check occurrences count of digits in ticket
        if (valid) {
            // Check all occurrences count
            if (checkRange) {
                validateCount = 0;
                for (int i = 0; valid && (i < digitCounts.length); i++) {
                    // Absent digits are never counted, even when minPerDigit is 0.
                    if (digitCounts[i] > 0) {
                        if ((digitCounts[i] >= minPerDigit) && (digitCounts[i] <= maxPerDigit))
                            validateCount++;
                    }
                }
                // Example: units 3, 13, 23, 5, 15, 40 give counts 3, 2 and 1; with a per-digit
                // range of 2 to 3, two digits count.
                valid = (validateCount >= minCount) && (validateCount <= maxCount);
            }
        }
        return valid;
    }

}
