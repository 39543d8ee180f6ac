/*
 * Offers the resizer as a menu action. run checks the current lottery's ticket configuration;
 * unless it has a single main pool and no bonus numbers, it shows an information message and
 * stops. Otherwise it opens the resizer settings dialog. create wraps a new instance in a write
 * action from the action factory and labels it from the bundle.
 */
package com.cyleno.coverage.resizer;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.ui.api.ActionFactory;
import com.cyleno.ui.impl.Utilities;

import javax.swing.Action;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

public final class ResizerAction implements Runnable {
    @Override
    public void run() {
        TicketConfig config = Lottery.getCurrent().getTicketConfig();
        if (!config.isSingleMainPool() || config.getBonusNumberCount() > 0) {
            DialogDisplayer.getDefault().notify(
                    new NotifyDescriptor.Message("This feature is available for Jackpot-like lotteries only.", NotifyDescriptor.INFORMATION_MESSAGE));
            return;
        }
        (new ResizerPanel()).showDialog();
    }

    public static Action create() {
        Action a = ActionFactory.getDefault().createTicketsAvailableWriteAction(new ResizerAction(), 2, Utilities.getMaxPackageTicketCountToCache());
        a.putValue(Action.NAME, NbBundle.getMessage(ResizerAction.class, "ACTION_RESIZE"));
        return a;
    }
}
