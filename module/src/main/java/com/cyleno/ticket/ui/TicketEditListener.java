/*
 * Declares one no-argument callback for implementers to run when notified.
 */
package com.cyleno.ticket.ui;

public interface TicketEditListener
{
  public void ticketEditContentChanged();
}
