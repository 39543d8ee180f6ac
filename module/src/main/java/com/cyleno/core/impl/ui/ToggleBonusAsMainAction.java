/*
 * A Swing action switches the current lottery between treating its bonus numbers as main numbers
 * and keeping them separate. A single shared instance is built lazily by create and listens for
 * lottery openings. On each opening it refreshes its enabled state and label on the event dispatch
 * thread through run. When performed, it either reloads the lottery from its directory or merges
 * the bonus into the main numbers, then installs the result. Loader failures are logged and
 * reported in a warning dialog.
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

public class ToggleBonusAsMainAction
       extends AbstractAction
       implements Runnable
{
    /**
     * Shared instance, read and written only under the class lock in create.
     */
    private static ToggleBonusAsMainAction theInstance;



    private ToggleBonusAsMainAction()
    {
        super(NbBundle.getMessage(ToggleBonusAsMainAction.class,
                                  "LBL_BonusAsMain"));

        // Only openings refresh the state; closings leave it untouched.
        LotteryManager.getDefault().addListener(
                new  LotteryListener() {
                        public void lotteryOpened() {
                            updateState();
                        }
                        public boolean lotteryClosing(boolean isAppClosing,
                                                      String code) {
                            // Never vetoes a close.
                            return true;
                        }
                        public void lotteryClosed() {
                        }
                }
        );

        // The first state update is queued for the event dispatch thread, because the constructor
        // may run on another thread.
        SwingUtilities.invokeLater(this);
    }



    public static Action create()
    {
        // The class lock makes concurrent first calls share one instance.
        synchronized(ToggleBonusAsMainAction.class) {
            if (null == theInstance)
                theInstance = new ToggleBonusAsMainAction();

            return theInstance;
        }
    }



    public void actionPerformed(ActionEvent e)
    {
        TicketConfig              wnConfig = Lottery.getCurrent().getDrawConfig();
        LotteryLoader loader = LotteryLoader.getDefault();
        Lottery newLot = null;
        try {
            // If the bonus is already merged, reloading from the lottery directory brings back the
            // separate bonus; otherwise the bonus is merged.
            if ( Accessor.DEFAULT.isBonusAsMain(wnConfig) ) {
                newLot = loader.loadLotteryFrom( Lottery.getCurrent().getLotteryDir() );
            }
            else {
                newLot = loader.mergeBonusWithMainNumbers( Lottery.getCurrent() );
            }
            Accessor.DEFAULT.setLottery(newLot);
            // Returning here skips the dialog, so the warning shows only after a caught loader
            // exception.
            return;
        } catch (UnsupportedLotteryException ex) {
            Logger.getLogger(ToggleBonusAsMainAction.class.getName()).log(Level.INFO, "Error while toggling bonus as main.", ex);
        } catch (IOException ex) {
            Logger.getLogger(ToggleBonusAsMainAction.class.getName()).log(Level.INFO, "Error while toggling bonus as main.", ex);
        }

        //Unsuccessful if the lottery loader encountered problems.
        DialogDisplayer.getDefault().notify(
                new NotifyDescriptor.Message(
                    NbBundle.getMessage(ToggleBonusAsMainAction.class,
                                        "Err_ChangeLotterySettings"),
                    NotifyDescriptor.WARNING_MESSAGE
                )
        );
    }



    private void updateState()
    {
        // run changes Swing action state, so it must execute on the event dispatch thread.
        if (EventQueue.isDispatchThread()) {
            run();
        }
        else {
            SwingUtilities.invokeLater(this);
        }
    }



    /* Update the enabled state and the label to match the current lottery. */
    public void run()
    {
        synchronized(this) {
            setEnabled(_isEnabled());

            boolean selected = Accessor.DEFAULT.isBonusAsMain(
                Lottery.getCurrent().getDrawConfig()
            );

            // The label names the action's next effect: a merged lottery offers separating the
            // bonus, and a separate one offers merging it.
            putValue(NAME,
                     selected
                     ? NbBundle.getMessage(ToggleBonusAsMainAction.class,
                                           "LBL_SeparateBonus")
                     : NbBundle.getMessage(ToggleBonusAsMainAction.class,
                                           "LBL_BonusAsMain"));
        }
    }



    private boolean _isEnabled()
    {
        // A merged lottery stays enabled even where merging is unsupported, so it can always be
        // switched back.
        if (null == TicketPackage.getCurrent())
            return false;

        TicketConfig wnConfig = Lottery.getCurrent().getDrawConfig();
        if ( Accessor.DEFAULT.isBonusAsMain(wnConfig) )
            return true;

        return Accessor.DEFAULT.isBonusAsMainSupported(wnConfig);
    }
}
