package com.cyleno.ticket.ui;

import com.cyleno.Lottery;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.TicketValidator;

/**
 * default ticket edit control
 */
public class TicketEdit extends AbstractTicketEdit implements TicketChangeListener
{
  // encoded property names, decoded once when the class is loaded
  private static String[] propertyNames;

  static
  {
    String[] strings = new String[2];
    strings[0] = decode("");
    strings[1] = decode("");
    propertyNames = strings;
  }

  /**
   * decodes a string stored in encoded form
   */
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for ( int i = 0; i < chars.length; i++ )
    {
      int mask;
      switch ( i % 5 )
      {
        case 0:
          mask = 118;
          break;
        case 1:
          mask = 43;
          break;
        case 2:
          mask = 56;
          break;
        case 3:
          mask = 110;
          break;
        default:
          mask = 119;
          break;
      }
      chars[i] = (char)(chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  /**
   * shows the given ticket in the ticket edit
   *
   * @param ticket ticket whose values are shown in the ticket edit
   */
  public void ticketChanged(Ticket ticket)
  {
    setTicket(ticket);
  }

  /**
   * returns a new ticket containing the values entered in the ticket edit
   *
   * @return filled ticket object
   */
  public Ticket getTicket()
  {
    Ticket ticket = Lottery.get().createTicket();

    fillTicket(ticket);
    ticket.sort();
    setTicket(ticket);

    return ticket;
  }

  /**
   * @return name of the property holding the gap between two number fields
   */
  protected String getGapPropertyName()
  {
    return propertyNames[1];
  }

  /**
   * @return name of the property holding the total width of the ticket edit control
   */
  protected String getWidthPropertyName()
  {
    return propertyNames[0];
  }

  /**
   * @return number of number fields to be shown in the edit control
   */
  protected int getNumberFieldCount()
  {
    return Lottery.get().getTicketNumberCount();
  }

  /**
   * @return number of number fields for bonus numbers to be shown in the edit control
   */
  protected int getBonusFieldCount()
  {
    return Lottery.get().getBonusNumberCount();
  }

  /**
   * shows the popup window used for popup support
   */
  protected void showComboPopup()
  {
    new TicketComboPopup(this);
  }

  /**
   * @return new ticket instance of the correct type used by the ticket edit
   */
  protected Ticket createTicket()
  {
    return Lottery.get().createTicket();
  }

  /**
   * @return validator instance of the correct type
   */
  protected TicketValidator createValidator()
  {
    return Lottery.get().createValidator();
  }
}
