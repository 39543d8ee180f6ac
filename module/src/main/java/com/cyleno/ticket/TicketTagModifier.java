/*
 * Sets a ticket's tagged flag from two options: flip it, then optionally force it false.
 */
package com.cyleno.ticket;

import com.cyleno.exception.ApplicationException;

/**
 * This modifier toggles and/or clears the tagged flag in the ticket.
 */
public class TicketTagModifier implements TicketModifier
{
  private boolean clearTagged = true, toggleTagged = true;
  
  public TicketTagModifier(boolean clearTagged, boolean toggleTagged) {
    this.clearTagged = clearTagged;
    this.toggleTagged = toggleTagged;
  }
  
  public void modify(Ticket ticket) 
    throws ApplicationException
  {
    // When TicketImpl.skipChecks is set there is no flip, and toggleTagged alone decides whether
    // the flag is cleared.
    boolean clear = toggleTagged;
    if (!TicketImpl.skipChecks) {
      if (toggleTagged) {
        boolean tagged = ticket.isTagged();
        if (!TicketImpl.skipChecks)
          tagged = !tagged;
        ticket.setTagged(tagged);
      }
      clear = clearTagged;
    }
    if (clear)
      ticket.setTagged(false); 
  }
  
}
