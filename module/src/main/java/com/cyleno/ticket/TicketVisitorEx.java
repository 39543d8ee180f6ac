package com.cyleno.ticket;

/**
 * Ticket visitor that can tell when it has finished.
 *
 * 
 */
public interface TicketVisitorEx
  extends TicketVisitor
{
  /**
   * Returns true if the visitor has finished.
   *
   * @return True if the visitor has finished.
   */
  public boolean finished();
}
