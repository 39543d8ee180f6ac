/*
 * Checks a lottery ticket's main and bonus numbers, rejecting out-of-range values, repeats within
 * either group, and any bonus equal to a main number. validate only answers pass or fail.
 * userValidate runs the same checks in the same order but, on the first failure, also sets an
 * error message and adds the failing field positions to inherited state. Bonus positions are
 * reported after all main-number positions.
 */
package com.cyleno.wn;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketValidator;
import com.cyleno.ticket.TicketValidatorImpl;

public class WnTicketValidatorImpl extends TicketValidatorImpl { 

  /**
   * Inclusive bonus bounds, read once from the lottery in the constructor.
   */
  int minBonus;
  int maxBonus;

  public WnTicketValidatorImpl(Lottery lot) {
    super(lot);
    minBonus = lot.getMinBonus();
    maxBonus = lot.getMaxBonus();
  }
  
  /**
   * The new validator is built from the same lottery, so it reads its bonus bounds again.
   */
  public TicketValidator newInstance() {
    return new WnTicketValidatorImpl(lot);
  }

  /**
   * Stops at the first failing check. A ticket with no numbers and no bonuses passes.
   */
  public boolean validate(Ticket ticket) {
    int ticketNumberCount = ticket.getTicketNumberCount();

    for(int i = 0; i < ticketNumberCount; i++) {
        int n = ticket.getNumberAt(i);

        if(n < minNumber || n > maxNumber) {
          return false;
        }

        // Starting at i + 1 compares each pair only once, from the earlier index.
        for(int j = i + 1; j < ticketNumberCount; j++) {
          if(n == ticket.getNumberAt(j)) {
            return false;
          }
        }

    }

    int ticketBonusNumberCount = ticket.getBonusNumberCount();
    for(int i = 0; i < ticketBonusNumberCount; i++) {
        int b = ticket.getBonusAt(i);

        // a bonus of 0 is accepted even when it lies outside the bonus range
        if((b < minBonus || b > maxBonus) && b != 0) {
          return false;
        }

        for(int j = i + 1; j < ticketBonusNumberCount; j++) {
          if(b == ticket.getBonusAt(j)) {
            return false;
          }
        }

        // Checks each bonus against every main number, since a bonus may not repeat one.
        for(int k = 0; k < ticketNumberCount; k++) {
          if(b == ticket.getNumberAt(k)) {
            return false;
          }
        }

    }

    return true;
  }

  /**
   * Calls clear() before any check, then records only the first failure found.
   */
  public boolean userValidate(Ticket ticket) {
    clear();
    int ticketNumberCount = ticket.getTicketNumberCount();

    for(int i = 0; i < ticketNumberCount; i++) {
        int n = ticket.getNumberAt(i);

        if(n < minNumber || n > maxNumber) {
          errorMessage = Messages.getString(messageKeys[0]);
          invalidFields.add(new Integer(i));
          return false;
        }

        for(int j = i + 1; j < ticketNumberCount; j++) {
          if(n == ticket.getNumberAt(j)) {
            // Both format arguments hold the same value, and both positions are marked invalid.
            errorMessage = Messages.format(messageKeys[4], new Integer(n), new Integer(ticket.getNumberAt(j)));
            invalidFields.add(new Integer(i));
            invalidFields.add(new Integer(j));
            return false;
          }
        }

    }

    int ticketBonusNumberCount = ticket.getBonusNumberCount();
    for(int i = 0; i < ticketBonusNumberCount; i++) {
        int b = ticket.getBonusAt(i);

        // a bonus of 0 is accepted even when it lies outside the bonus range
        if((b < minBonus || b > maxBonus) && b != 0) {
          errorMessage = Messages.getString(messageKeys[3]);
          // Bonus field positions follow the main numbers: with 6 main numbers, bonus index 1 is
          // reported as field 7.
          invalidFields.add(new Integer(i + ticket.getTicketNumberCount()));
          return false;
        }

        for(int j = i + 1; j < ticketBonusNumberCount; j++) {
          if(b == ticket.getBonusAt(j)) {
            errorMessage = Messages.format(messageKeys[1], new Integer(b), new Integer(ticket.getBonusAt(j)));
            invalidFields.add(new Integer(i + ticket.getTicketNumberCount()));
            invalidFields.add(new Integer(j + ticket.getTicketNumberCount()));
            return false;
          }
        }

        for(int k = 0; k < ticketNumberCount; k++) {
          if(b == ticket.getNumberAt(k)) {
            // Only the bonus position is marked, not the main number it matches.
            errorMessage = Messages.format(messageKeys[2], new Integer(b));
            invalidFields.add(new Integer(i + ticket.getTicketNumberCount()));
            return false;
          }
        }

    }

    return true;
  }

  // message keys are stored XOR-encoded and decoded once at class load
  static private String [] messageKeys = new String [] {
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode("")
  };

  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    // Each character is XORed with one of five keys, chosen by its position modulo 5. For example,
    // position 7 gives 7 % 5 = 2, so key 123.
    for(int i = 0; i < chars.length; i++) {
      int key;
      switch(i % 5) {
        case 0:
          key = 116;
          break;
        case 1:
          key = 62;
          break;
        case 2:
          key = 123;
          break;
        case 3:
          key = 14;
          break;
        default:
          key = 110;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning makes equal decoded keys share one String instance.
    return new String(chars).intern();
  }
}
