package com.cyleno.ticket;

import com.cyleno.exception.ApplicationException;

/**
 * Visitor for tickets.
 *
 * 
 */
public interface TicketVisitor
{
  /**
   * Visits the ticket.
   *
   * @param ticket The ticket to be visited.
   * @throws ApplicationException If visiting the ticket fails.
   */
  public void visit(Ticket ticket)
    throws ApplicationException;
}
