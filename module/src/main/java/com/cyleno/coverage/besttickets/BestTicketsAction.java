/*
 * Provides the menu action that opens the best/worst tickets customizer dialog. run opens the
 * dialog, and create wraps it in a Swing action with a localized name and tooltip.
 */
package com.cyleno.coverage.besttickets;

import com.cyleno.ui.api.ActionFactory;
import com.cyleno.ui.impl.Utilities;

import javax.swing.Action;

import org.openide.util.NbBundle;

@NbBundle.Messages({
    "ACTION_BEST_TICKETS=Find Best/Worst Tickets...",
    "DESCR_BestTickets=Finds the best or worst tickets in the current package"
})
public final class BestTicketsAction implements Runnable {

    public void run() {
        (new CustomizerPanel()).showDialog();
    }

    public static Action create() {
        // The action comes from the factory's write variant for available tickets and is given the
        // limit returned by Utilities.getMaxPackageTicketCountToCache.
        Action a = ActionFactory.getDefault().createTicketsAvailableWriteAction(
                new BestTicketsAction(), 2,
                Utilities.getMaxPackageTicketCountToCache());
        a.putValue(Action.NAME, NbBundle.getMessage(BestTicketsAction.class, "ACTION_BEST_TICKETS"));
        a.putValue(Action.SHORT_DESCRIPTION, NbBundle.getMessage(BestTicketsAction.class, "DESCR_BestTickets")); // NOI18N
        return a;
    }
}
