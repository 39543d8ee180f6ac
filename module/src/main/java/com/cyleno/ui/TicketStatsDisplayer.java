/*
 * Shows statistics for a chosen ticket in a TicketStatsWindow, delaying each update by half a
 * second on a worker thread so a quick series of setTicket calls ends in one display. Each
 * setTicket interrupts the previous worker and starts a new one; the surviving worker hands the
 * latest ticket to the Swing event thread, which shows it only while the window is visible. The
 * window is held weakly and rebuilt on demand, and shutdown interrupts any pending worker.
 */
package com.cyleno.ui;

import com.cyleno.Main;
import com.cyleno.ShutdownHook;
import com.cyleno.exception.ApplicationException;
import com.cyleno.ticket.Ticket;

import java.lang.ref.WeakReference;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class TicketStatsDisplayer implements ShutdownHook, Runnable {

	private static TicketStatsDisplayer instance;

	private Invoker invoker;
	private Ticket ticket;
	private WeakReference windowRef;
	/**
	 * Starts unstarted, so the first setTicket sees isAlive() false and skips the interrupt.
	 */
	private Thread thread = new Thread(this);

  public static TicketStatsDisplayer getDefault() {
    return instance;
  }

	public static TicketStatsDisplayer createDefault(Invoker invoker) {
    if (instance == null)
      instance = new TicketStatsDisplayer(invoker);
    return instance;
	}

	private TicketStatsDisplayer(Invoker invoker) {
		this.invoker = invoker;
    Main.get().register(this);
	}

	public boolean isVisible() {
		return getWindow().isVisible();
	}
	
	public void setVisible(boolean vis) {
		if (vis) setTicket(ticket);
		getWindow().setVisible(vis);
	}

	/**
	 * Waits at most 100 ms for the interrupted worker before starting the next one.
	 */
	public void setTicket(Ticket ticket) {
		synchronized (this) {
			this.ticket = ticket;
			if (thread.isAlive()) {
				thread.interrupt();
				try { thread.join(100); } catch (InterruptedException e) { }
			}
			thread = new Thread(this);
			thread.start();
		}
	}

	TicketStatsWindow getWindow() {
		TicketStatsWindow window = ((windowRef == null) ? null : (TicketStatsWindow) windowRef.get() );
		if (window == null) {
			window = new TicketStatsWindow(invoker);
			windowRef = new WeakReference(window);
		}
		return window;
	}

  public void shutdown() throws ApplicationException {
    if (thread == null)
      return;
    thread.interrupt();
  }

  public void reset() {
    instance = null;
  }

	/**
	 * An interrupt during the sleep ends this worker without touching the window.
	 */
	public void run() {
		boolean interrupted = false;
		try {
			Thread.sleep(500);
		} catch (InterruptedException ex) {
			interrupted = true;
		}
		if (interrupted)
			return;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if(isVisible()) {
          Ticket t;
          // Reads the ticket under the same lock setTicket writes it with, so the newest ticket is
          // shown.
          synchronized (TicketStatsDisplayer.this) {
            t = ticket;
          }
          getWindow().showTicket(t);
        }
			}
		});
	}

	public interface Invoker {

		public JComponent getInvokerComponent();
		public void visibilityChanged();
	}
}
