/*
 * Entry point for the optimizer dialog. run rejects lottery configurations the optimizer cannot
 * handle by showing a message, and otherwise opens OptimizerPanel. create wraps a new instance in
 * an action obtained from ActionFactory.
 */
package com.cyleno.coverage.optimizer;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.ui.api.ActionFactory;

import javax.swing.Action;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

/**
 * Runnable to start the optimizer.
 *
 * The action itself is obtained from the ActionFactory
 * with {@link #create()}.
 */
public final class OptimizerAction implements Runnable {

    @Override
    public void run() {
        TicketConfig config = Lottery.getCurrent().getTicketConfig();
        if (!config.isSingleMainPool()) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                NbBundle.getMessage(OptimizerAction.class, "Err_NotSingleMainPool")));
            return;
        }
        // The optimizers keep ticket numbers and indexes in bytes, so a maximum number of 125
        // stays below the byte limit of 127.
        if (config.getMainNumberCount() < 3 || config.getMaxNumber() > 125) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                NbBundle.getMessage(OptimizerAction.class, "Err_UnsupportedConfig")));
            return;
        }
        new OptimizerPanel().showDialog();
    }

    /**
     * Each call builds a new action with its own localized name and description.
     */
    public static Action create() {
        Action action = ActionFactory.getDefault().createTicketsAvailableWriteAction(
            new OptimizerAction(), 2, 2147483646L);
        action.putValue(Action.NAME, NbBundle.getMessage(OptimizerAction.class,
            "ACTION_OPTIMIZER"));
        action.putValue(Action.SHORT_DESCRIPTION, NbBundle.getMessage(OptimizerAction.class,
            "DESCR_Optimizer"));
        return action;
    }
}
