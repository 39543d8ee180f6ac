package com.cyleno.ticket;

import com.cyleno.exception.ApplicationException;

/**
 * Ticket validator.
 *
 */
public interface TicketValidator
{

  /**
   * Checks the ticket for validity. Does not return with
   *  information describing the invalid ticket to the user.
   *
   * @param ticket The ticket to validate
   * @return true if the ticket is valid.
   */
  public boolean validate(Ticket ticket);

  /**
   * Checks the ticket for validity. Returns with
   *  information about why the ticket is invalid.
   *
   * @param ticket The ticket to validate
   * @return true if the ticket is valid.
   */
  public boolean userValidate(Ticket ticket);

  public String getErrorMessage();

  /**
   * Returns the indexes of the invalid fields found
   *  by the last call to <i>userValidate</i>.
   *
   * @return The indexes of the invalid fields
   */
  public int[] getInvalidFields();

  /**
   * Clears the error message and the invalid fields.
   */
  public void clear();

  public TicketValidator newInstance();

  public void initialize() throws ApplicationException;
}
