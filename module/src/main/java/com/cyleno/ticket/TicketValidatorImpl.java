package com.cyleno.ticket;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;

import java.util.ArrayList;

/**
 * Validates tickets against the number ranges of a lottery.
 * 
 */
public class TicketValidatorImpl implements TicketValidator
{
  protected int minNumber, maxNumber, minMask, maxMask;
  protected ArrayList invalidFields;
  protected String errorMessage;
  protected Lottery lot;

  private static String[] messageKeys = new String[] { decode(""), decode(""), decode("") };

  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 14;
          break;
        case 1:
          key = 3;
          break;
        case 2:
          key = 73;
          break;
        case 3:
          key = 32;
          break;
        default:
          key = 12;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Constructs a new ticket validator that takes its number ranges from the lottery.
   * 
   * @param lot The lottery that the validator will work with.
   */
  public TicketValidatorImpl(Lottery lot)
  {
    this.lot = lot;
    minNumber = lot.getMinNumber();
    maxNumber = lot.getMaxNumber();
    minMask = lot.getMinMask();
    maxMask = lot.getMaxMask();
    invalidFields = new ArrayList<Integer>(lot.getTicketNumberCount());
  }

  /**
   * Checks the ticket for validity. Does not return with information describing the invalid ticket to the invoker.
   * 
   * @param ticket The ticket to validate
   * @return true if the ticket is valid otherwise false.
   */
  public boolean validate(Ticket ticket)
  {
    // a ticket whose numbers all lie within the mask range is rejected
    boolean allInMask = true;
    for (int i = 0, c = ticket.getTicketNumberCount(); i < c; i++)
    {
      int num = ticket.getNumberAt(i);

      if ((num < minNumber) || (num > maxNumber))
        if ((num < minMask) || (num > maxMask))
          return false;
      if ((num < minMask) || (num > maxMask))
        allInMask = false;
      for (int j = i + 1; j < c; j++)
      {
        if (num == ticket.getNumberAt(j))
          return false;
      }
    }

    return !allInMask;
  }

  /**
   * Checks the ticket for validity. Returns with information about why the ticket is invalid.
   * 
   * @param ticket The ticket to validate
   * @return true if the ticket is valid, otherwise false.
   */
  public boolean userValidate(Ticket ticket)
  {
    clear();
    // a ticket whose numbers all lie within the mask range is rejected
    boolean allInMask = true;
    int c = ticket.getTicketNumberCount();

    for (int i = 0; i < c; i++)
    {
      int num = ticket.getNumberAt(i);
      if (num < minNumber || num > maxNumber) {
        if (num < minMask || num > maxMask)
        {
          this.errorMessage = Messages.getString(messageKeys[0]);
          this.invalidFields.add(new Integer(i));
          return false;
        }
      }
      if (num < minMask || num > maxMask)
        allInMask = false;
      for (int j = i + 1; j < c; j++)
      {
        if (num == ticket.getNumberAt(j))
        {
          this.errorMessage = Messages.format(messageKeys[2], new Integer(num), new Integer(ticket.getNumberAt(j)));
          this.invalidFields.add(new Integer(i));
          this.invalidFields.add(new Integer(j));
          return false;
        }
      }
    }

    if (allInMask)
    {
      this.errorMessage = Messages.getString(messageKeys[1]);
      for (int i = 0; i < c; i++)
        this.invalidFields.add(new Integer(i));
      return false;
    }
    return true;
  }

  /**
   * Returns the error message of the last unsuccessful call to <i>userValidate</i>.
   * 
   * @return The error message
   */
  public String getErrorMessage()
  {
    return this.errorMessage;
  }

  /**
   * Returns the indexes of the invalid fields found by the last call to <i>userValidate</i>.
   * 
   * @return The indexes of the invalid fields
   */
  public int[] getInvalidFields()
  {
    int[] index = new int[this.invalidFields.size()];
    for (int i = 0; i < this.invalidFields.size(); i++)
    {
      index[i] = ((Integer) this.invalidFields.get(i)).intValue();
    }
    return index;
  }

  /**
   * Clears the error message and the invalid fields.
   */
  public void clear()
  {
    this.invalidFields.clear();
    this.errorMessage = null;
  }

  /**
   * Creates a new validator for the same lottery.
   */
  public TicketValidator newInstance()
  {
    return new TicketValidatorImpl(this.lot);
  }

  /**
   * Does nothing.
   */
  public void initialize() throws ApplicationException {}
}
