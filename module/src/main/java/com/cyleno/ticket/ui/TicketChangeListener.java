/*
 * Callback interface that hands listeners the ticket that has changed.
 */
package com.cyleno.ticket.ui;

import com.cyleno.ticket.Ticket;

public interface TicketChangeListener
{
  public void ticketChanged(Ticket ticket);
}
