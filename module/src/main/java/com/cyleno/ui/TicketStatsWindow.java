package com.cyleno.ui;

/**
 * The window the ticket statistics displayer shows: the ticket statistics dialog beside its invoker.
 */
class TicketStatsWindow extends TicketStatsDialog {

	TicketStatsWindow(TicketStatsDisplayer.Invoker invoker) {
		super(invoker);
	}
}
