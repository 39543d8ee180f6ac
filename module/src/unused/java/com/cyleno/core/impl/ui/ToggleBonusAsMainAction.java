/*
 * Provides a single shared Swing action that switches the current lottery between keeping bonus
 * numbers separate and counting them as main numbers. A click builds a replacement lottery, either
 * by reloading it from its directory or by merging bonus with main numbers, and installs it
 * through the accessor. If that fails, the error is logged and a warning dialog is shown. A
 * listener on lottery opening refreshes the enabled state and label on the event thread through
 * run.
 */
package com.cyleno.core.impl.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryListener;
import com.cyleno.core.api.LotteryManager;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.UnsupportedLotteryException;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.core.impl.Accessor;
import com.cyleno.core.impl.LotteryLoader;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

public class ToggleBonusAsMainAction extends AbstractAction implements Runnable {

    /**
     * Created lazily by create under the class lock, so only one instance and one listener
     * registration exist.
     */
    private static ToggleBonusAsMainAction theInstance;

    private ToggleBonusAsMainAction() {
        super(NbBundle.getMessage(ToggleBonusAsMainAction.class, "LBL_BonusAsMain"));
        LotteryManager.getDefault().addListener(new LotteryListener() {

            public void lotteryOpened() {
                updateState();
            }

            // Never vetoes closing; the action keeps no state that needs saving.
            public boolean lotteryClosing(boolean isAppClosing, String reason) {
                return true;
            }

            public void lotteryClosed() {
            }
        });
        // Sets the first enabled state and label on the event thread after construction.
        SwingUtilities.invokeLater(this);
    }

    public static Action create() {
        synchronized (ToggleBonusAsMainAction.class) {
            if (null == theInstance) {
                theInstance = new ToggleBonusAsMainAction();

            }
            return theInstance;
        }
    }

    public void actionPerformed(ActionEvent e) {
        TicketConfig wnConfig = Lottery.getCurrent().getWinningNumbers().getTicketConfig();
        LotteryLoader loader = LotteryLoader.getDefault();
        Lottery newLot = null;
        try {
            // reloading from the lottery directory restores the separate bonus numbers
            if (Accessor.DEFAULT.isBonusAsMain(wnConfig)) {
                newLot = loader.loadLotteryFrom(Lottery.getCurrent().getLotteryDir());
            } else {
                newLot = loader.mergeBonusWithMainNumbers(Lottery.getCurrent());
            }
            // Reached only on success; the return skips the warning dialog below.
            Accessor.DEFAULT.setLottery(newLot);
            return;
        } catch (UnsupportedLotteryException ex) {
            Logger.getLogger(ToggleBonusAsMainAction.class.getName()).log(Level.INFO, "Error while toggling bonus as main.", ex);
        } catch (IOException ex) {
            Logger.getLogger(ToggleBonusAsMainAction.class.getName()).log(Level.INFO, "Error while toggling bonus as main.", ex);
        }
        // Reached only after a caught exception, with the current lottery left unchanged.
        DialogDisplayer.getDefault().notify(
                new NotifyDescriptor.Message(NbBundle.getMessage(ToggleBonusAsMainAction.class,
                "Err_ChangeLotterySettings"),
                NotifyDescriptor.WARNING_MESSAGE));

    }

    /**
     * Swing state must change on the event thread, so other threads queue the refresh there.
     */
    private void updateState() {
        if (EventQueue.isDispatchThread()) {
            run();
        } else {
            SwingUtilities.invokeLater(this);
        }
    }

    public void run() {
        synchronized (this) {
            setEnabled(_isEnabled());
            boolean selected = Accessor.DEFAULT.isBonusAsMain(Lottery.getCurrent().getWinningNumbers().getTicketConfig());
            // The label names what a click will do, so in bonus-as-main mode it offers to separate
            // the bonus.
            putValue(NAME, selected ? NbBundle.getMessage(ToggleBonusAsMainAction.class,
                    "LBL_SeparateBonus") : NbBundle.getMessage(ToggleBonusAsMainAction.class,
                    "LBL_BonusAsMain"));
        }
    }

    /**
     * With no current ticket package the action is disabled. An already merged lottery stays
     * enabled so the change can be undone; otherwise it depends on whether merging is supported.
     */
    private boolean _isEnabled() {
        if (null == TicketPackage.getCurrent()) {
            return false;
        }
        TicketConfig wnConfig = Lottery.getCurrent().getWinningNumbers().getTicketConfig();
        if (Accessor.DEFAULT.isBonusAsMain(wnConfig)) {
            return true;
        } else {
            return Accessor.DEFAULT.isBonusAsMainSupported(wnConfig);
        }
    }
}
