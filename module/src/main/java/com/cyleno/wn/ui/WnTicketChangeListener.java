package com.cyleno.wn.ui;

import com.cyleno.wn.WnTicket;

/** Notified when another winning numbers ticket is to be shown.
  */
public interface WnTicketChangeListener {
    void ticketChanged(WnTicket ticket);
}
