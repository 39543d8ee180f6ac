/*
 * Opens a lottery directory chosen by the user or passed in by other code. actionPerformed reopens
 * the chooser until a directory opens or the user cancels, and calls openLottery for each approved
 * directory. openLottery loads the lottery, records a failure in the shared failedToOpenFiles set,
 * and on success hands the lottery to Accessor on the event thread, opens the "Lottery" window
 * group, adds the lottery to the recent list, updates the status bar and saves the last folder.
 * RecentLotteryList actions also call openLottery.
 */
package com.cyleno.core.impl.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.impl.Accessor;
import com.cyleno.core.impl.LotteryLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.StatusDisplayer;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.TopComponentGroup;
import org.openide.windows.WindowManager;

/**
 * Action which shows Lottery chooser.
 */
public final class OpenLotteryAction implements ActionListener {

    /**
     * The loop reopens the dialog after a failed open, so the user can pick another directory;
     * only success or cancel ends it.
     */
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = LotteryChooserAccessory.createLotteryChooser(true);
        chooser.setMultiSelectionEnabled(false);
        while (true) {
            int option = chooser.showOpenDialog(WindowManager.getDefault().getMainWindow());
            if (option == JFileChooser.APPROVE_OPTION) {
                File lotteryDir = chooser.getSelectedFile();
                // On failure, a synthetic selection event makes the panel reload; because
                // openLottery has just added the directory to failedToOpenFiles, it now shows as
                // unsupported. The cast needs the chooser built with createLotteryChooser(true).
                if (openLottery(lotteryDir, false)) {
                    break;
                } else {
                    // update the accessory enabled state
                    ((LotteryChooserAccessory)chooser.getAccessory()).propertyChange(
                            new PropertyChangeEvent(chooser, JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, null, null));
                }
            } else {
                break;
            }
        }
    }

    /**
     * Returns true as soon as the lottery loads; the window and list updates run later on the
     * event thread. With silent set, no warning dialog is shown and focus is not moved.
     */
    public static boolean openLottery(final File lotteryDir, final boolean silent) {
        Lottery lottery = null;
        try {
            // A null result and a caught IOException both reach the failure branch below; they
            // differ only in the log message.
            lottery = LotteryLoader.getDefault().loadLotteryFrom(lotteryDir);
        } catch(FileNotFoundException fnfE) {
            Logger.getLogger(OpenLotteryAction.class.getName()).log(Level.INFO, "No lottery found in: " + lotteryDir); //NOI18N
        } catch(IOException ex) {
            Logger.getLogger(OpenLotteryAction.class.getName()).log(Level.INFO, "Error opening lottery from: " + lotteryDir, ex); //NOI18N
        }
        
        if (null == lottery) {
            // Recording the failure makes the chooser panel report this directory as unsupported
            // and removes its badge.
            LotteryChooserAccessory.failedToOpenFiles.add(lotteryDir);
            
            if( !silent ) {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                        NbBundle.getMessage(OpenLotteryAction.class, "MSG_notLotteryDir"), NotifyDescriptor.WARNING_MESSAGE));
            }
            
            return false;
        }
        
        // A successful open clears any earlier failure, so the directory gets its badge back.
        LotteryChooserAccessory.failedToOpenFiles.remove(lotteryDir);

        final Lottery lot = lottery;
        final String lotteryName = lot.getDisplayName();
        // If Accessor.DEFAULT.setLottery returns false, the window, recent-list and status updates
        // are skipped, yet the method has already returned true and the last folder is still
        // saved.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (Accessor.DEFAULT.setLottery(lot)) {
                    TopComponentGroup group = WindowManager.getDefault().findTopComponentGroup("Lottery");
                    if (null != group) {
                        group.open();
                    }

                    if (!silent) {
                        // Focus moves only if that window is already open; the method never opens
                        // it here.
                        TopComponent tc = WindowManager.getDefault().findTopComponent("WnTableTopComponent");
                        if (null != tc && tc.isOpened()) {
                            //if wnTable is opened, move focus to the window
                            tc.requestActive();
                        }
                    }
                    RecentLotteryList.getDefault().add(lotteryDir, lotteryName);
                    StatusDisplayer.getDefault().setStatusText(NbBundle.getMessage(OpenLotteryAction.class, "LBL_LotteryOpenedStatus", lot.getDisplayName()));
                }
            }
        });

        // remember last used folder
        OpenLotterySettings ols = OpenLotterySettings.getInstance();
        // The chooser uses this path to start one level above the last opened lottery.
        ols.setLastOpenLotteryDir(lotteryDir.getAbsolutePath()); // NOI18N
        return true;
    }
}
