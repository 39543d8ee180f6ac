/*
 * Opens the winnings coverage dialog for the current lottery, but only when its ticket
 * configuration has a single main number pool with at least four main numbers. Otherwise it queues
 * an explanatory message instead. create builds the Swing action that wraps this listener and
 * gives it a localized name and an icon.
 */
package com.cyleno.coverage;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.ui.api.ActionFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

@NbBundle.Messages({
    "ACTION_COVERAGE=Winnings Coverage Report",
    "MSG_NotEnoughMainNumbers=Winnings Coverage Report is only available for lotteries that consist of a single set of numbers and which have 4 or more main numbers of the type {0}-{1}. Example: a lottery with main numbers of the type 1-49."
})
public final class ShowPkgCoverageAction implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        final TicketConfig config = Lottery.getCurrent().getTicketConfig();
        // Both conditions must hold: a lottery with one pool of five main numbers passes, while
        // one with three main numbers, or with more than one pool, gets the message.
        if (!config.isSingleMainPool() || config.getMainNumberCount() < 4) {
            // notifyLater shows the message asynchronously, and the arguments 1 and "N" fill the
            // {0}-{1} placeholders, so the text reads "1-N".
            DialogDisplayer.getDefault().notifyLater(
                    new NotifyDescriptor.Message(NbBundle.getMessage(ShowPkgCoverageAction.class,
                    "MSG_NotEnoughMainNumbers", 1, "N")));
            return;
        }
        new ShowCoveragePanel().showDialog();
    }

    public static Action create() {
        Action action = ActionFactory.getDefault().createTicketsAvailableAction(new ShowPkgCoverageAction(), 1);
        action.putValue(Action.NAME, NbBundle.getMessage(ShowPkgCoverageAction.class, "ACTION_COVERAGE"));
        action.putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon(
                "com/cyleno/coverage/resources/coverage.png", true)); // NOI18N
        action.putValue("iconBase", "com/cyleno/coverage/resources/coverage.png"); // NOI18N
        // Keeps the icon out of menu items, while iconBase still supplies it to toolbar buttons.
        action.putValue("noIconInMenu", Boolean.TRUE); // NOI18N

        return action;
    }
}
